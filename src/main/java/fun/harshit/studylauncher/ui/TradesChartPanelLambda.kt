/*
 * Renders the body of a trade chart card in a column: a header, an optional profit line for the
 * leg, symbol chips, a span picker, and then either a loading or error state or the candle chart
 * with its legend and a detail line. Every value it mutates arrives from the caller as a
 * MutableState or MutableIntState holder; the companion functions write to those holders when the
 * chart reports zoom, scroll, reset or tap gestures, and the caller passes the recomputed cs,
 * from, to and m back in on the next composition. Each callback is wrapped in remember, keyed on
 * the values it captures, so its lambda stays the same object until one of those values changes. A
 * non-null candle pick clears the trade pick, and a trade pick always clears the candle pick.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.PaperChart
import `fun`.harshit.studylauncher.data.PaperLeg
import `fun`.harshit.studylauncher.data.PaperPlot
import `fun`.harshit.studylauncher.data.PaperTrade

// Card content of the trades chart panel.
internal class TradesChartPanelLambda(
    private val leg: PaperLeg?,
    private val symbol: String,
    private val interval: String,
    private val trades: List<PaperTrade>,
    private val syms: List<String>,
    private val fixed: String?,
    private val span: MutableIntState,
    private val back: MutableIntState,
    private val retry: MutableIntState,
    private val cs: List<Candle>,
    private val markers: List<PaperTrade>,
    private val overlays: List<Pair<PaperPlot, Color>>,
    private val from: Int,
    private val to: Int,
    private val selTrade: String?,
    private val selCandle: MutableState<Int?>,
    private val onPick: (String?) -> Unit,
    private val m: Int,
    private val compact: Boolean,
    private val symbolState: MutableState<String?>,
    private val chart: MutableState<PaperChart?>,
    private val cerr: MutableState<String?>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The title names the leg when there is one; the subtitle shows symbol and interval.
        CardHeader(
            if (leg != null) legChip(leg) else "Entries and exits",
            Modifier,
            if (symbol.isNotBlank()) "$symbol  ·  $interval" else null
        )
        // Per-leg profit: banked plus open, and the trade count.
        if (leg != null) {
            // The trade count below filters by symbol, since trades can hold entries for other
            // symbols.
            val s = legStats(trades, symbol)
            Text(
                "Profit ${paperSigned(s.first + s.second)}  ·  banked " +
                    "${paperSigned(s.first)}, open ${paperSigned(s.second)}  ·  ${trades.count { it.symbol == symbol }} trades",
                Modifier.padding(bottom = Ds.space.s),
                style = Ds.type.secondary.merge(Kit.tabular),
                color = paperColor(s.first + s.second)
            )
        }
        // Symbol chips only when several symbols are shown and none is fixed.
        if (syms.size > 1 && fixed == null) {
            DsChipRow(
                Modifier.padding(bottom = Ds.space.s)
            ) {
                // The chip row's own scope is passed on, along with the symbol holder and the
                // scroll offset holder.
                SymbolSelectLambda(syms, symbol, symbolState, back)(this)
            }
        }
        // Span choice: 50, 100 or 200 candles, or all ("0").
        DsSegmented(
            listOf<Pair<String, String>>(
                "50" to "50",
                "100" to "100",
                "200" to "200",
                "0" to "All"
            ),
            span.intValue.toString(),
            remember(span, back) { { s: String -> onSpanPicked(span, back, s) } },
            Modifier.padding(bottom = Ds.space.s)
        )
        // Until the chart arrives: the error with a retry, else a placeholder.
        if (chart.value == null) {
            if (cerr.value != null)
                // The elvis is needed because a smart cast does not hold across two reads of a
                // state's value, even though the branch already checked it for null.
                DsError(
                    cerr.value ?: "",
                    onRetry = remember(retry) { { incrementRetry(retry) } },
                    title = "The chart did not load"
                ) else
                DsShimmer(Modifier, 1, Ds.size.row * 4)
        } else if (cs.isEmpty())
            // The chart has loaded, but it holds no candles for this symbol.
            DsHint("No candles yet for $symbol.") else {
            // Each remember key lists what its lambda captures. For example, the zoom lambda is
            // rebuilt whenever m or cs changes, so it always scales the current window.
            PaperCandleChart(
                cs,
                markers,
                overlays,
                from,
                to,
                selTrade,
                selCandle.value,
                remember(selCandle, onPick, selTrade) { { id: String -> onTradePicked(onPick, selTrade, selCandle, id) } },
                remember(selCandle, onPick) { { index: Int? -> selectCandle(onPick, selCandle, index) } },
                remember(m, cs, span) { { factor: Float -> zoomSpan(m, cs, span, factor) } },
                remember(back, cs, m) { { delta: Int -> clampScrollBy(cs, m, back, delta) } },
                remember(span, back) { { resetSpan(span, back) } },
                heightDp = if (compact) 220 else 300
            )
            // Receives the same candles, markers and window bounds as the chart above it.
            PaperPositionStep(cs, markers, from, to)
            Row(
                Modifier.fillMaxWidth()
                    .padding(top = Ds.space.xs),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Paper and live fills when any trade has a real fill, else won, lost and open.
                if (markers.any { (it.real == null).not() }) {
                    // The live legend applies once any marker has a non-null real fill.
                    LegendDot(down, "paper fill")
                    LegendDot(up, "live fill")
                } else {
                    LegendDot(up, "won")
                    LegendDot(down, "lost")
                    LegendDot(info, "open")
                }
                // One legend dot per overlay series.
                for ((plot, color) in overlays)
                    LegendDot(color, plot.name)
            }
            // Below the chart: the picked trade, else the picked candle's prices, else a hint.
            val tap = markers.firstOrNull { it.id == selTrade }
            // The range check drops a stale index. For example, an index of 150 left over after cs
            // shrinks to 100 gives null here, and the hint is shown instead.
            val candle = selCandle.value?.takeIf { it >= 0 && it < cs.size }?.let { cs[it] }
            // A picked trade takes precedence over a picked candle.
            if (tap != null)
                TradeCard(tap, remember(onPick) { { clearPick(onPick) } }) else if (candle != null)
                Text(
                    "${paperTime(candle.t)}   O ${paperPx(candle.o)}  H ${paperPx(candle.h)}  L ${paperPx(candle.l)}  C ${
                        paperPx(candle.c)
                    }",
                    Modifier.padding(top = Ds.space.s),
                    style = Ds.type.secondary.merge(Kit.tabular)
                )
            else
                DsHint(
                    "Triangle up = in, triangle down = out, joined by a line: green won, red lost, blue still open. Tap one for the trade.",
                    modifier = Modifier.padding(top = Ds.space.s)
                )
            // The chart's own note, if it has one.
            chart.value?.note?.let {
                DsHint(it, Modifier.padding(top = Ds.space.xs))
            }
        }
    }

    /**
     * These helpers take every holder as a parameter instead of reading fields, so the remembered
     * lambdas use exactly the values they are keyed on.
     */
    companion object {
        // Scrolls back by delta candles, kept between 0 and the last full window of m candles.
        private fun clampScrollBy(cs: List<Candle>, m: Int, back: MutableIntState, delta: Int) {
            // With 300 candles and m = 100, back stays within 0..200, so back 190 plus delta 30
            // stops at 200. When there are fewer candles than m, the upper bound is 0.
            back.intValue = (back.intValue + delta).coerceIn(0, maxOf(0, cs.size - m))
        }

        private fun resetSpan(span: MutableIntState, back: MutableIntState) {
            // A reset shows 200 candles and goes back to the latest ones.
            span.intValue = 200
            back.intValue = 0
        }

        private fun selectCandle(onPick: (String?) -> Unit, selCandle: MutableState<Int?>, index: Int?) {
            selCandle.value = index
            // A null index clears only the candle. A real index also drops any trade pick.
            if (index != null) onPick(null)
        }

        // Scales the span by the zoom factor, at least 20 candles; a span covering every candle becomes 0 (all).
        private fun zoomSpan(m: Int, cs: List<Candle>, span: MutableIntState, factor: Float) {
            // A factor above 1 narrows the window. With m = 100, a factor of 2 gives 50. A factor
            // of 0.25 gives 400, which is clamped to 300 for 300 candles and then stored as 0
            // (all). For 10 candles, the lower bound falls to 10.
            val value = (m / factor).toInt().coerceIn(minOf(20, cs.size), cs.size)
            // Nothing is written when the result equals the current window.
            if (value != m) span.intValue = if (value >= cs.size) 0 else value
        }

        private fun onSpanPicked(span: MutableIntState, back: MutableIntState, value: String) {
            // The segmented options are all numeric strings, and "0" stands for all candles.
            span.intValue = value.toInt()
            // A new span starts from the latest candles.
            back.intValue = 0
        }

        // Picking the selected trade again clears the pick; any candle pick is cleared.
        private fun onTradePicked(onPick: (String?) -> Unit, selTrade: String?, selCandle: MutableState<Int?>, id: String) {
            selCandle.value = null
            // Tapping the trade that is already selected toggles it off.
            onPick(if (id == selTrade) null else id)
        }

        private fun incrementRetry(retry: MutableIntState) {
            // Each retry tap makes the counter a new number for anything that reads retry.
            retry.intValue = retry.intValue + 1
        }

        private fun clearPick(onPick: (String?) -> Unit) {
            // Used as the trade card's dismiss action, which clears only the trade pick.
            onPick(null)
        }
    }
}
