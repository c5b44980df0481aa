/*
 * Produces a text preview of what a data source returns for a panel, on the IO dispatcher. The
 * source type chooses how to fetch. Api, http, csv, prom and stream make direct requests, and
 * local reads pushed in-memory streams. Every other type runs the panel and renders its data
 * through formatData. Most branches cut their output to 6000 characters, and any exception other
 * than cancellation becomes an "Error:" line.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.PlotStreams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.util.concurrent.CancellationException

/** Plain-text dump of a source's raw response, with JSON pretty-printed where possible. */
suspend fun PlotEngine.raw(ds: PDs?, p: PPanel): String = withContext(Dispatchers.IO) {
    // With no source selected, the user gets a prompt rather than an exception.
    ds ?: return@withContext "Pick a data source first."
    try {
        when (ds.type) {
            "api" -> {
                val t = Graph.api.get(PlotEngine.apiRoute(p)).toString()
                when (val v = JSONTokener(t).nextValue()) { is JSONObject -> v.toString(2); is JSONArray -> v.toString(2); else -> v.toString() }.take(6000)
            }
            "http" -> { prettyJson(PlotEngine.fetch(PlotEngine.httpUrl(p, ds), ds.headers)).let { it.take(6000) } }
            "csv" -> PlotEngine.fetch(PlotEngine.httpUrl(p, ds), ds.headers).take(6000)
            "prom" -> PlotEngine.fetch(ds.url.trimEnd('/') + "/api/v1/query?query=" + PlotEngine.enc(p.query), ds.headers).take(6000)
            "stream" -> {
                // A blank query lists every stream; otherwise only the first named stream is read,
                // with window=3600 and limit=20 in its query string.
                if (p.query.isBlank()) Graph.api.get("/actions/streams").toString().take(6000)
                else {
                    val name = PlotEngine.names(p.query).first()
                    Graph.api.get("/actions/streams/" + PlotEngine.enc(name) + "?window=3600&limit=20").toString().take(6000)
                }
            }
            "local" -> {
                // No names in the query means every pushed stream is shown, each with its last 8
                // values to two decimals and its last 5 log lines.
                val names = PlotEngine.names(p.query).ifEmpty { PlotStreams.names() }
                names.joinToString("\n\n") { n ->
                    "$n: " + PlotStreams.points(n).takeLast(8).joinToString(", ") { "%.2f".format(it.h) } +
                        PlotStreams.logs(n).takeLast(5).joinToString("") { "\n  ${it.level} ${it.msg}" }
                }.ifBlank { "No pushed streams yet." }
            }
            else -> formatData(PlotEngine.run(p, ds, 3_600_000L))   // any other source: show its plotted data as text
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        "Error: " + (e.message ?: e.javaClass.simpleName)
    }
}

/**
 * Returns the input unchanged when it fails to parse or parses to a bare value rather than an
 * object or array.
 */
private fun prettyJson(s: String): String = try {
    when (val v = JSONTokener(s).nextValue()) { is JSONObject -> v.toString(2); is JSONArray -> v.toString(2); else -> s }
} catch (e: Throwable) { s }

/**
 * Caps the preview at 10 values per series line, 30 table rows and 30 log lines.
 */
private fun formatData(data: PData) = when (data) {
    is PSeries -> data.lines.joinToString("\n\n") { l -> "${l.name} (${l.ys.size} points)\n" + l.ys.take(10).joinToString(", ") { "%.4f".format(it) } }
    is PTable -> (listOf(data.cols.joinToString(" | ")) + data.rows.take(30).map { it.joinToString(" | ") }).joinToString("\n")
    is PLogs -> data.lines.take(30).joinToString("\n") { "${it.level} ${it.msg}" }
    is PText -> data.text
    is PErr -> data.msg
}
