package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.PaperSeries
import `fun`.harshit.studylauncher.data.PaperStrategy
import `fun`.harshit.studylauncher.data.PaperTrade

/** Equity panel body: header, the optional 3-way breakdown selector,
 *  the interactive equity chart + curve-color legend,
 *  then the tap-to-read readout/hint line. Mode and selection are owned by the caller. */
@Composable
internal fun ColumnScope.EquityPanelContent(
    split: Boolean,
    modeDelegate: MutableState<String>,
    eq: PaperSeries?,
    base: Double,
    trades: List<PaperTrade>,
    selDelegate: MutableState<Int?>,
    bt: PaperSeries?,
    strategy: PaperStrategy,
) {
    CardHeader("Equity", subtitle = "Money over time, with the stretches below the previous high shaded red")
    // Optional breakdown: the control shows only when [split] is true.
    if (split) {
        // The first string of each pair is the key stored in the mode state and tested below; the
        // second is the visible label.
        val modes = listOf(Pair("total", "Total"), Pair("real", "Realized"), Pair("unreal", "Unrealized"))
        DsSegmented(modes, modeDelegate.value, { value -> modeDelegate.value = value
        },
            modifier = Modifier.padding(bottom = Ds.space.s))
    }
    // A curve needs at least two points to draw; with fewer, the panel shows the "no curve yet"
    // hint instead.
    if (eq != null && eq.size >= 2) {
        // One shared picker: selecting a point on the chart reads its value off under the legend.
        // The backtest overlays the chart when present.
        PaperEquityChart(eq, base, trades, selDelegate.value, { value -> selDelegate.value = value
        }, benchmark = bt,
            deployed = strategy.startedAt)
        // Legend: which segments and markers change colour.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.xs),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Any mode other than "live" is labelled paper.
            LegendDot(up, if (strategy.mode != "live") "paper" else "live")
            LegendDot(down, "below the high")
            // Benchmark legends only when the backtest curve is actually drawn.
            if (bt != null) {
                LegendDot(textLo, "backtest (dashed)")
                LegendDot(violet, "deployed")
            }
            Text("| = a closed trade", color = textLo, style = Ds.type.caption)
        }
        // Read-out of the tapped point; an out-of-range selection shows the hint instead.
        val idx = selDelegate.value?.takeIf { it in 0 until eq.size }
        // The selection is checked against the series size, so an index left over from a longer
        // series falls back to the hint.
        if (idx != null) {
            // Highest value up to and including the selected point.
            val high = eq.v.take(idx + 1).max()
            // Percent and drawdown show only in "total" mode. Example: capital0 10,000 and value
            // 11,000 give +10%; high 12,000 and value 10,800 give "10.0% below the high". A
            // capital0 of zero or less shows 0% rather than dividing by it.
            val line = paperTime(eq.t[idx]) + "   value " + paperMoney(eq.v[idx]) +
                (if (modeDelegate.value == "total") "   " + paperPct(if (strategy.capital0 > 0.0) (eq.v[idx] / strategy.capital0 - 1) * 100 else 0.0) else "") +
                (if (modeDelegate.value == "total" && high > eq.v[idx]) "   " + "%.1f".format((high - eq.v[idx]) / high * 100) + "% below the high" else "")
            Text(line, modifier = Modifier.padding(top = Ds.space.s), style = Ds.type.secondary.merge(Kit.tabular))
        } else {
            val hint = if (bt != null) "Tap the curve to read a point. The dashed grey line is the backtest, rebased to meet the start of the live run." else "Tap the curve to read a point. The dashed line is the starting capital."
            DsHint(hint, modifier = Modifier.padding(top = Ds.space.s))
        }
    } else {
        DsHint("No curve yet. It appears after the first bars or closed trades.")
    }
}
