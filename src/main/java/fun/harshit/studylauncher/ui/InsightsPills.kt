package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/** One figure of a stat row: [label] over [value], with an optional [sub] line. */
@Composable
internal fun Stat(label: String, value: String, sub: String? = null, color: Color = textHi, modifier: Modifier = Modifier) {
    DsMetric(label, value, modifier, color, sub = sub)
}

/** A pill that is active while [value] equals [selected]; [content] draws its inside for that state. */
@Composable
internal fun <T> PillSel(value: T, selected: T, onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable (Boolean) -> Unit) {
    val active = value == selected
    Box(
        modifier
            .heightIn(min = Ds.size.chip)
            .background(if (active) violet.copy(alpha = 0.18f) else cardBg, Ds.shape.pill)
            .border(Ds.border.hair, if (active) violet else line, Ds.shape.pill)
            .dsPressable(onClick, shape = Ds.shape.pill, selected = active)
            .padding(horizontal = Ds.space.m, vertical = Ds.space.xs),
        contentAlignment = Alignment.Center,
    ) { content(active) }
}

/** The label inside a [PillSel], in the accent while [active]. */
@Composable
internal fun PillText(text: String, active: Boolean) {
    Text(text, color = if (active) violet else textLo, style = Ds.type.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
}
