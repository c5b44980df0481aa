package `fun`.harshit.core.ds

import android.view.HapticFeedbackConstants
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A toggle / choice chip: selected = filled accent with on-accent text.
 *
 * An optional [leading] text or [dotColor] dot precedes the label; without either,
 * a selected chip shows a check mark. The chip keeps its natural width and the
 * label may wrap to the line count allowed by the current font scale.
 */
@Composable
fun ClarityChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    leading: String?,
    dotColor: Color?,
    enabled: Boolean,
    stateText: String?,
) {
    val view = LocalView.current
    val fill = LocalDsChipFill.current
    val background by animateColorAsState(
        if (selected) violet else Look.p.raisedHigh,
        Ds.motion.fadeIn(),
        "ds-cl-chip",
    )
    // Disabled takes precedence over selected, so a disabled selected chip still uses textLo on
    // the accent fill.
    val textColor = if (!enabled) {
        textLo
    } else if (selected) {
        dsOnAccent()
    } else {
        textHi
    }
    val maxLines = DsChipLayoutMath.maxLinesFor(dsFontScale())

    Box(
        modifier = modifier.dsKeepNaturalWidth().then(DsChipTag),
        contentAlignment = Alignment.Center,
    ) {
        var surface = Modifier.heightIn(min = 32.dp)
        // Full width applies only when LocalDsChipFill is true; otherwise the chip keeps its
        // natural width.
        if (fill) {
            surface = surface.fillMaxWidth()
        }
        // Keyed on view and onClick so the wrapped handler is rebuilt only when either changes;
        // the haptic tick fires before the caller's onClick.
        val click = remember(view, onClick) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                onClick()
            }
        }
        val chipModifier = surface
            .dsPressable(click, enabled, Ds.shape.pill, Role.RadioButton)
            .background(background, RectangleShape)
            .semantics(
                mergeDescendants = false,
                properties = remember(stateText, selected) {
                    {
                        if (stateText != null) {
                            this.stateDescription = stateText
                        }
                        // Selection is always exposed to accessibility services, while
                        // stateDescription is only set when stateText is non-null.
                        this.selected = selected
                    }
                },
            )
            .padding(horizontal = Ds.space.m)
        val xs = Ds.space.xs
        Row(
            modifier = chipModifier,
            // A full-width chip centers its content; otherwise it hugs the start.
            horizontalArrangement = if (fill) {
                Arrangement.spacedBy(xs, Alignment.CenterHorizontally)
            } else {
                Arrangement.spacedBy(xs)
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (dotColor != null) {
                Box(Modifier.size(Ds.size.dot).background(dotColor, CircleShape))
            }
            if (leading != null) {
                Text(leading, style = Ds.type.body)
            }
            // The check mark appears only when no dot or leading text already occupies the slot
            // before the label.
            if (selected && leading == null && dotColor == null) {
                // The icon is shrunk by the row gap so it sits smaller than a standard icon.
                DsIcon(
                    DsIcons.check,
                    null,
                    tint = textColor,
                    size = Ds.size.icon - Ds.space.xs,
                )
            }
            // Wrapping is enabled only when the font scale allows more than one line; with a
            // single line the label ellipsizes instead.
            Text(
                text = label,
                color = textColor,
                fontWeight = if (selected) FontWeight.SemiBold else null,
                overflow = TextOverflow.Ellipsis,
                softWrap = maxLines > 1,
                maxLines = maxLines,
                style = Ds.type.subhead,
            )
        }
    }
}
