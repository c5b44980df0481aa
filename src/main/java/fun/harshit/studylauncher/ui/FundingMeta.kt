/*
 * Fetches and caches the funding timing for each symbol, as an interval in milliseconds plus the
 * next funding time. The cache is a Compose state map, so readers recompose when an entry changes.
 * An entry younger than five minutes is reused without a request.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object FundingMeta {
    class Info(val intervalMs: Double, val nextMs: Long, val at: Long)

    val map = androidx.compose.runtime.mutableStateMapOf<String, Info>()

    suspend fun load(sym: String) {
        val cached = map.get(sym) as Info?
        if (cached != null && System.currentTimeMillis() - cached.at < 5 * 60_000) return
        // Look the symbol up directly first, then fall back to the top list
        val item = runCatching {
            ((Graph.api.get("/actions/markets/funding?symbol=$sym") as? JsonObject)?.get("rows") as? JsonArray)
                ?.firstOrNull { ((it as? JsonObject)?.get("symbol") as? JsonPrimitive)?.content == sym } as? JsonObject
        }.getOrNull() ?: runCatching {
            ((Graph.api.get("/actions/markets/funding?top=1000") as? JsonObject)?.get("rows") as? JsonArray)
                ?.firstOrNull { ((it as? JsonObject)?.get("symbol") as? JsonPrimitive)?.content == sym } as? JsonObject
        }.getOrNull() ?: return
        /**
         * A field that is missing, not a primitive or not numeric reads as null.
         */
        fun num(k: String) = (item[k] as? JsonPrimitive)?.content?.toDoubleOrNull()
        val now = System.currentTimeMillis()
        val h = num("intervalHours")?.takeIf { it > 0 }
        val mNext = num("minutesToNext")?.takeIf { it >= 0 }
        /**
         * Nothing is stored when both fields are absent, so the next call makes the request again.
         */
        if (h == null && mNext == null) return
        /**
         * A missing interval defaults to 8 hours; with 30 minutes to next, next becomes now plus
         * 1,800,000 ms, and without that field it is Long.MIN_VALUE.
         */
        val interval = (h ?: 8.0) * 3_600_000.0
        val next = if (mNext != null) now + (mNext * 60_000).toLong() else Long.MIN_VALUE
        map[sym] = Info(interval, next, now)
    }
}
