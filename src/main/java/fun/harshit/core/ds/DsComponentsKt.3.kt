package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * An alert dialog standardized to the design system. The text area shows the
 * plain-text [body] followed by the arbitrary [content], when either is given.
 * Pass `dismissLabel = null` to drop the dismiss button. [dismissible] is
 * handed to the confirm button.
 */
@Composable
fun DsDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmLabel: String,
    onConfirm: () -> Unit,
    dismissLabel: String? = "Cancel",
    body: String? = null,
    dismissible: Boolean = false,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // When dsClarity() is on, ClarityDialog gets every parameter unchanged, and the return keeps
    // AlertDialog from also being composed.
    if (dsClarity()) {
        ClarityDialog(
            title = title,
            onDismiss = onDismiss,
            confirmLabel = confirmLabel,
            onConfirm = onConfirm,
            dismissLabel = dismissLabel,
            body = body,
            dismissible = dismissible,
            content = content,
        )
        return
    }
    // Even when dismissLabel is null, onDismiss still fires on a dismiss request. With dismissible
    // true the confirm button takes the same Ghost style as the dismiss button; otherwise it is
    // Tonal.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DsButton(
                confirmLabel,
                onConfirm,
                style = if (dismissible) DsButtonStyle.Ghost else DsButtonStyle.Tonal,
            )
        },
        modifier = dsDialogEnter(Modifier),
        dismissButton =
            dismissLabel?.let { g ->
                { DsButton(g, onDismiss, style = DsButtonStyle.Ghost) }
            },
        title = { Text(title, style = Ds.type.title) },
        text =
            if (body != null || content != null) {
                {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        body?.let { Text(it, color = textLo, style = Ds.type.body) }
                        // The content lambda runs in this Column's scope, below body and spaced
                        // Ds.space.m from it.
                        content?.invoke(this)
                    }
                }
            } else {
                // With neither body nor content there is no text slot at all, so AlertDialog lays
                // out no empty text area.
                null
            },
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = cardBg,
        titleContentColor = textHi,
        textContentColor = textLo,
        tonalElevation = 0.dp,
    )
}

/**
 * Centered empty state: the [hero] glyph (or [icon] when given), bold heading,
 * secondary body, and an optional [actionLabel] tonal button.
 */
@Composable
fun DsEmpty(
    hero: String,
    heading: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
) {
    // This takes the same early-return switch to the Clarity variant as DsDialog.
    if (dsClarity()) {
        ClarityEmpty(
            hero = hero,
            heading = heading,
            modifier = modifier,
            body = body,
            actionLabel = actionLabel,
            onAction = onAction,
            icon = icon,
        )
        return
    }
    Column(
        modifier = dsReveal(modifier.fillMaxWidth()).padding(Ds.space.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // When icon is given, hero is not rendered at all.
        if (icon != null) {
            icon()
        } else {
            // Decorative glyph, hidden from accessibility services.
            Text(hero, style = Ds.type.hero, modifier = Modifier.clearAndSetSemantics {})
        }
        Text(heading, style = Ds.type.heading, textAlign = TextAlign.Center)
        body?.let {
            Text(it, color = textLo, style = Ds.type.body, textAlign = TextAlign.Center)
        }
        // Both the label and the callback are needed. A label without onAction shows no button.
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
