/*
 * Fetches a 20-row order book for a symbol through the relay on the IO dispatcher and builds a
 * Depth from it; the side helper turns each row of bids or asks into a pair of its first two
 * numbers, and throws if a key is missing.
 */
package `fun`.harshit.studylauncher.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Reads one side of the book as pairs of the first two numbers of each row. */
private fun side(obj: JsonObject, key: String): List<Pair<Double, Double>> =
    obj[key]!!.jsonArray.map { row -> val a = row.jsonArray; a[0].jsonPrimitive.double to a[1].jsonPrimitive.double }

suspend fun depth(market: String, symbol: String): Depth = withContext(Dispatchers.IO) {
    // The market name is used only to pick the perp flag passed to relayGet.
    val perp = Markets.isPerp(market)
    val obj = Json.parseToJsonElement(
        Markets.relayGet(perp, "depth", mapOf("symbol" to symbol, "limit" to 20))).jsonObject
    Depth(side(obj, "bids"), side(obj, "asks"))
}
