/*
 * Handles each (item, frame text) pair from a flow by reading the frame's s field. It finds the
 * bin item whose normalised symbol equals that field, then writes a fresh Quote for that item into
 * the shared quotes map.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Quote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Applies each raw Binance frame to the watchlist item whose normalised symbol matches the frame's `s`
 * field: parses it via [Markets.parseMini] and upserts the item's [Quote], keeping the item's current spark.
 */
internal class WatchlistQuoteCollector(
    private val scope: CoroutineScope,
    private val bin: List<Pair<String, String>>,
    private val quotes: MutableState<Map<Pair<String, String>, Quote>>,
) : FlowCollector<Pair<Pair<String, String>, String>> {
    override suspend fun emit(value: Pair<Pair<String, String>, String>) {
            val txt = value.component2()
            // Text that fails to parse, or parses to something other than a JSON object, is
            // dropped silently. The same happens to frames with no primitive s field or no
            // matching item.
            val obj: JsonObject? = runCatching { Json.parseToJsonElement(txt) as? JsonObject }.getOrNull()
            if (obj == null) return
            val symEl: JsonElement? = obj["s"]
            val sym = (symEl as? JsonPrimitive)?.content
            if (sym == null) return
            // The match uses the frame's symbol, not value's first element. If two items normalise
            // to the same symbol, only the first one in bin is updated.
            val bItem = bin.firstOrNull { Markets.normalise("Binance", it.component2()) == sym }
            if (bItem == null) return
            val mini = Markets.parseMini(txt)
            if (mini != null) {
                val kn = bItem
                val price = mini.first
                val pct = mini.second
                val prev = quotes.value
                // The whole map is replaced, so observers of the state see the change. The earlier
                // spark is carried over, or is empty if there was none.
                val spark = prev[bItem]?.spark ?: emptyList()
                quotes.value = prev + (kn to Quote(bItem.component1(), bItem.component2(), price, pct, spark))
            }
    }
}
