package `fun`.harshit.core.ds

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

private val ClarityHair = 0.55.dp

@Composable
fun ClarityEmpty(
    title: String,
    subtitle: String,
    modifier: Modifier,
    body: String?,
    actionLabel: String?,
    onAction: (() -> Unit)?,
    icon: (@Composable () -> Unit)?,
) {
    val skipEntrance = LocalSkipEntrance.current
    // Starts visible when the entrance is skipped, so no fade runs. Otherwise it starts at 0 and
    // fades in once.
    val shown = remember { mutableStateOf(skipEntrance) }
    // Keyed on Unit, so it runs once, after the first composition. Recompositions do not replay
    // the fade.
    LaunchedEffect(Unit) { shown.value = true }
    val alpha by animateFloatAsState(
        targetValue = if (shown.value) 1f else 0f,
        animationSpec = fadeIn(Ds.motion),
        label = "ds-cl-empty",
    )
    // Alpha is read inside the graphicsLayer lambda, so the animation only redraws the column and
    // does not recompose or relayout it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(Ds.space.xl)
            .graphicsLayer { this.alpha = alpha },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        if (icon != null) {
            icon()
        } else {
            // Decorative badge: its semantics are cleared.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .background(Look.p.raisedHigh, CircleShape)
                    .clearAndSetSemantics {},
                contentAlignment = Alignment.Center,
            ) {
                // When no icon is passed, the title is drawn inside the badge. Its semantics are
                // cleared along with the badge.
                Text(title, style = Ds.type.title1)
            }
        }
        Text(
            subtitle,
            style = Ds.type.title2,
            color = textHi,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = Ds.space.s),
        )
        if (body != null) {
            Text(
                body,
                style = Ds.type.subhead,
                color = textLo,
                textAlign = TextAlign.Center,
                modifier = Modifier.widthIn(max = 280.dp),
            )
        }
        // The button needs both a label and a callback. If either is null, no action is shown.
        if (actionLabel != null && onAction != null) {
            DsButton(
                label = actionLabel,
                onClick = onAction,
                style = DsButtonStyle.Tonal,
                modifier = Modifier.padding(top = Ds.space.s),
            )
        }
    }
}

@Composable
fun ClarityGrabber() {
    Box(
        modifier = Modifier
            .padding(vertical = Ds.space.s)
            .size(36.dp, 5.dp)
            .background(Look.p.outline.copy(alpha = 0.5f), Ds.shape.pill),
    )
}

@Composable
fun ClarityHairline(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(ClarityHair)
            .background(line),
    )
}

@Composable
fun ClarityListRow(
    title: String,
    modifier: Modifier,
    subtitle: String?,
    leading: (@Composable () -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    onClick: (() -> Unit)?,
    selected: Boolean,
    showChevron: Boolean,
) {
    val interactionSource = remember { MutableInteractionSource() }
    var base = modifier.fillMaxWidth().dsGroupRow()
    if (onClick != null) {
        // The indication is null because clarityHighlight draws the press feedback from the same
        // interaction source.
        base = base
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = selected,
                role = Role.Button,
                onClick = onClick,
            )
            .clarityHighlight(interactionSource, selected)
    }

    val layout = Ds.layout

    Row(
        modifier = base
            .heightIn(min = if (subtitle != null) layout.rowTwoLine else layout.rowOneLine)
            .padding(horizontal = Ds.space.s, vertical = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            Box(Modifier.padding(end = Ds.space.m)) { leading() }
        }
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(title, style = Ds.type.bodyL, color = if (selected) textHi else textLo)
            if (subtitle != null) {
                Text(subtitle, style = Ds.type.subhead, color = textLo)
            }
        }
        // Trailing content replaces the chevron. The chevron only appears when the row has a click
        // handler.
        if (trailing != null) {
            Box(Modifier.padding(start = Ds.space.m)) { trailing() }
        } else if (showChevron && onClick != null) {
            DsIcon(
                icon = dsChevron(),
                contentDescription = null,
                tint = textLo,
                size = Ds.space.m + Ds.space.hair,
                modifier = Modifier.padding(start = Ds.space.m),
            )
        }
    }
}
