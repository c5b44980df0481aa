/*
 * Fetches up to 40 aggregated trades from the relay, spot or perp per Markets.isPerp, and maps
 * each JSON object to a Trade, newest reply entry first.
 */
package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/** Recent aggregated trades for a symbol, in reverse order of the relay's reply. */
object MarketTrades {
    suspend fun trades(market: String, symbol: String): List<Trade> {
        val txt = Markets.relayGet(Markets.isPerp(market), "aggTrades", mapOf("symbol" to symbol, "limit" to 40))
        return Json.parseToJsonElement(txt).jsonArray.map { t ->
            val o = t.jsonObject
            // The first three fields are required, so a missing one throws and fails the whole
            // call. The flag defaults to false.
            Trade(o[""]!!.jsonPrimitive.long, o[""]!!.jsonPrimitive.double, o[""]!!.jsonPrimitive.double, o[""]?.jsonPrimitive?.booleanOrNull ?: false)
        }.reversed()
    }
}
