/*
 * Holds one backtest result: an optional equity series, named numeric metrics and a from/to range.
 */
package `fun`.harshit.studylauncher.data

data class PaperBacktest(val equity: PaperSeries?, val metrics: Map<String, Double>, val from: Long, val to: Long)
