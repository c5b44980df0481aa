/*
 * Composable pieces for laying out content inside cards: headers, tappable or static lines, short
 * notes, an expand button and a labelled stepper. Rows use a middle column weighted to 1f, so the
 * title text gets whatever width remains after the optional leading and trailing slots. None of
 * these functions hold state. Callers own the displayed values and react through the callbacks
 * they pass in.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Card header: optional icon, title/subtitle and optional trailing content.
 * When [accent] is set, the icon and title are drawn in violet.
 */
@Composable
fun CardHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    accent: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    icon: ImageVector? = null,
) {
    // The bottom padding separates the header from the card body that follows it.
    Row(
        modifier = modifier.fillMaxWidth().padding(bottom = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            // The icon tint follows the same accent rule as the title, so an accented header is
            // coloured consistently.
            DsIcon(
                icon,
                null,
                Modifier.padding(end = Ds.space.s),
                if (accent) violet else textLo,
                Ds.size.icon,
            )
        }
        // The weight makes the text column take the leftover width, which pins the trailing
        // content to the end edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                modifier = Modifier.semantics { heading() },
                color = if (accent) violet else textHi,
                style = Ds.type.heading,
            )
            if (subtitle != null) Text(subtitle, color = textLo, style = Ds.type.secondary)
        }
        if (trailing != null) {
            Box(Modifier.padding(start = Ds.space.s)) { trailing() }
        }
    }
}

/** A card-internal row/line with optional icon, title, subtitle and trailing action. */
@Composable
fun CardLine(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    color: Color = textHi,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Only a clickable line gets the press handling and the minimum touch height. A line without
    // onClick keeps its natural content height and ignores taps.
    val rowModifier = modifier.fillMaxWidth().let {
        if (onClick != null) it.dsPressable(onClick, shape = Ds.shape.small).heightIn(min = Ds.size.minTouch) else it
    }
    Row(
        modifier = rowModifier.padding(vertical = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            Box(Modifier.padding(end = Ds.space.m)) { leading() }
        }
        Column(Modifier.weight(1f)) {
            // Ellipsis only takes effect when the caller lowers maxLines. With the default
            // Int.MAX_VALUE, the title wraps instead; with maxLines = 1, a long title ends in an
            // ellipsis.
            Text(
                title,
                color = color,
                style = Ds.type.body,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
            )
            if (subtitle != null) Text(subtitle, color = textLo, style = Ds.type.secondary)
        }
        if (trailing != null) {
            // Trailing content is capped at 128dp so that a wide action cannot squeeze the title
            // column down to nothing.
            Box(Modifier.padding(start = Ds.space.m).widthIn(max = 128.dp)) { trailing() }
        }
    }
}

/** A short secondary-text note for cards. */
@Composable
fun CardNote(text: String, modifier: Modifier = Modifier, color: Color = textLo) {
    Text(text, color = color, style = Ds.type.secondary, modifier = modifier)
}

/** Standard "open full screen" icon button. */
@Composable
fun DsExpandButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String = "Open full screen",
) {
    // The low-emphasis tint keeps this button visually secondary to the card content.
    DsIconButton(
        icon = DsIcons.Expand,
        contentDescription = contentDescription,
        onClick = onClick,
        modifier = modifier,
        tint = textLo,
    )
}

/**
 * Standard labelled value stepper with decrease/increase buttons.
 * Each button press ticks the view before running its callback.
 */
@Composable
fun DsValueStepper(
    label: String,
    value: String,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    modifier: Modifier = Modifier,
    decreaseEnabled: Boolean = true,
    increaseEnabled: Boolean = true,
) {
    // The view is captured during composition because the onClick lambdas run later, outside
    // composition, where LocalView cannot be read.
    val view = LocalView.current
    Row(
        modifier = modifier.fillMaxWidth().heightIn(min = Ds.size.row),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f).padding(end = Ds.space.s),
            style = Ds.type.body,
        )
        // The stepper never clamps the value itself. Callers have to turn off decreaseEnabled or
        // increaseEnabled at their bounds to stop further presses.
        DsIconButton(
            icon = DsIcons.Remove,
            contentDescription = "Decrease $label",
            onClick = {
                Ds.tick(view)
                onDecrease()
            },
            enabled = decreaseEnabled,
            filled = true,
        )
        // The 64dp minimum width keeps the buttons from shifting as the value text changes length,
        // for example going from 9 to 10.
        Text(
            value,
            modifier = Modifier.widthIn(min = 64.dp).padding(horizontal = Ds.space.xs),
            style = Ds.type.heading.merge(dsTabular),
            textAlign = TextAlign.Center,
        )
        DsIconButton(
            icon = DsIcons.Add,
            contentDescription = "Increase $label",
            onClick = {
                Ds.tick(view)
                onIncrease()
            },
            enabled = increaseEnabled,
            filled = true,
        )
    }
}
