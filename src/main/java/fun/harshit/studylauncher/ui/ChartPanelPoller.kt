package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.Markets
import kotlinx.coroutines.delay

// Every 5 minutes (scaled by the power multiplier) reload the main series tail and,
// when a spread symbol is chosen, the second series. Failures are ignored until the next round.

internal suspend fun chartPanelPoller(
    data: MutableState<MarketData?>,
    market: MutableState<String>,
    symbol: MutableState<String>,
    interval: MutableState<String>,
    spreadWith: MutableState<String?>,
    dataB: MutableState<MarketData?>
) {
    while (true) {
        // The wait comes before the first reload, so polling starts one full period after launch.
        delay(Power.mult() * 300_000L)
        runCatching {
            val d = chartData(data); setChartData(data, Markets.mergeTail(d, Markets.load(chartMarket(market), chartSymbol(symbol), chartInterval(interval))))
        }
        // Without a chosen spread symbol the second series is skipped; a failed main reload still
        // lets this one run.
        val sw = chartSpreadWith(spreadWith) ?: continue
        runCatching { setChartDataB(dataB, Markets.load(chartMarket(market), sw, chartInterval(interval))) }
    }
}
