package `fun`.harshit.core.ds

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DsTopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The clarity style draws its own bar and returns, so the default row is never emitted as
    // well.
    if (dsClarity()) {
        ClarityTopBar(title, modifier, onBack, actions)
        return
    }
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = Ds.size.row)
            .padding(horizontal = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            DsIconButton(onClick = onBack, icon = DsIcons.back, contentDescription = "Back")
        }
        Text(
            title,
            style = Ds.type.title,
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = if (onBack != null) Ds.space.s else Ds.space.m,
                    vertical = Ds.space.s,
                )
                .semantics { heading() },
        )
        actions()
    }
}

/**
 * Fades the horizontal edges that still have content scrolled off them. The offscreen layer keeps
 * the DstIn mask confined to this content.
 */
fun Modifier.dsEdgeFade(state: ScrollState, width: Dp = 20.dp): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            // Content must be drawn first, because the DstIn rects below only mask pixels already
            // in this layer.
            drawContent()
            // Each fade strip is w px wide; 20.dp at density 2 gives 40 px.
            val w = width.toPx()
            // DstIn keeps content only where the gradient is opaque, so the left strip runs from
            // hidden at the edge to fully shown at w; it is drawn only while content is scrolled
            // off that side.
            if (state.canScrollBackward) {
                drawRect(
                    brush = Brush.horizontalGradient(listOf(Color.Transparent, Color.Black), startX = 0f, endX = w),
                    size = Size(w, size.height),
                    blendMode = BlendMode.DstIn,
                )
            }
            if (state.canScrollForward) {
                drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(Color.Black, Color.Transparent),
                        startX = size.width - w,
                        endX = size.width,
                    ),
                    topLeft = Offset(size.width - w, 0f),
                    size = Size(w, size.height),
                    blendMode = BlendMode.DstIn,
                )
            }
        }

/** The fill of a field face; the clarity style swaps between two fixed shades instead of fading. */
private fun dsFieldFill(strength: Float): Color =
    if (dsClarity()) {
        // Below 0.5 the fill is raisedHigh, otherwise cardBg; 0.3 gives raisedHigh and 0.7 gives
        // cardBg.
        if (strength < 0.5f) Look.p.raisedHigh else cardBg
    } else {
        // strength is used directly as alpha, so it is expected in 0..1.
        cardBg.copy(alpha = strength)
    }

/**
 * Clickable surface that shrinks slightly to [pressedScale] while pressed; [label] names the
 * click for accessibility, [contentDescription] and [selected] describe the surface.
 */
fun Modifier.dsPressable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape = Ds.shape.medium,
    role: Role? = Role.Button,
    label: String? = null,
    pressedScale: Float = Ds.motion.pressScale,
    onLongClick: (() -> Unit)? = null,
    onLongClickLabel: String? = null,
    contentDescription: String? = null,
    selected: Boolean? = null,
): Modifier = composed {
    val described = if (contentDescription == null && selected == null) Modifier else Modifier.semantics {
        if (contentDescription != null) this.contentDescription = contentDescription
        if (selected != null) this.selected = selected
    }
    DsPressableLambda(onClick, enabled, shape, role, label, pressedScale, onLongClick, onLongClickLabel)(described)
}
