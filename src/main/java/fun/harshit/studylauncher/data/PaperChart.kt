/*
 * Bundles candles with trade markers and an optional note for one chart.
 */
package `fun`.harshit.studylauncher.data

class PaperChart(val candles: List<Candle>, val trades: List<PaperTrade>, val note: String? = null)
