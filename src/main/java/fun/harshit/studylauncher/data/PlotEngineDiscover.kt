/*
 * Builds what a panel editor pre-fills for one data source: stream or series names, dotted paths
 * of arrays inside a JSON response, and the column keys of a single row. The source type picks the
 * branch. Several types return fixed lists, while stream, csv, api and http make a request on the
 * IO dispatcher. The api and http branch parses the response once, walks it for array paths, then
 * resolves the panel's path to get a sample row. Any other exception becomes a result whose only
 * row key is the error text.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.util.concurrent.CancellationException
import `fun`.harshit.studylauncher.PlotStreams

/** What the menus should pre-fill for a source: stream/series names, array paths found in the
 *  response (up to a few levels deep) and the flattened keys of one row. */
suspend fun PlotEngine.discover(ds: PDs, p: PPanel): PDisc = withContext(Dispatchers.IO) {
    try {
        when (ds.type) {
            "stream" -> {
                val all = Graph.api.get("/actions/streams").arr("streams")
                // Only the first name in the panel query selects whose fields are listed; with no
                // name or no matching stream, the series list is empty.
                val sel = PlotEngine.names(p.query).firstOrNull()
                val streams = all.mapNotNull { it.str("name") }
                val series = all.firstOrNull { it.str("name") == sel }
                    ?.arr("fields")?.mapNotNull { (it as? JsonPrimitive)?.content } ?: emptyList()
                PDisc(streams, emptyList(), series)
            }
            "local" -> PDisc(PlotStreams.names(), emptyList(), emptyList())
            "csv" -> PDisc(emptyList(), emptyList(), PlotEngine.csvRows(PlotEngine.fetch(PlotEngine.httpUrl(p, ds), ds.headers)).firstOrNull()?.keys?.toList() ?: emptyList())
            "test" -> PDisc(listOf("sine", "random", "walk", "mix", "table", "logs"), emptyList(), emptyList())
            "tracker" -> PDisc(listOf("elo", "activity", "focus"), emptyList(), emptyList())
            "market" -> PDisc(
                listOf("Binance:BTCUSDT:1h", "Binance:ETHUSDT:15m", "NSE:^NSEI:1d",
                    "US:^GSPC:1d", "CME:GC=F:1d"),
                emptyList(), listOf("close", "open", "high", "low", "volume"),
            )
            "phone" -> PDisc(listOf("battery", "memory", "storage", "temp", "all"), emptyList(), emptyList())
            "api", "http" -> {
                // The api type goes through the app's own client at the panel's route, while http
                // fetches the source URL with the source's headers.
                val txt = if (ds.type == "api") Graph.api.get(PlotEngine.apiRoute(p)).toString() else PlotEngine.fetch(PlotEngine.httpUrl(p, ds), ds.headers)
                val root = JSONTokener(txt).nextValue()
                val keys = mutableListOf<String>()
                // Collects the dotted paths of non-empty arrays, following the first element of each array.
                fun walk(node: Any?, path: String, depth: Int) {
                    // Descent stops past depth 4, so arrays nested deeper than that are never
                    // reported.
                    if (depth > 4) return
                    when (node) {
                        is JSONArray -> { if (node.length() > 0) keys += path; if (node.length() > 0) walk(node[0], path, depth + 1) }
                        is JSONObject -> for (k in node.keys()) if (node[k] is JSONArray || node[k] is JSONObject) walk(node[k], if (path.isEmpty()) k else "$path.$k", depth + 1)
                        else -> {}
                    }
                }
                // For {"data":{"items":[{"x":1}]}} only "data.items" is recorded: the object
                // holding items is followed but not recorded, and x holds no array or object.
                walk(root, "", 0)
                val base = if (p.path.isBlank()) root else PlotEngine.jpath(root, p.path)
                // An array gives its first element as the sample row, an empty array gives null,
                // and any other value is used as the row itself.
                val first = if (base is JSONArray) (if (base.length() > 0) base[0] else null) else base
                val rowKeys = PlotEngine.flatAll(first).keys.toList()
                PDisc(emptyList(), keys.distinct(), rowKeys)
            }
            else -> PDisc(emptyList(), emptyList(), emptyList())
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops instead of returning an error
        // result.
        if (e is CancellationException) throw e
        // The message goes in the row-key list, wrapped in parentheses, so it shows where keys
        // would be offered.
        PDisc(emptyList(), emptyList(), listOf("(${e.message ?: "failed"})"))
    }
}
