/*
 * Builds a PaperChart from a JSON chart response, rejecting responses without candles and falling
 * back to the caller's own trades.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import kotlinx.serialization.json.JsonElement

private fun chartOut(el: JsonElement, symbol: String, own: List<PaperTrade>): PaperChart {
    val candles = Paper.parseCandles(arr(el, "candles"))
    // With no candles, this throws an ApiException with status 404. It uses the response's error
    // string if there is one, or a message naming the symbol.
    if (candles.isEmpty()) throw ApiException(str(el, "error") ?: "No candles for $symbol", 404)
    // Trades are read from "trades" first, then from "markers". If both parse to nothing, the own
    // list is used.
    return PaperChart(
        candles = candles,
        trades = Paper.parseMarkers(arr(el, "trades").ifEmpty { arr(el, "markers") }, symbol).ifEmpty { own },
        note = str(el, "note"),
    )
}
