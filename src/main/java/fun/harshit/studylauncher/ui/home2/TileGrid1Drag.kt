/*
 * Handles drags on one grid tile. Drag start marks the tile as dragging, each move adds to the
 * drag offset, and end or cancel resets both. On end, the card's centre in px (its grid position
 * plus the offset) is tested against each placed card's rectangle. A hit reorders the slots with
 * Home2Layout.move and passes the result to save.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

// Drags the grabbed tile; on release it is moved to the place of the tile it was dropped on.
internal suspend fun PointerInputScope.tileGrid1Drag(
    tile: Tile,
    dragging: MutableState<Tile?>,
    drag: MutableState<Offset>,
    density: Density,
    placed: List<Placed>,
    slots: List<Slot>,
    save: (List<Slot>) -> Unit,
    cellW: Dp,
    gap: Dp,
    p: Placed,
    w: Dp,
    unit: Dp,
    h: Dp,
) {
    detectDragGestures(
        onDragStart = {
            dragging.value = tile
            drag.value = Offset.Zero
        },
        onDragEnd = {
            val stepX = cellW + gap
            val stepY = unit + gap
            with(density) {
                // Centre of the dragged card, in px
                val x = (p.col * stepX).toPx() + w.toPx() / 2f + drag.value.x
                val y = (p.row * stepY).toPx() + h.toPx() / 2f + drag.value.y
                val target = placed.firstOrNull { other ->
                    val left = (other.col * stepX).toPx()
                    val top = (other.row * stepY).toPx()
                    val size = other.slot.size
                    // A span of n cells covers n cells plus n−1 gaps. For example, w=2, cellW=80dp
                    // and gap=8dp give 168dp.
                    val width = ((size.w - 1) * gap + size.w * cellW).toPx()
                    val height = ((size.h - 1) * gap + size.h * unit).toPx()
                    // Excludes the dragged card, so a drop over its own spot finds no target and
                    // saves nothing.
                    left <= x && x <= left + width &&
                        top <= y && y <= top + height &&
                        other.slot.tile != tile
                }
                if (target != null) {
                    // The index counts only visible slots, so hidden slots before the target don't
                    // shift it.
                    val index = slots.filter { it.visible }.indexOfFirst { it.tile == target.slot.tile }
                    save(Home2Layout.move(slots, tile, index))
                }
            }
            dragging.value = null
            drag.value = Offset.Zero
        },
        onDragCancel = {
            dragging.value = null
            drag.value = Offset.Zero
        },
        onDrag = { change, dragAmount ->
            change.consume()
            drag.value = drag.value + dragAmount
        },
    )
}
