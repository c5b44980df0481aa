/*
 * Draws one caption per line, server overlays first, each in its line's colour with its name and
 * the price at the selected index.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.Line

@Composable
internal fun ChartPanelOverlayLabels(
    srvOver: List<Line>,
    overlays: List<Line>,
    idxSel: Int,
) {
    // Concatenation puts srvOver labels ahead of overlays.
    val labOver = srvOver + overlays
    labOver.forEach { l ->
        Text(
            l.name + " " + price(lastOf(l, idxSel)),
            color = Color(l.color),
            style = Ds.type.caption.merge(Kit.tabular),
        )
    }
}
