/*
 * Draws a segmented control as a pill-shaped track with a thumb that springs under the selected
 * segment, plus a row of equal-width tappable cells drawn over it. The track and the row are both
 * children of the caller's constrained box. The thumb's slot width and the cells' weighted widths
 * come from the same inset and width, so they line up. A tap goes through `onSegmentSelected`,
 * which buzzes only when the selection changes and then reports the index.
 */
package `fun`.harshit.core.ds

import android.view.View
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Content of the sliding segments: a pill track with a sliding thumb, and a row of tab cells above it. */
@Composable
internal fun BoxWithConstraintsScope.ClaritySlidingSegmentsContent(
    inset: Dp,
    n: Int,
    selected: Int,
    height: Dp,
    track: Color,
    thumb: Color,
    label: (Int) -> String,
    view: View,
    onSelect: (Int) -> Unit,
    item: @Composable BoxScope.(index: Int, selected: Boolean) -> Unit,
) {
    // Width of one slot, for example (300dp - 2 × 4dp) / 4 = 73dp.
    val segW = (maxWidth - inset * 2) / n
    // With n = 4 and selected = 2, the target is 146dp. The clamp keeps the thumb inside the track
    // even when `selected` is out of range, although the cells compare against the raw value.
    val x by animateDpAsState(
        targetValue = segW * selected.coerceIn(0, n - 1),
        animationSpec = Ds.motion.springStandard(),
        label = "ds-cl-seg",
    )
    // The track is the thumb height plus an inset above and below, so the thumb sits inset on
    // every side.
    Box(
        Modifier
            .fillMaxWidth()
            .height(inset * 2 + height)
            .background(track, Ds.shape.pill)
    ) {
        // The horizontal offset skips the left inset, and the vertical padding pushes the thumb
        // down by the inset.
        Box(
            Modifier
                .offset(x + inset, 0.dp)
                .padding(vertical = inset)
                .width(segW)
                .height(height)
                .drawBehind { drawThumb(thumb) }
        )
    }
    // Emitted after the track so it draws on top. The matching horizontal inset makes each
    // weighted cell exactly segW wide.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = inset)
            .selectableGroup()
    ) {
        for (i in 0 until n) {
            val sel = i == selected
            // Called in a loop, so each cell gets its own remembered source by position. There is
            // no ripple, so the thumb is the only visual feedback.
            val source = remember { MutableInteractionSource() }
            Box(
                Modifier
                    .weight(1f)
                    .heightIn(min = maxOf(40.dp, height))
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        onClickLabel = label(i),
                        role = Role.Tab,
                    ) { onSegmentSelected(sel, view, onSelect, i) }
                    .semantics { setSelectedSemantics(sel) },
                contentAlignment = Alignment.Center,
            ) {
                item(i, sel)
            }
        }
    }
}

/** Draws the sliding "thumb" — an elevated raised chip behind the selected label. */
internal fun DrawScope.drawThumb(thumb: Color) {
    // Half the height as the corner radius gives fully round ends.
    val r = size.height / 2f
    // A 10% black copy, shifted down 1dp and drawn first, shows only as a soft edge below the
    // thumb.
    drawRoundRect(
        color = Color.Black.copy(alpha = 0.10f),
        topLeft = Offset(0f, 1.dp.toPx()),
        size = size,
        cornerRadius = CornerRadius(r, r),
    )
    drawRoundRect(color = thumb, topLeft = Offset.Zero, size = size, cornerRadius = CornerRadius(r, r))
}

internal fun SemanticsPropertyReceiver.setSelectedSemantics(sel: Boolean) {
    selected = sel
}

internal fun onSegmentSelected(
    sel: Boolean,
    v: View,
    onSelect: (Int) -> Unit,
    index: Int,
) {
    // The haptic tick fires only for a different segment, but `onSelect` still runs when the
    // current one is tapped again.
    if (!sel) DsHaptic.segmentTick(v)
    onSelect(index)
}
