/*
 * Fetches candles for one market and wraps them with a last price, a reference price and a note in
 * MarketData. Binance spot and perp pull pages of klines through Markets.paged and record them
 * with Markets.remember. Perp also asks the relay for premium index and open interest and turns
 * them into a stats line. Any other market makes a single app API request and parses its candle
 * arrays.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/**
 * Loads candles for a market. Binance spot and perp klines are paged through the relay
 * (perp also gets mark / index / funding / open interest stats); every other market
 * comes from the app API.
 */
object MarketLoad {
    suspend fun load(market: String, symbol: String, interval: String, want: Int): MarketData {
        if (market == "Binance") {
            // With an empty interval, spot asks for 300 candles whatever want is.
            val depth = if (interval == "") 300 else want
            val candles = Markets.paged(depth) { count, before -> Markets.klines(false, symbol, interval, count, before) }
            // Throwing on an empty result guarantees the later last(), first() and index lookups
            // have a candle.
            if (candles.isEmpty()) throw RuntimeException("Binance returned no candles for $symbol")
            Markets.remember(market, symbol, interval, candles)
            // Deep loads compare against the second-to-last close instead of the first open.
            return MarketData(candles, candles.last().c, (if (want > 500) null else candles.first().o) ?: candles[(candles.size - 2).coerceAtLeast(0)].c, Markets.note(market))
        }
        if (market == "Binance Perp") {
            // An empty interval skips klines, remember and stats entirely.
            if (interval == "") return Markets.perpSeconds(symbol)
            val candles = Markets.paged(want) { count, before -> Markets.klines(true, symbol, interval, count, before) }
            if (candles.isEmpty()) throw RuntimeException("Binance returned no candles for $symbol")
            Markets.remember(market, symbol, interval, candles)
            // Funding / open interest / mark-index basis.
            val stats = runCatching {
                val up = Json.parseToJsonElement(Markets.relayGet(true, "premiumIndex", mapOf("symbol" to symbol))).jsonObject
                val oi = runCatching { Json.parseToJsonElement(Markets.relayGet(true, "openInterest", mapOf("symbol" to symbol)))
                    .jsonObject["openInterest"]?.jsonPrimitive?.content?.toDoubleOrNull() }.getOrNull()
                val mark = up["markPrice"]?.jsonPrimitive?.double
                val index = up["indexPrice"]?.jsonPrimitive?.double
                // The rate arrives as a fraction, so 0.0001 shows as +0.0100%.
                val fr = up["lastFundingRate"]?.jsonPrimitive?.double?.times(100)
                val next = up["nextFundingTime"]?.jsonPrimitive?.long ?: 0L
                // Hours and minutes-within-the-hour are written side by side: 5,400,000 ms gives
                // "130". A missing nextFundingTime becomes 0, lands in the past and yields "soon".
                val nextIn = (next - System.currentTimeMillis()).let { ms ->
                    if (ms <= 0) "soon" else "${ms / 3_600_000}${(ms / 60_000) % 60}"
                }
                // Null values drop out. Basis is (mark − index) / index × 100, so mark 101 and
                // index 100 give +1.000%. Any exception in the outer block leaves stats empty
                // instead of failing the load.
                listOfNotNull(
                    mark?.let { "Mark %.2f".format(it) },
                    index?.let { "Index %.2f".format(it) },
                    if (mark != null && index != null && index != 0.0) "Basis %+.3f%%".format((mark - index) / index * 100) else null,
                    fr?.let { "Funding %+.4f%% (next in $nextIn)".format(it) },
                    oi?.let { "Open interest %,.0f".format(it) },
                ).joinToString("")
            }.getOrDefault("")
            // As in spot, want 600 with 400 candles compares against candle 399's close. With one
            // candle the index clamps to 0 and its own close is used.
            return MarketData(candles, candles.last().c, (if (want > 500) null else candles.first().o) ?: candles[(candles.size - 2).coerceAtLeast(0)].c, Markets.note(market), stats)
        }
        // The limit is want clamped to 300..5000: want 100 asks for 300, want 8000 for 5000.
        val j = Graph.api.get(
            "/actions/markets/candles?market=${URLEncoder.encode(market, "UTF-8")}" +
            "&symbol=${URLEncoder.encode(symbol, "UTF-8")}" +
            "&interval=${URLEncoder.encode(interval, "UTF-8")}&limit=${maxOf(300, want.coerceAtMost(5000))}"
        )
        // Rows that aren't arrays or have fewer than five elements are skipped. A missing or
        // non-numeric sixth element becomes 0.0.
        val cs = j.arr("candles").mapNotNull {
            val a = it as? JsonArray ?: return@mapNotNull null
            if (a.size < 5) return@mapNotNull null
            Candle(a[0].jsonPrimitive.double.toLong(), a[1].jsonPrimitive.double, a[2].jsonPrimitive.double, a[3].jsonPrimitive.double, a[4].jsonPrimitive.double, a.getOrNull(5)?.jsonPrimitive?.doubleOrNull ?: 0.0)
        }
        if (cs.isEmpty()) throw RuntimeException(j.str("error") ?: "No candles for $symbol")
        // If the reply omits them, last falls back to the final close and prevClose stays null.
        return MarketData(cs, j.dbl("last") ?: cs.last().c, j.dbl("prevClose"), j.str("note")?.ifBlank { null } ?: Markets.note(market))
    }
}
