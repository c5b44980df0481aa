/*
 * Lays out the home screen's tiles on a grid and turns edit gestures into new slot lists.
 * Home2Layout.pack assigns each slot a column and row, and each tile's pixel position and size are
 * derived from that cell and animated toward it. While editing, an overlay on each tile turns
 * drags, accessibility actions and the hide and resize buttons into calls to save with a list from
 * Home2Layout.move, hide or resize. The dragging and dragOffset states are shared by all tiles, so
 * at most one tile is drawn lifted and moving at a time.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.LocalSkipEntrance

/**
 * The grid content of the home screen. Packs the slots into [cols] columns against the available
 * width, animates each tile into its cell and, while [editing], adds the drag, hide and resize
 * controls.
 */
@Composable
internal fun BoxWithConstraintsScope.TileGridContent(
    gap: Dp,
    cols: Int,
    slots: List<Slot>,
    unit: Dp,
    editing: Boolean,
    data: H2Data,
    actions: H2Actions,
    onEdit: () -> Unit,
    density: Density,
    save: (List<Slot>) -> Unit,
) {
    // Splits the width left after the gaps evenly between the columns, e.g. 360dp wide, 8dp gap
    // and 4 columns gives (360 - 24) / 4 = 84dp.
    val colW = (maxWidth - gap * (cols - 1)) / cols
    // Packing runs again only when slots or cols change, not on the many recompositions that
    // dragging and animation cause.
    val packed = remember(slots, cols) { Home2Layout.pack(slots, cols) }
    // The grid is at least one row tall, even when empty.
    val rows = Home2Layout.rows(packed).coerceAtLeast(1)
    // Rows of height unit with a gap only between them, e.g. unit 80dp, gap 8dp and 3 rows give
    // 240 + 16 = 256dp.
    val totalH = unit * rows + gap * (rows - 1)

    // Lower rows show an empty surface on the first frame, then fill in.
    val skipEntrance = LocalSkipEntrance.current
    // When entrances are skipped this starts true, so every row renders fully on the first frame.
    var entered by remember { mutableStateOf(skipEntrance) }
    // Runs once after the first composition; flipping entered recomposes the placeholder rows with
    // their real content.
    LaunchedEffect(Unit) {
        entered = true
    }

    // The tile being dragged and how far it has moved, in pixels.
    var dragging by remember { mutableStateOf<Tile?>(null) }
    // Kept in pixels because it adds up raw drag deltas; it is converted to dp only when the tile
    // is dropped.
    var dragOffset by remember { mutableStateOf(Offset.Zero) }

    // Tiles wobble while editing, unless motion is calmed.
    val wiggle = if (editing && !Ds.motion.calm) {
        val transition = rememberInfiniteTransition("h2-wiggle")
        transition.animateFloat(-0.6f, 0.6f, Ds.motion.loopReverse(), "w").value
    } else {
        0f
    }

    Box(Modifier.fillMaxWidth().height(totalH)) {
        packed.forEachIndexed { index, placed ->
            val tile = placed.slot.tile
            // Keying by tile keeps each tile's animation state with that tile when its index in
            // packed changes, so a reordered tile slides from its old cell instead of jumping.
            key(tile.key) {
                val size = placed.slot.size
                // A tile spanning several columns also covers the gaps between them, e.g. width 2
                // with 84dp columns and an 8dp gap gives 176dp.
                val w = colW * size.w + gap * (size.w - 1)
                val h = unit * size.h + gap * (size.h - 1)
                // A cell's origin is its index times the pitch of one cell plus one gap; a new
                // column or row after packing animates to the new spot.
                val animX by animateDpAsState((colW + gap) * placed.col, Ds.motion.spatialDefault(), "h2x")
                val animY by animateDpAsState((unit + gap) * placed.row, Ds.motion.spatialDefault(), "h2y")
                val animW by animateDpAsState(w, Ds.motion.spatialDefault(), "h2w")
                val animH by animateDpAsState(h, Ds.motion.spatialDefault(), "h2h")
                // Compared by identity, so only the very tile object that started the drag counts
                // as dragged.
                val isDragged = dragging === tile

                Box(
                    Modifier
                        .offset(animX, animY)
                        .size(animW, animH)
                        .zIndex(if (isDragged) 2f else 0f)
                        .graphicsLayer {
                            // The drag moves the tile only in the graphics layer, so its layout
                            // cell stays put until the drop saves a new order.
                            if (isDragged) {
                                translationX = dragOffset.x
                                translationY = dragOffset.y
                                scaleX = 1.03f
                                scaleY = 1.03f
                            } else {
                                // Neighbouring tiles wobble in opposite directions.
                                rotationZ = if (index % 2 != 0) -wiggle else wiggle
                            }
                        }
                ) {
                    // Tiles from the fourth row down show a bare surface until entered turns true.
                    if (!entered && placed.row >= 3) {
                        Box(Modifier.fillMaxSize().h2Surface(0))
                    } else {
                        // While editing, the content is dimmed and gets no onEdit handler, so it
                        // cannot start editing again.
                        TileContent(
                            index,
                            placed.slot,
                            data,
                            actions,
                            Modifier.fillMaxSize().then(if (editing) Modifier.graphicsLayer { alpha = 0.55f } else Modifier),
                            if (editing) null else onEdit,
                        )
                    }

                    if (editing) {
                        Box(
                            Modifier
                                .matchParentSize()
                                .pointerInput(tile, packed) {
                                    // Takes the tile's centre in grid space, its cell origin plus
                                    // half its size plus the drag, and divides by the pitch. For
                                    // example, col 0, w 84dp, pitch 92dp and a 100dp drag give (42
                                    // + 100) / 92 = 1.54, which truncates to column 1.
                                    detectDragGestures(
                                        onDragStart = {
                                            dragging = tile
                                            dragOffset = Offset.Zero
                                        },
                                        onDragEnd = {
                                            // Drop onto the tile under the dragged tile's centre.
                                            val dx = with(density) { dragOffset.x.toDp() }
                                            val dy = with(density) { dragOffset.y.toDp() }
                                            val col = (((colW + gap) * placed.col + w / 2 + dx) / (colW + gap)).toInt()
                                            val row = (((unit + gap) * placed.row + h / 2 + dy) / (unit + gap)).toInt()
                                            val target = packed.firstOrNull {
                                                // The target is the placed tile whose span of
                                                // columns and rows holds the dropped cell; if none
                                                // does, nothing is saved.
                                                col in it.col until it.col + it.slot.size.w &&
                                                    row in it.row until it.row + it.slot.size.h
                                            }
                                            if (target != null && target.slot.tile !== tile) {
                                                // The position passed to move is counted among
                                                // visible slots only, matching the order the
                                                // accessibility actions use.
                                                val to = slots.filter { it.visible }.indexOfFirst { it.tile === target.slot.tile }
                                                // Whether or not a move is saved, the drag state
                                                // below is cleared, so the tile settles back into
                                                // its cell.
                                                if (to >= 0) {
                                                    save(Home2Layout.move(slots, tile, to))
                                                }
                                            }
                                            dragging = null
                                            dragOffset = Offset.Zero
                                        },
                                        onDragCancel = {
                                            dragging = null
                                            dragOffset = Offset.Zero
                                        },
                                        onDrag = { change, amount ->
                                            change.consume()
                                            dragOffset += amount
                                        },
                                    )
                                }
                                // Swallows taps so they don't reach the tile while editing.
                                .pointerInput(Unit) {
                                    // The empty handler still claims the tap, so the tile's own
                                    // click does not fire while editing.
                                    detectTapGestures(onTap = { })
                                }
                                .semantics {
                                    // The label and actions are rebuilt whenever the semantics
                                    // block runs again, so positions follow the latest slots.
                                    contentDescription = "${tile.title} tile. Drag to move, or use the actions."
                                    val visible = slots.filter { it.visible }
                                    // pos is -1 if the tile is not among the visible slots, and
                                    // then neither move action is offered.
                                    val pos = visible.indexOfFirst { it.tile === tile }
                                    customActions = buildList {
                                        // The first visible tile has no "Move earlier" and the
                                        // last has no "Move later".
                                        if (pos > 0) {
                                            add(CustomAccessibilityAction("Move earlier") {
                                                save(Home2Layout.move(slots, tile, pos - 1))
                                                // Returning true reports the action as handled to
                                                // the accessibility service.
                                                true
                                            })
                                        }
                                        if (pos >= 0 && pos < visible.lastIndex) {
                                            add(CustomAccessibilityAction("Move later") {
                                                save(Home2Layout.move(slots, tile, pos + 1))
                                                true
                                            })
                                        }
                                        // Same test as the resize button below, so screen reader
                                        // users get the same choices as touch users.
                                        if (tile.sizes.count { it.w <= cols } > 1) {
                                            add(CustomAccessibilityAction("Change size") {
                                                save(Home2Layout.resize(slots, tile, cols))
                                                true
                                            })
                                        }
                                        add(CustomAccessibilityAction("Hide ${tile.title}") {
                                            save(Home2Layout.hide(slots, tile))
                                            true
                                        })
                                    }
                                }
                        )
                        // Offset outward by Ds.space.m so the button sits over the tile's top-left
                        // corner.
                        EditButton(
                            H2Icons.minus,
                            "Hide ${tile.title}",
                            Modifier.align(Alignment.TopStart).offset(-Ds.space.m, -Ds.space.m),
                        ) {
                            save(Home2Layout.hide(slots, tile))
                        }
                        // Resizing only makes sense with more than one size that fits the grid.
                        if (tile.sizes.count { it.w <= cols } > 1) {
                            EditButton(
                                H2Icons.grid,
                                "Resize ${tile.title}",
                                Modifier.align(Alignment.BottomEnd).offset(Ds.space.m, Ds.space.m),
                            ) {
                                // cols is passed so resize can weigh the tile's sizes against the
                                // grid's current column count.
                                save(Home2Layout.resize(slots, tile, cols))
                            }
                        }
                    }
                }
            }
        }
    }
}
