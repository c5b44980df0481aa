/*
 * Draws a small square selection box whose border, fill and check icon show whether `on` is set.
 * The fill colour is animated, while the border colour and the check icon switch at once.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/**
 * When `on` is false the fill animates towards Color.Unspecified, so only the textLo border stays
 * visible and no icon is drawn.
 */
@Composable
internal fun SelectionMarkContent(on: Boolean) {
    // Fill colour fades in when the strategy is selected
    val background by animateColorAsState(if (on) violet else Color.Unspecified, Ds.motion.effectFast(), label = "pickBg")
    // The fill is drawn with drawBehind so the check icon sits on top of it. The icon has a null
    // description, so the semantics stateDescription is what tells screen readers whether the box
    // is selected.
    Box(
        Modifier.size(Ds.space.xl)
            .border(Ds.border.strong, if (on) violet else textLo, Ds.shape.small)
            .drawBehind { drawRect(background) }
            .semantics { stateDescription = if (on) "Selected for comparison" else "Not selected" },
        contentAlignment = Alignment.Center,
    ) { if (on) DsIcon(DsIcons.check, null, tint = ink, size = Ds.size.icon) }
}
