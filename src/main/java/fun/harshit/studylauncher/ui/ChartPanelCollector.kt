/*
 * Routes each (stream, raw payload) pair by stream name: with perp1s set, aggregate trades feed a
 * shared accumulator, kline candles merge into the shown chart, and everything else merges as
 * ticker ticks. Caller-owned Ref holders carry the accumulator, pending tick and throttle times
 * across calls.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.Markets
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ChartPanelCollector(
    private val perp1s: Boolean,
    private val pending: Ref.ObjectRef<Markets.LiveTick?>,
    private val shownAt: Ref.LongRef,
    private val acc: Ref.ObjectRef<MarketData?>,
    private val accAt: Ref.LongRef,
    private val data: MutableState<MarketData?>,
    private val error: MutableState<Any?>,
    private val live: MutableState<Markets.LiveTick?>
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        // Without perp1s, an @aggTrade stream skips the first branch and, unless its name also
        // contains @kline, is merged as a tick.
        val (stream, raw) = value
        when {
            // Perp 1s: trades are merged into an accumulator that is published
            // to the chart at most every 350 ms.
            perp1s && stream.contains("@aggTrade") -> Markets.parseAgg(raw)?.let { t ->
                acc.element = acc.element ?: chartData(data); acc.element = acc.element?.let { Markets.mergeTrade(it, t) }
                // Example: last publish at 1000 ms and trades at 1200 and 1400 ms; only the 1400
                // trade publishes, and the accumulator then holds both trades.
                val now = System.currentTimeMillis(); if (now - accAt.element > 350) { accAt.element = now; setChartData(data, acc.element); setChartError(error, null) } }
            stream.contains("@kline") -> Markets.parseKline(raw)?.let { c: Candle -> chartData(data)?.let { setChartData(data, Markets.mergeCandle(it, c)); setChartError(error, null) } }
            // Ticker updates are merged continuously and shown at most every 500 ms.
            else -> { pending.element = Markets.mergeTick(pending.element, stream, raw)
                // A held-back tick is shown only when a later message arrives after the window.
                val now = System.currentTimeMillis(); if (now - shownAt.element > 500) { setLiveTick(live, pending.element); shownAt.element = now } }
        }
    }
}
