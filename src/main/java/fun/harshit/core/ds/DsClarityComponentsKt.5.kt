package `fun`.harshit.core.ds

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// ---------------------------------------------------------------------------------------------
// Clarity composite components
// ---------------------------------------------------------------------------------------------

/** A segmented tab strip: a rounded track with a pill that slides to the selected segment.
 *  The pill follows the measured position and width of the [selectedIndex] tab; consumers only
 *  see [selectedIndex] and [onSelect].
 *
 *  [scrollable] lets the segments scroll horizontally. */
@Composable
fun ClarityTabStrip(
    count: Int,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    scrollable: Boolean,
    itemContent: @Composable (Int, Boolean) -> Unit,
) {
    val view = LocalView.current
    // Measured from actual item coordinates -- accurate for any tab count/width.
    val positions = remember { SnapshotStateMap<Int, Pair<Float, Float>>() }
    val slidePos = remember { Animatable(0f) }
    val pillSize = remember { Animatable(0f) }
    var measured by remember { mutableStateOf(false) }
    val target = positions[selectedIndex]
    // Keyed on target as well, so the effect reruns once the selected tab reports its bounds.
    // Until then target is null and nothing moves. An out-of-range selectedIndex never gets bounds
    // and leaves the pill where it was.
    LaunchedEffect(selectedIndex, target) {
        val rect = target ?: return@LaunchedEffect
        if (measured) {
            // Launched as a child so the slide and the resize run together, and both are cancelled
            // if the selection changes mid-animation.
            launch { slidePos.animateTo(rect.first, Ds.motion.springStandard()) }
            pillSize.animateTo(rect.second, Ds.motion.springStandard())
        } else {
            // First placement snaps into place instead of animating from zero.
            slidePos.snapTo(rect.first)
            pillSize.snapTo(rect.second)
            measured = true
        }
    }
    val trackFill = Look.p.raisedHigh
    val pillFill = if (Look.p.dark) Ds.surface.cell(2) else cardBg
    // Track across the strip plus a shadowed pill at the measured tab position.
    val pillModifier = Modifier.drawBehind {
        // The Animatable values are read here in the draw phase, so animation frames redraw
        // without recomposing the strip.
        val math = DsSegmentMath
        val trackHeight = math.trackHeight(size.height, 32.dp.toPx(), 4.dp.toPx())
        val centre = math.centre(size.height, trackHeight)
        drawRoundRect(
            trackFill, topLeft = Offset(0f, centre),
            size = Size(size.width, trackHeight),
            cornerRadius = CornerRadius(trackHeight / 2f, trackHeight / 2f),
        )
        // Width stays 0 until the first measurement, so only the track is drawn before the pill
        // has a position.
        if (pillSize.value > 0f) {
            val inset = 2.dp.toPx()
            val thumb = math.thumb(slidePos.value, pillSize.value, inset)
            val thumbX = thumb.first
            val thumbWidth = thumb.second
            // Clamped so a track shorter than both insets gives no negative size.
            val thumbHeight = (trackHeight - inset * 2f).coerceAtLeast(0f)
            val shadow = Color.Black.copy(alpha = 0.1f)
            val top = centre + inset
            // The shadow is drawn first and 1dp lower, so the pill covers all but its bottom edge.
            drawRoundRect(
                shadow, topLeft = Offset(thumbX, top + 1.dp.toPx()),
                size = Size(thumbWidth, thumbHeight),
                cornerRadius = CornerRadius(thumbHeight / 2f, thumbHeight / 2f),
            )
            drawRoundRect(
                pillFill, topLeft = Offset(thumbX, top),
                size = Size(thumbWidth, thumbHeight),
                cornerRadius = CornerRadius(thumbHeight / 2f, thumbHeight / 2f),
            )
        }
    }
    Row(
        modifier = modifier
            .then(if (scrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier)
            .then(pillModifier)
            .selectableGroup(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (i in 0 until count) {
            // key ties each tab's remembered interaction source and bounds callback to its index.
            key(i) {
                val active = i == selectedIndex
                val interactionSource = remember { MutableInteractionSource() }
                // Record this tab's x offset within the strip and its width.
                val setItemBounds = remember(i) {
                    { coordinates: LayoutCoordinates ->
                        val group = coordinates.parentLayoutCoordinates
                        // The offset is taken relative to the parent layout, falling back to zero
                        // when there is none.
                        val groupOrigin = if (group != null) {
                            group.localPositionOf(coordinates, Offset.Zero)
                        } else {
                            Offset.Zero
                        }
                        positions.put(
                            i,
                            Pair(
                                groupOrigin.x,
                                coordinates.size.width.toFloat(),
                            ),
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .heightIn(min = 40.dp)
                        .onGloballyPositioned(setItemBounds)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Tab,
                            onClick = {
                                if (!active) {
                                    // Haptic feedback fires only on a change of tab, while
                                    // onSelect is still called for the active tab.
                                    DsHaptic.segmentTick(view)
                                }
                                onSelect(i)
                            },
                        )
                        .semantics { selected = active }
                        .padding(horizontal = Ds.space.l, vertical = Ds.space.s),
                    contentAlignment = Alignment.Center,
                    content = { itemContent(i, active) },
                )
            }
        }
    }
}

@Composable
fun ClarityTopBar(
    title: String,
    modifier: Modifier,
    onBack: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = Ds.layout.barInline)
            .padding(horizontal = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            DsIconButton(
                onClick = onBack,
                icon = DsIcons.back,
                contentDescription = "Back",
                tint = violet,
            )
        }
        // Title -- large page title at the root, compact headline inside a drilled panel.
        val titleStyle = if (onBack == null) Ds.type.largeTitle else Ds.type.headline
        // weight(1f) takes the remaining width and keeps the actions at the end of the row.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = if (onBack != null) Ds.space.s else Ds.space.m, vertical = Ds.space.s)
                .semantics { heading() },
            style = titleStyle,
        )
        actions()
    }
}
