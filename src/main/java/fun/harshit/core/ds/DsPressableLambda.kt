/*
 * Turns a set of click settings into a composable Modifier extension. It adds press-scale feedback
 * and click handling, and optionally long-click handling. One remembered interaction source drives
 * both the pressed-state animation and the clickable modifiers. Under the clarity style, the
 * source and every setting are handed to clarityPressable instead. The default path chains a focus
 * ring, a scaling layer and a clip before the click modifier. When onLongClick is set, the
 * long-press is offered both as a gesture and as a custom accessibility action under the same
 * label.
 */
package `fun`.harshit.core.ds

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics

/**
 * Press feedback for pressable components: focus ring, press scale and clip to [shape], then a
 * click target, or a click/long-click target with a matching custom accessibility action when
 * [onLongClick] is set. Under the clarity style the work is handed to `clarityPressable`.
 */
internal class DsPressableLambda(
    private val onClick: () -> Unit,
    private val enabled: Boolean,
    private val shape: Shape,
    private val role: Role?,
    private val onClickLabel: String?,
    private val scale: Float,
    private val onLongClick: (() -> Unit)?,
    private val onLongClickLabel: String?,
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Remembering the source keeps the pressed state across recompositions. The same instance
        // must reach clickable so that presses register here.
        val interactionSource = remember { MutableInteractionSource() }
        if (dsClarity()) {
            return modifier.clarityPressable(
                interactionSource,
                onClick,
                enabled,
                shape,
                role,
                onClickLabel,
                scale,
                onLongClick,
                onLongClickLabel,
            )
        }
        // This reads presses from the source that the click modifiers below are given.
        val pressed by interactionSource.collectIsPressedAsState()
        // Shrinks to [scale] while pressed, back to full size otherwise.
        val pressScale = animateFloatAsState(
            targetValue = if (pressed && enabled) scale else 1f,
            animationSpec = Ds.motion.spatialFast(),
            label = "dsPress",
        )
        // The view is captured during composition because the long-click callback is not
        // composable and cannot read LocalView itself.
        val host = LocalView.current
        val interactive = modifier
            .dsFocusRing(shape)
            .graphicsLayer {
                scaleX = pressScale.value
                scaleY = pressScale.value
            }
            .clip(shape)
        // Copying onLongClick to a local lets it smart-cast to non-null inside the lambdas below.
        val longClick = onLongClick
        return if (longClick == null) {
            interactive.clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = enabled,
                onClickLabel = onClickLabel,
                role = role,
                onClick = onClick,
            )
        } else {
            // The same fallback label names both the gesture and the accessibility action, so the
            // two always match.
            val longPressLabel = onLongClickLabel ?: "More options"
            interactive
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = LocalIndication.current,
                    enabled = enabled,
                    onClickLabel = onClickLabel,
                    role = role,
                    onLongClickLabel = longPressLabel,
                    onLongClick = {
                        DsHaptic.longPress(host)
                        longClick()
                    },
                    onClick = onClick,
                )
                .semantics(mergeDescendants = false) {
                    // Exposes the long-click to accessibility services as a named action while enabled.
                    if (enabled) customActions = listOf(
                        CustomAccessibilityAction(longPressLabel) {
                            // Unlike the gesture path, this action invokes the callback without a
                            // haptic. Returning true reports the action as handled.
                            longClick()
                            true
                        },
                    )
                }
        }
    }
}
