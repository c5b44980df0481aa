/*
 * Shows one ticker's running profit chart inside a card, with a hint when there is no series and a
 * time and total readout for the selected point.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.studylauncher.data.PaperSeries
import `fun`.harshit.studylauncher.data.PaperTrade

/** Card content: running profit of one ticker's closed trades, with the value at the selected point. */
@Composable
internal fun ColumnScope.LegPnlPanelContent(
    sym: String,
    series: PaperSeries?,
    mine: List<PaperTrade>,
    sel: MutableState<Int?>
) {
    CardHeader(paperBase(sym) + " profit over time",
            subtitle = "Running total of this ticker's closed trades (0 = break even)"
        )
    if (series == null) {
        DsHint("No closed trade on this ticker yet.")
    } else {
        // The chart draws series against a 0.0 baseline, takes mine as the trades, and writes taps
        // back into sel, which recomposes the readout below.
        PaperEquityChart(series, 0.0, mine, sel.value, { sel.value = it })
        // Only show the readout while the selection points inside the series.
        val index = sel.value?.takeIf { it >= 0 && it < series.size }
        if (index != null) {
            // Time and value come from the same index of the parallel t and v arrays, so index 3
            // shows series.t[3] and the signed series.v[3].
            Text(
                "${paperTime(series.t[index])}   total ${paperSigned(series.v[index])}",
                modifier = Modifier.padding(top = Ds.space.s),
                style = Ds.type.secondary.merge(Kit.tabular)
            )
        }
    }
}
