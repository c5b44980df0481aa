/*
 * Turns a panel's query and its data source into data a panel can draw or show. The entry points
 * run, raw and discover switch to the IO dispatcher and branch on the source type. Remote sources
 * are fetched through the shared OkHttp client or Graph.api, parsed with org.json, reduced to rows
 * by jpath, rowsOf or csvRows, and shaped by toData into a table, log list or series. Local,
 * phone, tracker, market, stream and test sources build their series directly. ts and num turn
 * loose JSON values into epoch milliseconds and doubles for every shaping step. Failures other
 * than coroutine cancellation come back as PErr values or error text rather than as thrown
 * exceptions.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.PlotStreams
import java.net.URLEncoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Random
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Plot's data layer: the OkHttp client, the per-panel-type data fetchers
 * ([run]/[discover]/[raw]), JSON shape discovery (flat/jpath/csvRows/rowsOf),
 * number + timestamp parsing ([ts]/[num]), and Streams name parsing/series
 * building.
 */
internal object PlotEngine {

    /**
     * One client is shared by every fetch call. It allows 10 s to connect and 25 s to read, so a
     * stalled source ends in an exception, which the callers turn into error text.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .build()

    // Routes are appended to the data source's base URL, never taken as a full address.
    internal fun apiRoute(p: PPanel): String {
        val q = p.query.trim()
        // Any query that begins with "http" is refused, and that includes https addresses. The
        // message reaches the panel as a PErr through runRaw's catch.
        if (q.startsWith("http")) throw RuntimeException("Use a route on your server like /actions/markets/funding, not a full address.")
        // A missing leading slash is added, so "actions/x" becomes "/actions/x". The query is
        // trimmed first, so " /a " becomes "/a".
        return if (q.startsWith("/")) q else "/$q"
    }

    /**
     * Form-encodes a value for a query string in UTF-8. Spaces become "+" and reserved characters
     * are percent-encoded.
     */
    internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /**
     * Performs a blocking GET. Every caller in this object reaches it from inside a Dispatchers.IO
     * block.
     */
    internal fun fetch(url: String, headers: String): String {
        val b = Request.Builder().url(url)
        // headers holds one "Name: value" pair per line. A line with no colon, or one that starts
        // with a colon, is ignored. Only the first colon splits the line, so "Authorization:
        // Bearer a:b" keeps "Bearer a:b" as the value. OkHttp's header replaces an earlier value,
        // so a repeated name keeps its last value.
        headers.lines().forEach { l ->
            val i = l.indexOf(':')
            if (i > 0) b.header(l.substring(0, i).trim(), l.substring(i + 1).trim())
        }
        // use closes the response on every path, including the throw for a code outside 200 to
        // 299.
        http.newCall(b.build()).execute().use { res ->
            if (!res.isSuccessful) throw RuntimeException("HTTP ${res.code} from the data source")
            // A null body yields an empty string instead of an exception.
            return res.body?.string() ?: ""
        }
    }

    /**
     * Flattens one JSON object into a single row map with dotted keys, in the order keys() yields
     * them. Nested objects are expanded while depth is below 3, so keys reach at most four
     * segments, such as "a.b.c.d". An object nested deeper than that is stored whole as the value.
     */
    private fun flat(o: JSONObject, prefix: String = "", depth: Int = 0, out: MutableMap<String, Any?> = LinkedHashMap()): MutableMap<String, Any?> {
        val ks = o.keys()
        while (ks.hasNext()) {
            val k = ks.next()
            val v = o.get(k)
            when {
                v is JSONObject && depth < 3 -> flat(v, "$prefix$k.", depth + 1, out)
                // Arrays are skipped.
                v is JSONArray -> Unit
                else -> out[prefix + k] = if (v == JSONObject.NULL) null else v
            }
        }
        return out
    }

    // Flattens nested objects and arrays (first 20 items of each) into dotted
    // keys, up to six levels deep and about 600 entries.
    private fun flatAll(v: Any?, prefix: String = "", depth: Int = 0, out: MutableMap<String, Any?> = LinkedHashMap()): MutableMap<String, Any?> {
        // The size check runs on entry to every call, leaves included, so the map stops growing at
        // 601 entries.
        if (out.size > 600) return out
        // A container deeper than six levels is dropped entirely, not stored. A bare scalar at the
        // root is stored under "value", and JSONObject.NULL becomes null.
        when (v) {
            is JSONObject -> if (depth < 6) {
                val ks = v.keys()
                while (ks.hasNext()) {
                    val k = ks.next()
                    flatAll(v.get(k), "$prefix$k.", depth + 1, out)
                }
            }
            is JSONArray -> if (depth < 6) {
                // Only the first 20 elements of an array are visited, and each index becomes a key
                // segment. For example, {"a":[{"b":1}]} gives the key "a.0.b" with the value 1.
                val n = minOf(v.length(), 20)
                for (i in 0 until n) flatAll(v.get(i), "$prefix$i.", depth + 1, out)
            }
            else -> out[prefix.ifEmpty { "value" }.removeSuffix(".")] = if (v == JSONObject.NULL) null else v
        }
        return out
    }

    /**
     * Walks a path through parsed org.json values. An object segment must be an existing key, and
     * an array segment must be an index within range. Any miss returns null, as does reaching a
     * scalar before the path ends. Blank segments are skipped, so a path with no segments returns
     * root itself.
     */
    internal fun jpath(root: Any?, path: String): Any? {
        var cur = root
        for (seg in path.split(*charArrayOf()).filter { it.isNotBlank() }) {
            cur = when (cur) {
                is JSONObject -> if (cur.has(seg)) cur.get(seg) else return null
                is JSONArray -> seg.toIntOrNull()?.let { if (it in 0 until cur.length()) cur.get(it) else null } ?: return null
                else -> return null
            }
        }
        return cur
    }

    internal fun rowsOf(root: Any?, path: String): List<Map<String, Any?>> {
        // A blank path means the whole root is used.
        val node = if (path.isNotBlank()) jpath(root, path) else root
        // Array items that are objects become flattened rows, and any other item becomes {"value":
        // item}. A scalar, a null or a missing node gives no rows.
        return when (node) {
            is JSONArray -> (0 until node.length()).map { val o = node.get(it); if (o is JSONObject) flat(o) else mapOf("value" to o) }
            is JSONObject -> {
                // An object holding any nested object or array becomes one
                // flattened row; otherwise each key becomes a {key, value} row.
                val keys = node.keys().asSequence().toList()
                // For example, {"a":1,"b":2} gives the rows {key:a, value:1} and {key:b, value:2}.
                // But {"a":1,"b":{"c":2}} gives the single row {a:1, b.c:2}.
                if (keys.any { node.get(it) is JSONObject || node.get(it) is JSONArray }) listOf(flat(node))
                else keys.map { mapOf("key" to it, "value" to node.get(it)) }
            }
            else -> emptyList()
        }
    }

    /**
     * Parses CSV text, taking the first non-blank line as the header. Fewer than two non-blank
     * lines give no rows.
     */
    internal fun csvRows(text: String): List<Map<String, Any?>> {
        val lines = text.lines().filter { it.isNotBlank() }
        if (lines.size < 2) return emptyList()
        // Double quotes only toggle quoted mode and are never copied into a field. While quoted,
        // commas stay inside the field.
        fun split(s: String): List<String> {
            // The split starts with one empty field, so a trailing comma yields a final empty
            // field.
            val out = mutableListOf<StringBuilder>(StringBuilder()); var q = false
            for (ch in s) { if (ch == '"') q = !q else if (ch == ',' && !q) out.add(StringBuilder()) else out.last().append(ch) }
            return out.map { it.toString() }
        }
        val h = split(lines[0]).map { it.trim() }
        // Values are matched to headers by position, and each value is trimmed. A short row gives
        // null for the missing columns, and values past the header count are dropped. For example,
        // the header "t,v" and the row "1" give {t:"1", v:null}. A repeated header name keeps the
        // later column's value.
        return lines.drop(1).map { l -> split(l).let { v -> h.mapIndexed { i, k -> k to v.getOrNull(i)?.trim() }.toMap() } }
    }

    /** Numeric value of a JSON primitive, or NaN when missing or not a number. */
    private fun JsonElement?.num(): Double =
        (this as? JsonPrimitive)?.content?.toDoubleOrNull() ?: Double.NaN

    /**
     * Picks a data path from the panel type and the source type, running on the IO dispatcher. Any
     * Exception other than cancellation becomes a PErr carrying its message, or the class name
     * when the message is null.
     */
    private suspend fun runRaw(p: PPanel, ds: PDs?, rangeMs: Long): PData = withContext(Dispatchers.IO) { try {
        // One clock reading is shared by all branches, so now - rangeMs marks the same window
        // start throughout the call.
        val now = System.currentTimeMillis()
        when {
            // Text panels are checked first, so a text panel with any source goes to textData.
            // Only a text panel with no source falls through to the next case.
            p.type == "text" && ds != null -> textData(p, ds, rangeMs)
            // Without a source, embed panels and other panels get different PErr texts. Only the
            // text for other panels asks the user to pick a source.
            ds == null -> if (p.type == "embed") PErr("") else PErr("Pick a data source for this panel.")
            ds.type == "phone" -> {
                PlotStreams.samplePhone()
                // A blank query, or "all", means battery, memory and storage. Otherwise each
                // comma-separated name is read from the stream "phone.<name>" and labelled with
                // the bare name. For example, "battery, temp" reads phone.battery and phone.temp.
                val keys = if (p.query == "all" || p.query.isBlank()) listOf("battery", "memory", "storage")
                    else p.query.split(',').map { it.trim() }
                seriesFromStreams(keys.map { "phone.$it" to it }, now - rangeMs)
            }
            ds.type == "local" -> {
                // Empty names left by stray commas are dropped. A logs panel merges every stream's
                // log lines and sorts them by time. Any other panel type gets one line per stream,
                // labelled with the stream name.
                val targets = p.query.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                if (p.type == "logs") PLogs(targets.flatMap { PlotStreams.logs(it) }.sortedBy { it.t })
                else seriesFromStreams(targets.map { it to it }, now - rangeMs)
            }
            ds.type == "test" -> test(p, now, rangeMs)
            ds.type == "stream" -> streamData(p, rangeMs)
            ds.type == "tracker" -> when (p.query.lowercase()) {
                "elo" -> {
                    // Elo history has no timestamps, so x is the index 0, 1, 2 and so on, and the
                    // series is marked untimed.
                    val hist = Graph.insights.state.eloHistory
                    if (hist.isEmpty()) PErr("No Elo history loaded yet.")
                    else PSeries(listOf(PLine("Elo", DoubleArray(hist.size) { it.toDouble() }, hist.toDoubleArray())), false)
                }
                "activity" -> {
                    // At most the last 90 activity values are plotted, and dayly places them one
                    // per day ending now.
                    val v = Graph.insights.state.activity.takeLast(90)
                    if (v.isEmpty()) PErr("No activity loaded yet.")
                    else dayly("Solved", v.map { it.toDouble() })
                }
                "focus" -> dayly("Focus min", Graph.store.focusMinutesLastDays(30).map { it.toDouble() })
                else -> PErr("Query elo, activity or focus.")
            }
            ds.type == "market" -> {
                // The query has the form "Market:SYMBOL:interval|indicators", and the text after
                // the first '|' names the indicators. For example, "Binance:BTCUSDT:1h|rsi" gives
                // parts [Binance, BTCUSDT, 1h] and indStr "rsi". With no '|', indStr is empty.
                val indStr = p.query.substringAfter('|', "").trim()
                val parts = p.query.substringBefore('|').split(':').map { it.trim() }
                // Parts past the third are ignored.
                if (parts.size < 3) throw RuntimeException("Use Market:SYMBOL:interval, for example Binance:BTCUSDT:1h")
                // With indicators, both the candles and the indicator arrays come from one
                // /actions/markets/candles reply. Without indicators, Markets.load supplies the
                // candles.
                if (indStr.isNotEmpty()) {
                    val r = Graph.api.get("/actions/markets/candles?market=${enc(parts[0])}&symbol=${enc(parts[1])}&interval=${enc(parts[2])}&limit=${Markets.candlesFor(rangeMs, parts[2])}&indicators=${enc(indStr)}") as? JsonObject
                        ?: throw RuntimeException("The server sent no candles.")
                    val arr = r["candles"] as? JsonArray ?: throw RuntimeException("The server sent no candles.")
                    // Each candle is an array whose element 0 is the time. A candle that is not an
                    // array throws a ClassCastException, which is reported as a PErr.
                    val ts = DoubleArray(arr.size) { (arr[it] as JsonArray)[0].num() }
                    // Indicator lines are read as indicators, then group, then {lineName: array}.
                    // Each array is aligned to the candle times by index, with missing or
                    // non-numeric entries as NaN. The group name does not appear in the line
                    // label.
                    val series = mutableListOf<PLine>()
                    // Unlike the branch without indicators, a blank y field adds no candle line
                    // here, which leaves only the indicator lines.
                    p.y.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.forEach { key ->
                        val col = when (key) { "open" -> 1; "high" -> 2; "low" -> 3; "volume" -> 5; else -> 4 }
                        series.add(PLine(key, ts, DoubleArray(arr.size) { (arr[it] as JsonArray)[col].num() }))
                    }
                    (r["indicators"] as? JsonObject)?.forEach { (_, obj) ->
                        (obj as? JsonObject)?.forEach { (lname, v) ->
                            (v as? JsonArray)?.let { series.add(PLine(lname, ts, DoubleArray(arr.size) { i -> it.getOrNull(i).num() })) }
                        }
                    }
                    if (series.isEmpty()) PErr("The server returned no indicator lines.")
                    else PSeries(series, true)
                } else {
                    // Only this path passes the symbol through Markets.normalise. The indicator
                    // request sends parts[1] as typed.
                    val d = Markets.load(parts[0], Markets.normalise(parts[0], parts[1]), parts[2], Markets.candlesFor(rangeMs, parts[2]))
                    // A blank y defaults to close, and any unknown key also plots close values.
                    // For example, "open, foo" gives an open line and a line named "foo" that
                    // holds close values.
                    val keys = p.y.split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.ifEmpty { listOf("close") }
                    PSeries(keys.map { k ->
                        PLine(k, DoubleArray(d.candles.size) { d.candles[it].t.toDouble() },
                            DoubleArray(d.candles.size) { val c = d.candles[it]; when (k) { "open" -> c.o; "high" -> c.h; "low" -> c.l; "volume" -> c.v; else -> c.c } })
                    }, true)
                }
            }
            ds.type == "api" -> {
                // The api reply is turned back into text and reparsed with org.json, so api and
                // http sources share the jpath, rowsOf and toData path.
                val root = Graph.api.get(apiRoute(p)).toString().let { JSONTokener(it).nextValue() }
                toData(rowsOf(root, p.path), p)
            }
            ds.type == "csv" ->
                toData(csvRows(fetch(httpUrl(p, ds), ds.headers)), p)
            ds.type == "http" -> {
                // This joining rule repeats the one in httpUrl, so a change to one has to be
                // mirrored in the other.
                val url = if (p.query.startsWith("http")) p.query
                    else ds.url.trimEnd('/') + (if (p.query.isNotEmpty() && !p.query.startsWith("/") && !p.query.startsWith("?")) "/" else "") + p.query
                val root = JSONTokener(fetch(url, ds.headers)).nextValue()
                toData(rowsOf(root, p.path), p)
            }
            ds.type == "prom" -> {
                // The step, in seconds, aims at about 240 points per range, with a 15 s floor. For
                // example, a 24 h range gives 86400 / 240 = 360 s, and a 1 h range gives 15 s.
                val step = maxOf(15L, rangeMs / 1000 / 240)
                // start and end are epoch seconds. The reply's data.result holds one entry per
                // series, each with metric labels and values given as [seconds, "value"] pairs.
                val url = "${ds.url.trimEnd('/')}/api/v1/query_range?query=${URLEncoder.encode(p.query, "UTF-8")}&start=${(now - rangeMs) / 1000}&end=${now / 1000}&step=$step"
                val result = JSONObject(fetch(url, ds.headers)).getJSONObject("data").getJSONArray("result")
                (0 until result.length()).map { i ->
                    val r = result.getJSONObject(i)
                    val metric = r.optJSONObject("metric")
                    // Every label except __name__ joins into "k=v,k=v" to name the line.
                    val nameFromLabels = metric?.keys()?.asSequence()?.filter { it != "__name__" }?.joinToString(",") { "$it=${metric.getString(it)}" }
                    // The query text is used when the result has neither labels nor a metric name,
                    // because optString returns "" rather than null.
                    val name = nameFromLabels?.takeIf { it.isNotBlank() } ?: metric?.optString("__name__")?.takeIf { it.isNotBlank() } ?: p.query.take(24)
                    // Series with no points are filtered out afterwards. If none remain, the
                    // labelled return leaves the whole withContext block with a PErr.
                    val values = r.getJSONArray("values")
                    // Seconds are scaled to milliseconds to match the other timed series. A value
                    // string that does not parse becomes NaN.
                    PLine(name, DoubleArray(values.length()) { values.getJSONArray(it).getDouble(0) * 1000 },
                        DoubleArray(values.length()) { values.getJSONArray(it).getString(1).toDoubleOrNull() ?: Double.NaN })
                }.filter { it.ys.isNotEmpty() }.ifEmpty { return@withContext PErr("Prometheus returned no series.") }.let { PSeries(it, true) }
            }
            else -> PErr("Unknown data source type.")
        }
    } catch (e: CancellationException) { throw e }
    catch (e: Exception) { PErr(e.message ?: e.javaClass.simpleName) } }

    /**
     * Entry point for plotting. The result passes through PlotRange.trim. A timed series that is
     * then left with no lines becomes a hint to widen the range, except on text panels.
     */
    suspend fun run(p: PPanel, ds: PDs, rangeMs: Long): PData {
        val d = PlotRange.trim(runRaw(p, ds, rangeMs), rangeMs)
        if (d is PSeries && d.timed && d.lines.isEmpty() && p.type != "text") return PErr("No points in this time range. Try a longer range.")
        return d
    }

    /** Plain-text dump of a source's raw response, with JSON pretty-printed where possible. */
    suspend fun raw(p: PPanel, ds: PDs?): String = withContext(Dispatchers.IO) {
        // A null source returns a prompt rather than an error.
        ds ?: return@withContext "Pick a data source first."
        try {
            // The remote branches cut their text to 6000 characters, while the local branch and
            // the fallback are not cut. The fallback renders one hour of plotted data through run
            // and formatData.
            when (ds.type) {
                "api" -> {
                    val t = Graph.api.get(apiRoute(p)).toString()
                    // Objects and arrays are re-serialised with a two-space indent, and a bare
                    // scalar is printed as it is.
                    when (val v = JSONTokener(t).nextValue()) { is JSONObject -> v.toString(2); is JSONArray -> v.toString(2); else -> v.toString() }.take(6000)
                }
                "http" -> { prettyJson(fetch(httpUrl(p, ds), ds.headers)).let { it.take(6000) } }
                "csv" -> fetch(httpUrl(p, ds), ds.headers).take(6000)
                "prom" -> fetch(ds.url.trimEnd('/') + "/api/v1/query?query=" + enc(p.query), ds.headers).take(6000)
                "stream" -> {
                    // A blank query lists all streams. Otherwise only the first name is shown,
                    // with a one-hour window and 20 entries.
                    if (p.query.isBlank()) Graph.api.get("/actions/streams").toString().take(6000)
                    else {
                        val name = names(p.query).first()
                        Graph.api.get("/actions/streams/" + enc(name) + "?window=3600&limit=20").toString().take(6000)
                    }
                }
                "local" -> {
                    // With no names given, every pushed local stream is shown. Each stream gets
                    // its last 8 values to two decimals, followed by its last 5 log lines.
                    val names = names(p.query).ifEmpty { PlotStreams.names() }
                    names.joinToString("\n\n") { n ->
                        "$n: " + PlotStreams.points(n).takeLast(8).joinToString(", ") { "%.2f".format(it.second) } +
                            PlotStreams.logs(n).takeLast(5).joinToString("") { "\n  ${it.level} ${it.msg}" }
                    }.ifBlank { "No pushed streams yet." }
                }
                else -> formatData(run(p, ds, 3_600_000L))   // any other source: show its plotted data as text
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, so cancelling the coroutine still works. Every other error
            // becomes text prefixed with "Error: ".
            if (e is CancellationException) throw e
            "Error: " + (e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Scalars, and anything that fails to parse, return the input text unchanged. Throwable is
     * caught, so errors from the tokenizer are absorbed as well.
     */
    private fun prettyJson(s: String): String = try {
        when (val v = JSONTokener(s).nextValue()) { is JSONObject -> v.toString(2); is JSONArray -> v.toString(2); else -> s }
    } catch (e: Throwable) { s }

    /**
     * Summarises each kind of PData. Series show their first 10 values to four decimals, and
     * tables and logs show their first 30 rows. This when has no else branch, so a new PData
     * subtype needs its own case here.
     */
    private fun formatData(data: PData) = when (data) {
        is PSeries -> data.lines.joinToString("\n\n") { l -> "${l.name} (${l.ys.size} points)\n" + l.ys.take(10).joinToString(", ") { "%.4f".format(it) } }
        is PTable -> (listOf(data.cols.joinToString(" | ")) + data.rows.take(30).map { it.joinToString(" | ") }).joinToString("\n")
        is PLogs -> data.lines.take(30).joinToString("\n") { "${it.level} ${it.msg}" }
        is PText -> data.text
        is PErr -> data.msg
    }

    // Stream names: comma-separated, trimmed, blanks dropped.
    internal fun names(q: String): List<String> = q.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    private fun linesOfStream(label: String, r: JsonElement, multi: Boolean): List<PLine> {
        val pts = arr(r, "points")
        // Every field any point carries gets its own line; plain-number
        // points fall back to a single "value" line.
        val fields = pts.flatMap { ((it as? JsonObject)?.get("fields") as? JsonObject)?.keys ?: emptySet() }.distinct()
        // fields holds the distinct field names across all points, in first-seen order. When no
        // point has fields, the single key "value" is used.
        val keys = fields.ifEmpty { listOf("value") }
        return keys.mapNotNull { k ->
            val pairs = pts.mapNotNull { el ->
                val x = str(el, "")?.toDoubleOrNull() ?: return@mapNotNull null
                val y = if (fields.isEmpty()) str(el, "")?.toDoubleOrNull()
                else ((((el as? JsonObject)?.get("fields") as? JsonObject)?.get(k)) as? JsonPrimitive)?.content?.toDoubleOrNull()
                y?.let { x to it }
            }
            // The "value" key takes the stream label. When several streams are plotted, field
            // lines are prefixed with the stream name, as in "cpu.user". A single stream uses the
            // bare field name.
            val name = when {
                k == "value" -> label
                multi -> "$label.$k"
                else -> k
            }
            PLine(name, pairs.map { it.first.toDouble() }.toDoubleArray(), pairs.map { it.second.toDouble() }.toDoubleArray())
        }.filter { it.ys.isNotEmpty() }
    }

    /**
     * Requests the range as a whole-second window, with limit and maxPoints of 1000 and agg=mean.
     * For example, a 6 h range becomes window=21600.
     */
    private suspend fun streamJson(name: String, rangeMs: Long) =
        Graph.api.get("/actions/streams/${enc(name)}?window=${rangeMs / 1000}&limit=1000&maxPoints=1000&agg=mean")

    internal suspend fun streamData(p: PPanel, rangeMs: Long): PData {
        val names = PlotEngine.names(p.query)
        if (names.isEmpty()) return PErr("Enter a stream name, or tap Detect fields to see your streams.")
        // A logs panel merges the log entries of every named stream and sorts them by time. A
        // missing time becomes 0 and a missing level becomes "info". The message comes from msg,
        // then text, then an empty string.
        if (p.type == "logs") {
            val logs = names.flatMap { nm ->
                arr(streamJson(nm, rangeMs), "logs").map { PLog(str(it, "")?.toDoubleOrNull()?.toLong() ?: 0L, (str(it, "level") ?: "info").lowercase(), str(it, "msg") ?: str(it, "text") ?: "") }
            }.sortedBy { it.t }
            return if (logs.isEmpty()) PErr("No log lines for ${names.joinToString(", ")} in this time range.") else PLogs(logs)
        }
        // Line names get a stream prefix only when more than one stream is queried.
        val lines = names.flatMap { nm ->
            try { val r = streamJson(nm, rangeMs); linesOfStream(nm, r, names.size > 1) }
            // A failing ".live" stream contributes no lines; other failures propagate.
            catch (e: Exception) {
                if (e is CancellationException) throw e
                // A failing stream whose name ends in ".live" is skipped, so the other streams
                // stay plotted. Any other failure leaves streamData and, under runRaw, becomes a
                // PErr.
                if (nm.endsWith(".live")) emptyList() else throw e
            }
        }
        return if (lines.isEmpty()) PErr("No points yet in ${names.joinToString(", ")} for this time range.") else PSeries(lines, true)
    }

    // A query starting with "http" is used as is; otherwise it is appended
    // to the data source's URL.
    internal fun httpUrl(p: PPanel, ds: PDs): String {
        val q = p.query
        if (q.startsWith("http")) return q
        val base = ds.url.trimEnd('/')
        val slash = if (q.isNotEmpty()) {
            if (q.startsWith("/") || q.startsWith("?")) "" else "/"
        } else ""
        return "$base$slash$q"
    }

    /**
     * names pairs each stream key with its display label. Points older than since are dropped, and
     * a stream with no points left is left out entirely.
     */
    internal fun seriesFromStreams(names: List<Pair<String, String>>, since: Long): PData {
        val lines = names.mapNotNull { (name, label) ->
            val pts = PlotStreams.points(name).filter { it.first >= since }
            if (pts.isEmpty()) null else PLine(label, pts.map { it.first.toDouble() }.toDoubleArray(), pts.map { it.second }.toDoubleArray())
        }
        return if (lines.isEmpty()) PErr("No points yet. Data appears as it is pushed or sampled.") else PSeries(lines, true)
    }

    // Synthetic data for the test source: sine, walk, random, logs, table,
    // or a default mix of three lines over at least the last hour.
    internal fun test(p: PPanel, now: Long, range: Long): PData {
        val end = now
        // The span is at least one hour and is split into 240 steps. For example, a 15 min range
        // still covers 60 min with 15 s steps, and a 24 h range gives 6 min steps.
        val span = maxOf(range, 60 * 60 * 1000L)
        val step = span / 240
        // Query names are case-insensitive. Anything unrecognised, "mix" included, falls through
        // to the three-line default.
        return when (p.query.lowercase()) {
            "sine" -> PSeries(listOf(
                PLine("sine", timeAxis(240, end, span, step), sineValues(240, end, span, step, 900_000.0, 40.0, 50.0))
            ), true)
            "walk" -> PSeries(listOf(
                PLine("walk", timeAxis(240, end, span, step), walkValues(end, 240, 1L))
            ), true)
            "random" -> {
                // Seeding with end / 5000 fixes the random values for each 5 s bucket of the
                // clock, so refreshes within one bucket redraw the same data.
                val random = Random(end / 5_000)
                PSeries(listOf(
                    PLine("random", timeAxis(240, end, span, step), DoubleArray(240) { random.nextDouble() * 100.0 })
                ), true)
            }
            "logs" -> {
                val levels = listOf("info", "info", "info", "debug", "warn", "error")
                val messages = listOf(
                    "request served", "cache hit", "job finished", "retrying upstream",
                    "slow query 812 ms", "connection reset by peer", "user signed in", "queue depth 12",
                )
                val random = Random(end / 5_000)
                // Builds 40 log lines spaced 7 s apart, newest first, covering the last 273 s.
                PLogs(List(40) { index ->
                    PLog(end - index * 7_000L, levels[random.nextInt(levels.size)], messages[random.nextInt(messages.size)])
                })
            }
            "table" -> PTable(
                listOf("Service", "Status", "Latency ms", "Errors"),
                listOf(
                    listOf("api", "", "42", "0"),
                    listOf("worker", "", "118", "2"),
                    listOf("", "", "9", "0"),
                    listOf("cache", "degraded", "310", "14"),
                    listOf("cron", "down", "-", "31"),
                )
            )
            else -> PSeries(listOf(
                PLine("sine", timeAxis(240, end, span, step), sineValues(240, end, span, step, 900_000.0, 30.0, 50.0)),
                PLine("slow", timeAxis(240, end, span, step), sineValues(240, end, span, step, 2_400_000.0, 20.0, 40.0)),
                PLine("walk", timeAxis(240, end, span, step), walkValues(end, 240, 2L)),
            ), true)
        }
    }

    /**
     * Times are evenly spaced from end - span. Because step is rounded down, the last point falls
     * about one step before end.
     */
    private fun timeAxis(count: Int, end: Long, span: Long, step: Long) =
        DoubleArray(count) { index -> (end - span + index * step).toDouble() }

    private fun sineValues(count: Int, end: Long, span: Long, step: Long, period: Double, amplitude: Double, base: Double) =
        DoubleArray(count) { index ->
            val time = (end - span + index * step).toDouble()
            // Time is absolute epoch milliseconds, so the phase follows the clock. One cycle lasts
            // 2π·period ms, about 94 min for 900000, and values range over base ± amplitude, such
            // as 10 to 90.
            base + amplitude * sin(time / period)
        }

    private fun walkValues(end: Long, count: Int, seed: Long): DoubleArray {
        // Seeded per 10-minute bin, so the walk stays the same within a bin.
        var value = 50.0
        // Adding seed makes the "walk" query (seed 1) and the default mix (seed 2) draw different
        // walks within the same bin. Each step is Gaussian with a standard deviation of 2,
        // starting from 50.
        val random = Random(end / 600_000L + seed)
        return DoubleArray(count) {
            value += random.nextGaussian() * 2.0
            value
        }
    }

    /** What the menus should pre-fill for a source: stream/series names, array paths found in the
     *  response (up to a few levels deep) and the flattened keys of one row. */
    suspend fun discover(p: PPanel, ds: PDs): PDisc = withContext(Dispatchers.IO) {
        try {
            when (ds.type) {
                "stream" -> {
                    // The series menu lists the fields of the first stream named in the query. It
                    // stays empty when no stream in the list has that name.
                    val all = Graph.api.get("/actions/streams").arr("streams")
                    val sel = names(p.query).firstOrNull()
                    val streams = all.mapNotNull { it.str("name") }
                    val series = all.firstOrNull { it.str("name") == sel }
                        ?.arr("fields")?.mapNotNull { (it as? JsonPrimitive)?.content } ?: emptyList()
                    PDisc(streams, emptyList(), series)
                }
                "local" -> PDisc(PlotStreams.names(), emptyList(), emptyList())
                "csv" -> PDisc(emptyList(), emptyList(), csvRows(fetch(httpUrl(p, ds), ds.headers)).firstOrNull()?.keys?.toList() ?: emptyList())
                "test" -> PDisc(listOf("sine", "random", "walk", "mix", "table", "logs"), emptyList(), emptyList())
                "tracker" -> PDisc(listOf("elo", "activity", "focus"), emptyList(), emptyList())
                "market" -> PDisc(
                    listOf("Binance:BTCUSDT:1h", "Binance:ETHUSDT:15m", "NSE:^NSEI:1d",
                        "US:^GSPC:1d", "CME:GC=F:1d"),
                    emptyList(), listOf("close", "open", "high", "low", "volume"),
                )
                "phone" -> PDisc(listOf("battery", "memory", "storage", "temp", "all"), emptyList(), emptyList())
                "api", "http" -> {
                    // As in runRaw, an api reply is turned into text so org.json can parse both
                    // kinds of source.
                    val txt = if (ds.type == "api") Graph.api.get(apiRoute(p)).toString() else fetch(httpUrl(p, ds), ds.headers)
                    val root = JSONTokener(txt).nextValue()
                    val keys = mutableListOf<String>()
                    // Collects the dotted paths of non-empty arrays, following the first element of each array.
                    fun walk(node: Any?, path: String, depth: Int) {
                        // Nodes deeper than 4 are not visited. For example,
                        // {"data":{"items":[{"tags":[1]}]}} yields "data.items" and
                        // "data.items.tags".
                        if (depth > 4) return
                        when (node) {
                            is JSONArray -> { if (node.length() > 0) keys += path; if (node.length() > 0) walk(node[0], path, depth + 1) }
                            is JSONObject -> for (k in node.keys()) if (node[k] is JSONArray || node[k] is JSONObject) walk(node[k], if (path.isEmpty()) k else "$path.$k", depth + 1)
                            else -> {}
                        }
                    }
                    walk(root, "", 0)
                    // Row keys come from the first element at the panel's path, or from the node
                    // itself when it is not an array. They are flattened by flatAll, so they
                    // include indices such as "a.0.b". A path that resolves to nothing yields just
                    // "value".
                    val base = if (p.path.isBlank()) root else jpath(root, p.path)
                    val first = if (base is JSONArray) (if (base.length() > 0) base[0] else null) else base
                    val rowKeys = flatAll(first).keys.toList()
                    PDisc(emptyList(), keys.distinct(), rowKeys)
                }
                else -> PDisc(emptyList(), emptyList(), emptyList())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // An error is shown inside the row-key menu as a single entry in parentheses.
            PDisc(emptyList(), emptyList(), listOf("(${e.message ?: "failed"})"))
        }
    }

    // Numeric coercion: numbers pass, booleans are 1 or 0, numeric strings
    // parse, percent strings ("72%") drop the sign, everything else is NaN.
    fun num(o: Any?): Double = when (o) {
        is Number -> o.toDouble()
        is Boolean -> if (o) 1.0 else 0.0
        is String -> o.trim().removeSuffix("%").toDoubleOrNull() ?: Double.NaN
        else -> Double.NaN
    }

    // Parses ISO-8601 (timezone or bare - a bare timestamp is taken as local
    // time), SQL datetime, and epoch seconds or millis. Returns epoch milliseconds.
    fun ts(o: Any?): Double {
        val n = num(o)
        // Plain numbers, numeric strings included, are read as epoch milliseconds above 1e11 and
        // as epoch seconds above 1e8. For example, 1700000000 becomes 1.7e12 ms. Smaller values,
        // zero and negatives give NaN.
        if (!n.isNaN()) return if (n > 1e11) n else if (n > 1e8) n * 1000 else Double.NaN
        val s = o as? String ?: return Double.NaN
        // Tried in order: a date-time with an offset, then an Instant, then a local date-time in
        // the device's zone. For that last form, spaces become 'T', so a SQL "yyyy-MM-dd HH:mm:ss"
        // value parses. A date with no time fails all three and gives NaN.
        return runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli().toDouble() }.getOrNull()
            ?: runCatching { Instant.parse(s).toEpochMilli().toDouble() }.getOrNull()
            ?: runCatching { LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toDouble() }.getOrNull()
            ?: Double.NaN
    }

    internal suspend fun textData(p: PPanel, ds: PDs, rangeMs: Long): PData {
        // Insertion order is kept, so the default rendering lists values in the order they were
        // found.
        val vals = LinkedHashMap<String, Any?>()
        when (ds.type) {
            "local" -> {
                // Each local stream contributes its latest value, or null when it has none.
                for (nm in PlotEngine.names(p.query)) vals[nm] = PlotStreams.points(nm).lastOrNull()?.second
            }
            "stream" -> {
                // Only the first stream name is used.
                val nm = PlotEngine.names(p.query).firstOrNull() ?: return PErr("Enter a stream name.")
                val r = streamJson(nm, rangeMs)
                (arr(r, "points").lastOrNull() as? JsonObject)?.let { pt ->
                    pt[""]?.let { vals[""] = (it as? JsonPrimitive)?.content }
                    pt[""]?.let { vals[""] = (it as? JsonPrimitive)?.content?.toDoubleOrNull() }
                    (pt["fields"] as? JsonObject)?.forEach { (k, v) -> vals[k] = (v as? JsonPrimitive)?.content?.let { it.toDoubleOrNull() ?: it } }
                }
                // The latest log entry adds the msg and level keys.
                arr(r, "logs").lastOrNull()?.let { log ->
                    vals["msg"] = str(log, "msg"); vals["level"] = str(log, "level")
                }
            }
            "http" -> {
                // The reply is narrowed by path, an array is reduced to its first element, and the
                // result is flattened with flatAll into dotted keys.
                var root: Any? = JSONTokener(fetch(httpUrl(p, ds), ds.headers)).nextValue()
                if (p.path.isNotBlank()) root = jpath(root, p.path)
                if (root is JSONArray) root = if (root.length() > 0) root.get(0) else null
                flatAll(root).forEach { (k, v) -> vals[k] = v }
            }
            else -> {
                // Any other source, take the latest value of each time series.
                val d = run(p.copy(type = "timeseries"), ds, rangeMs)
                // The copy changes the panel type, so runRaw does not route back into textData.
                // Each line's last non-NaN value is stored under the line name. A result that is
                // not a series, a PErr included, is replaced by this message.
                val lines = (d as? PSeries)?.lines ?: return PErr("This source has no values to show as text.")
                lines.forEach { vals[it.name] = it.ys.lastOrNull { y -> !y.isNaN() } }
            }
        }
        return PText(render(p.tpl, vals.toMap()))
    }

    private fun render(tpl: String, vals: Map<String, Any?>): String {
        // Without a template, up to 14 values are listed as "key: value" lines.
        if (tpl.isBlank()) return vals.entries.take(14).joinToString("\n") { (k, v) -> "$k: $v" }
        return Regex("").replace(tpl) { m ->
            val parts = m.groupValues[1].trim().split(*charArrayOf())
            // A placeholder whose name is missing, or whose value is null, renders as "?".
            val v = vals[parts[0].trim()] ?: return@replace "?"
            if (parts.size > 1) {
                val x = num(v)
                if (!x.isNaN()) return@replace String.format("%." + (parts[1].trim().toIntOrNull() ?: 2) + "", num(v))
            }
            // Whole doubles below 1e15 in magnitude print without a decimal point, so 42.0 shows
            // as 42. NaN prints as "NaN".
            if (v is Double && v == floor(v) && abs(v) < 1e15) v.toLong().toString() else v.toString()
        }
    }

    internal fun dayly(name: String, v: List<Double>): PData {
        val now = System.currentTimeMillis().toDouble()
        // Places values one per day ending now, 86,400,000 ms apart. For example, three values get
        // the times now - 2 days, now - 1 day and now.
        return PSeries(listOf(PLine(name, DoubleArray(v.size) { now - (v.size - 1 - it) * 86_400_000.0 }, v.toDoubleArray())), timed = true)
    }

    internal fun toData(rows: List<Map<String, Any?>>, p: PPanel): PData {
        if (rows.isEmpty()) return PErr("The query returned no rows.")
        // Columns are the union of all row keys in first-seen order, so rows with differing keys
        // still line up.
        val cols = rows.flatMap { it.keys }.distinct()
        val time = setOf("time", "timestamp", "", "", "date", "@timestamp")
        val sev = setOf("level", "severity", "")
        val msg = setOf("message", "msg", "log", "text", "line")
        // Tables keep at most 500 rows, and missing or null cells become empty strings.
        return when (p.type) {
            "table", "" -> PTable(cols, rows.take(500).map { r -> cols.map { r[it]?.toString() ?: "" } })
            "logs" -> {
                // The time column is p.x, or else the first column whose lowercased name is in the
                // time set. Without one, every line gets time 0.
                val tk = p.x.ifBlank { null } ?: cols.firstOrNull { it.lowercase() in time }
                val lk = cols.firstOrNull { it.lowercase() in sev }
                // The message column falls back to the last column when no name matches. A missing
                // level becomes "info".
                val mk = p.y.ifBlank { null } ?: cols.firstOrNull { it.lowercase() in msg } ?: cols.last()
                PLogs(rows.map { r -> PLog(if (tk != null) (ts(r[tk]).takeIf { !it.isNaN() }?.toLong() ?: 0L) else 0L, lk?.let { r[it]?.toString() ?: "info" }?.lowercase() ?: "info", r[mk]?.toString() ?: "") })
            }
            else -> {
                val chartTime = setOf("time", "timestamp", "", "", "date", "@timestamp", "")
                // An x column is chosen automatically only if its name is in chartTime and its
                // first five rows all parse as timestamps.
                val xk = p.x.ifBlank { null } ?: cols.firstOrNull { k -> rows.take(5).all { !ts(it[k]).isNaN() } && k.lowercase() in chartTime }
                // Without explicit y fields, every other column with a numeric value in its first
                // ten rows is plotted.
                val ysk = p.y.split(',').map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty {
                    cols.filter { it != xk && rows.take(10).any { r -> !num(r[it]).isNaN() } }
                }
                // The chart is timed only if the first five rows of x all parse. Otherwise x
                // becomes the row index, and p.x can serve as a label column instead.
                val timed = xk != null && rows.take(5).all { !ts(it[xk]).isNaN() }
                // An untimed chart can carry a label per point. The label column is p.x if it
                // names a column, or else the first non-y column whose first five rows are neither
                // numbers nor timestamps.
                val lk = if (timed) null else (
                    p.x.takeIf { it.isNotBlank() && it in cols }
                        ?: cols.firstOrNull { it !in ysk && rows.take(5).all { r -> num(r[it]).isNaN() && ts(r[it]).isNaN() } }
                    )
                val lines = ysk.mapNotNull { yk ->
                    val idx = rows.indices.filter { !num(rows[it][yk]).isNaN() }
                    val base = idx.map { i -> (if (timed) ts(rows[i][xk!!]) else i.toDouble()) to num(rows[i][yk]) }
                    // Timed points are sorted by time. Untimed points keep row order, so the
                    // labels built from idx stay aligned with them.
                    val pts = if (timed) base.sortedBy { it.first } else base
                    PLine(yk, pts.map { it.first }.toDoubleArray(), pts.map { it.second }.toDoubleArray(),
                        if (lk != null) idx.map { rows[it][lk]?.toString() ?: "" } else null)
                }.filter { it.ys.isNotEmpty() }
                if (lines.isEmpty()) PErr("No numeric fields found. Set the Y fields.") else PSeries(lines, timed)
            }
        }
    }
}
