package `fun`.harshit.core.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Full-size error state with a title, a message and an optional retry button. The message may be
 * swapped for a generic one when DsEnv.sanitizeErrors is on.
 */
@Composable fun DsError(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
    title: String = "Something went wrong",
) {
    // Never surface a raw "Exception"/"java.…" dump to people: when sanitizing is on,
    // technical messages are replaced by a calm plain one.
    val shown = if (
        DsEnv.sanitizeErrors &&
        listOf(
            "composition",
            "cancel",
            "exception",
            "java.",
            "kotlin",
            "coroutine",
            "Job ",
        ).any { message.contains(it, ignoreCase = true) }
    ) {
        "Couldn't load this right now. Try again in a moment."
    } else {
        // Markers match case-insensitively anywhere in the text, so a message like "Canceled by
        // user" is replaced too. With sanitizing off, the message is always shown as given.
        message
    }
    val clarity = dsClarity()
    val base = modifier.fillMaxSize()
    val entered = if (clarity) {
        base.dsEnterOnce(0, slide = false)
    } else {
        base.dsReveal()
    }
    Column(
        modifier = entered.padding(Ds.space.xl),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Icon and texts are read out together and announced when they appear.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon has no description of its own; the merged title and message already say
            // what the warning means.
            DsIcon(DsIcons.Warning, null, tint = if (clarity) textLo else bad, size = if (clarity) 48.dp else Ds.space.xxl)
            Text(title, style = if (clarity) Ds.type.title3 else Ds.type.heading, textAlign = TextAlign.Center)
            Text(shown, color = textLo, textAlign = TextAlign.Center, style = if (clarity) Ds.type.subhead else Ds.type.body)
        }
        // Without a callback there is no retry button at all.
        if (onRetry != null) {
            DsButton("Try again", onClick = onRetry, modifier = Modifier.padding(top = Ds.space.s), style = DsButtonStyle.Tonal)
        }
    }
}

/**
 * Tappable icon button. Centered; optional violet primary emphasis.
 */
@Composable fun DsIconButton(onClick: () -> Unit, contentDescription: String, modifier: Modifier = Modifier, enabled: Boolean = true, tint: Color = textHi, primary: Boolean = false, text: String? = null, glyph: (@Composable () -> Unit)? = null, icon: ImageVector? = null) {
    // A disabled button ignores the caller's tint, so every disabled state looks the same.
    val iconTint = if (enabled) tint else textLo.copy(alpha = 0.7f)
    // Size comes first, so the primary background circle fills exactly the fixed button size.
    val base = modifier
        .size(Ds.size.iconButton)
        .then(
            if (primary) Modifier.background(violet.copy(alpha = 0.22f), CircleShape) else Modifier
        )
        .dsPressable(onClick = onClick, enabled = enabled, shape = CircleShape)
        .semantics { this.contentDescription = contentDescription }
    Box(base, contentAlignment = Alignment.Center) {
        // The label is already on the button; keep the inner content out of accessibility.
        Box(Modifier.clearAndSetSemantics { }) {
            // Only one content is drawn: icon wins over text, and text wins over glyph. With none
            // of them, the button is an empty circle that still reacts to taps when enabled.
            when {
                icon != null -> DsIcon(icon, null, tint = iconTint)
                text != null -> Text(text, style = Ds.type.title, color = iconTint)
                else -> glyph?.invoke()
            }
        }
    }
}
