/*
 * Turns one panel's settings and its data source into plot data, choosing a loader from the
 * source's type string and then from the panel's query, path and y fields. Phone, local and stream
 * sources read the app's in-memory streams, and tracker sources read insight and store state.
 * Market and api sources go through the app's API client, while csv, http and prom sources fetch
 * remote text and parse it. Each branch yields a PData value: a series list, log entries or a PErr
 * message. Any Exception other than CancellationException is turned into a PErr carrying its
 * message.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.PlotStreams
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONObject
import org.json.JSONTokener

private object RunRaw {

    /** Numeric value of a JSON primitive, or NaN when missing or not a number. */
    private fun JsonElement?.num(): Double =
        (this as? JsonPrimitive)?.content?.toDoubleOrNull() ?: Double.NaN

    /**
     * rangeMs is the look-back window ending at now. Branches are tried in order, so a text panel
     * with any source goes to textData before the source type is checked. CancellationException is
     * rethrown so coroutine cancellation still propagates instead of becoming an error panel.
     */
    suspend fun runRaw(p: PPanel, ds: PDs?, rangeMs: Long): PData = try {
        val now = System.currentTimeMillis()
        when {
            p.type == "text" && ds != null -> PlotEngine.textData(p, ds, rangeMs)
            // With no source, embed panels get an error with an empty message rather than the
            // pick-a-source prompt.
            ds == null -> if (p.type == "embed") PErr("") else PErr("Pick a data source for this panel.")
            ds.type == "phone" -> {
                PlotStreams.samplePhone()
                // Each key k is read from stream "phone.k" and labelled k. A query of "all" or a
                // blank query means battery, memory and storage.
                val keys = if (p.query == "all" || p.query.isBlank()) listOf("battery", "memory", "storage")
                    else p.query.split(',').map { it.trim() }
                PlotEngine.seriesFromStreams(keys.map { "phone.$it" to it }, now - rangeMs)
            }
            ds.type == "local" -> {
                // Blank entries are dropped. For logs panels, entries from every named stream are
                // merged and sorted by t. Otherwise each name serves as both the stream key and
                // the line label.
                val targets = p.query.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                if (p.type == "logs") PLogs(targets.flatMap { PlotStreams.logs(it) }.sortedBy { it.t })
                else PlotEngine.seriesFromStreams(targets.map { it to it }, now - rangeMs)
            }
            ds.type == "test" -> PlotEngine.test(p, now, rangeMs)
            ds.type == "stream" -> PlotEngine.streamData(p, rangeMs)
            ds.type == "tracker" -> when (p.query.lowercase()) {
                "elo" -> {
                    // The x values of the Elo line are history indices 0..n-1, not timestamps.
                    val hist = Graph.insights.state.eloHistory
                    if (hist.isEmpty()) PErr("No Elo history loaded yet.")
                    else PSeries(listOf(PLine("Elo", DoubleArray(hist.size) { it.toDouble() }, hist.toDoubleArray())), false)
                }
                "activity" -> {
                    // Only the last 90 activity values are plotted.
                    val v = Graph.insights.state.activity.takeLast(90)
                    if (v.isEmpty()) PErr("No activity loaded yet.")
                    else PlotEngine.dayly("Solved", v.map { it.toDouble() })
                }
                "focus" -> PlotEngine.dayly("Focus min", Graph.store.focusMinutesLastDays(30).map { it.toDouble() })
                else -> PErr("Query elo, activity or focus.")
            }
            ds.type == "market" -> {
                // Text before '|' must be Market:SYMBOL:interval, and text after it is an
                // indicator list. For example, "Binance:BTCUSDT:1h|rsi" gives parts [Binance,
                // BTCUSDT, 1h] and indStr "rsi". Without '|', indStr is empty and candles come
                // from Markets.load instead.
                val indStr = p.query.substringAfter('|', "").trim()
                val parts = p.query.substringBefore('|').split(':').map { it.trim() }
                if (parts.size < 3) throw RuntimeException("Use Market:SYMBOL:interval, for example Binance:BTCUSDT:1h")
                if (indStr.isNotEmpty()) {
                    val r = Graph.api.get("/actions/markets/candles?market=${PlotEngine.enc(parts[0])}&symbol=${PlotEngine.enc(parts[1])}&interval=${PlotEngine.enc(parts[2])}&limit=${Markets.candlesFor(rangeMs, parts[2])}&indicators=${PlotEngine.enc(indStr)}") as? JsonObject
                        ?: throw RuntimeException("The server sent no candles.")
                    val arr = r["candles"] as? JsonArray ?: throw RuntimeException("The server sent no candles.")
                    // Element 0 of each candle array is its time. The y keys map to columns: open
                    // 1, high 2, low 3, volume 5, and any other key, close included, to 4.
                    val ts = DoubleArray(arr.size) { (arr[it] as JsonArray)[0].num() }
                    val series = mutableListOf<PLine>()
                    p.y.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.forEach { key ->
                        val col = when (key) { "open" -> 1; "high" -> 2; "low" -> 3; "volume" -> 5; else -> 4 }
                        series.add(PLine(key, ts, DoubleArray(arr.size) { (arr[it] as JsonArray)[col].num() }))
                    }
                    (r["indicators"] as? JsonObject)?.forEach { (_, obj) ->
                        (obj as? JsonObject)?.forEach { (lname, v) ->
                            (v as? JsonArray)?.let { series.add(PLine(lname, ts, DoubleArray(arr.size) { i -> it.getOrNull(i).num() })) }
                        }
                    }
                    // Indicator lines are every array inside every object under "indicators", and
                    // they share the candle timestamps. Missing points become NaN. The list is
                    // empty only when y names no keys and no indicator arrays arrive.
                    if (series.isEmpty()) PErr("The server returned no indicator lines.")
                    else PSeries(series, true)
                } else {
                    val d = Markets.load(parts[0], Markets.normalise(parts[0], parts[1]), parts[2], Markets.candlesFor(rangeMs, parts[2]))
                    // An empty y plots the close price alone.
                    val keys = p.y.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.ifEmpty { listOf("close") }
                    PSeries(keys.map { k ->
                        PLine(k, DoubleArray(d.candles.size) { d.candles[it].t.toDouble() },
                            DoubleArray(d.candles.size) { val c = d.candles[it]; when (k) { "open" -> c.o; "high" -> c.h; "low" -> c.l; "volume" -> c.v; else -> c.c } })
                    }, true)
                }
            }
            ds.type == "api" -> {
                // The client's JSON result is reserialised and parsed with org.json, so rowsOf
                // gets the same kind of value as in the http branch.
                val root = Graph.api.get(PlotEngine.apiRoute(p)).toString().let { JSONTokener(it).nextValue() }
                PlotEngine.toData(PlotEngine.rowsOf(root, p.path), p)
            }
            ds.type == "csv" ->
                PlotEngine.toData(PlotEngine.csvRows(PlotEngine.fetch(if (p.query.startsWith("http")) p.query else ds.url + p.query, ds.headers)), p)
            ds.type == "http" -> {
                val url = if (p.query.startsWith("http")) p.query
                    else ds.url.trimEnd('/') + (if (p.query.isNotEmpty() && !p.query.startsWith("/") && !p.query.startsWith("?")) "/" else "") + p.query
                val root = JSONTokener(PlotEngine.fetch(url, ds.headers)).nextValue()
                PlotEngine.toData(PlotEngine.rowsOf(root, p.path), p)
            }
            ds.type == "prom" -> {
                // The step in seconds aims at about 240 points, never fewer than 15 seconds. A 24
                // h range gives 86400/240 = 360, and a 1 h range gives 3600/240 = 15.
                val step = maxOf(15L, rangeMs / 1000 / 240)
                // start and end are epoch seconds.
                val url = "${ds.url.trimEnd('/')}/api/v1/query_range?query=${URLEncoder.encode(p.query, "UTF-8")}&start=${(now - rangeMs) / 1000}&end=${now / 1000}&step=$step"
                val result = JSONObject(PlotEngine.fetch(url, ds.headers)).getJSONObject("data").getJSONArray("result")
                (0 until result.length()).map { i ->
                    val r = result.getJSONObject(i)
                    val metric = r.optJSONObject("metric")
                    // All labels except __name__ are joined as k=v pairs separated by commas.
                    val nameFromLabels = metric?.keys()?.asSequence()?.filter { it != "__name__" }?.joinToString(",") { "$it=${metric.getString(it)}" }
                    // The query text is used when the result has neither labels nor a metric name,
                    // because optString returns "" rather than null.
                    val name = nameFromLabels?.takeIf { it.isNotBlank() } ?: metric?.optString("__name__")?.takeIf { it.isNotBlank() } ?: p.query.take(24)
                    val values = r.getJSONArray("values")
                    // Sample times are in seconds and are scaled to milliseconds. Values arrive as
                    // strings, and unparsable ones become NaN. Series with no points are dropped,
                    // and if none remain the function returns a PErr at once.
                    PLine(name, DoubleArray(values.length()) { values.getJSONArray(it).getDouble(0) * 1000 },
                        DoubleArray(values.length()) { values.getJSONArray(it).getString(1).toDoubleOrNull() ?: Double.NaN })
                }.filter { it.ys.isNotEmpty() }.ifEmpty { return PErr("Prometheus returned no series.") }.let { PSeries(it, true) }
            }
            else -> PErr("Unknown data source type.")
        }
    } catch (e: CancellationException) { throw e }
    catch (e: Exception) { PErr(e.message ?: e.javaClass.simpleName) }
}
