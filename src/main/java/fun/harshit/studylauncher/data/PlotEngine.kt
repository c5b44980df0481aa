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

    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .build()

    // Routes are appended to the data source's base URL, never taken as a full address.
    internal fun apiRoute(p: PPanel): String {
        val q = p.query.trim()
        if (q.startsWith("http")) throw RuntimeException("Use a route on your server like /actions/markets/funding, not a full address.")
        return if (q.startsWith("/")) q else "/$q"
    }

    internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    internal fun fetch(url: String, headers: String): String {
        val b = Request.Builder().url(url)
        headers.lines().forEach { l ->
            val i = l.indexOf(':')
            if (i > 0) b.header(l.substring(0, i).trim(), l.substring(i + 1).trim())
        }
        http.newCall(b.build()).execute().use { res ->
            if (!res.isSuccessful) throw RuntimeException("HTTP ${res.code} from the data source")
            return res.body?.string() ?: ""
        }
    }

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
        if (out.size > 600) return out
        when (v) {
            is JSONObject -> if (depth < 6) {
                val ks = v.keys()
                while (ks.hasNext()) {
                    val k = ks.next()
                    flatAll(v.get(k), "$prefix$k.", depth + 1, out)
                }
            }
            is JSONArray -> if (depth < 6) {
                val n = minOf(v.length(), 20)
                for (i in 0 until n) flatAll(v.get(i), "$prefix$i.", depth + 1, out)
            }
            else -> out[prefix.ifEmpty { "value" }.removeSuffix(".")] = if (v == JSONObject.NULL) null else v
        }
        return out
    }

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
        val node = if (path.isNotBlank()) jpath(root, path) else root
        return when (node) {
            is JSONArray -> (0 until node.length()).map { val o = node.get(it); if (o is JSONObject) flat(o) else mapOf("value" to o) }
            is JSONObject -> {
                // An object holding any nested object or array becomes one
                // flattened row; otherwise each key becomes a {key, value} row.
                val keys = node.keys().asSequence().toList()
                if (keys.any { node.get(it) is JSONObject || node.get(it) is JSONArray }) listOf(flat(node))
                else keys.map { mapOf("key" to it, "value" to node.get(it)) }
            }
            else -> emptyList()
        }
    }

    internal fun csvRows(text: String): List<Map<String, Any?>> {
        val lines = text.lines().filter { it.isNotBlank() }
        if (lines.size < 2) return emptyList()
        fun split(s: String): List<String> {
            val out = mutableListOf<StringBuilder>(StringBuilder()); var q = false
            for (ch in s) { if (ch == '"') q = !q else if (ch == ',' && !q) out.add(StringBuilder()) else out.last().append(ch) }
            return out.map { it.toString() }
        }
        val h = split(lines[0]).map { it.trim() }
        return lines.drop(1).map { l -> split(l).let { v -> h.mapIndexed { i, k -> k to v.getOrNull(i)?.trim() }.toMap() } }
    }

    private suspend fun runRaw(p: PPanel, ds: PDs, rangeMs: Long): PData = withContext(Dispatchers.IO) {
        when (ds.type) {
            "local" -> {
                val names = PlotEngine.names(p.query)
                if (names.isEmpty()) return@withContext PErr("Enter a stream name, or tap Detect fields to see your streams.")
                seriesFromStreams(names.map { it to it }, System.currentTimeMillis() - rangeMs)
            }
            "stream" -> streamData(p, rangeMs)
            "test" -> test(p, System.currentTimeMillis(), rangeMs)
            else -> {
                val url = if (ds.type == "rest") ds.url.trimEnd('/') + apiRoute(p) else httpUrl(p, ds)
                val body = fetch(url, ds.headers)
                val trimmed = body.trim()
                when {
                    trimmed.startsWith("[") || trimmed.startsWith("{") -> {
                        val rows = rowsOf(JSONTokener(trimmed).nextValue(), p.path)
                        if (rows.isEmpty()) PErr(if (p.path.isNotBlank()) "Path \"${p.path}\" matched nothing. Check the response shape." else "The response had no rows to plot.")
                        else toData(rows, p)
                    }
                    trimmed.lines().firstOrNull()?.contains(",") == true -> toData(csvRows(trimmed), p)
                    else -> PText(trimmed)
                }
            }
        }
    }

    suspend fun run(p: PPanel, ds: PDs, rangeMs: Long): PData {
        val d = PlotRange.trim(runRaw(p, ds, rangeMs), rangeMs)
        if (d is PSeries && d.timed && d.lines.isEmpty() && p.type != "text") return PErr("No points in this time range. Try a longer range.")
        return d
    }

    suspend fun raw(p: PPanel, ds: PDs): PData = withContext(Dispatchers.IO) {
        when (ds.type) {
            "http", "rest" -> PText(fetch(if (ds.type == "rest") ds.url.trimEnd('/') + apiRoute(p) else httpUrl(p, ds), ds.headers))
            else -> PText("Raw mode works on HTTP sources.")
        }
    }

    // Stream names: comma-separated, trimmed, blanks dropped.
    internal fun names(q: String): List<String> = q.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    private fun linesOfStream(label: String, r: JsonElement, multi: Boolean): List<PLine> {
        val pts = arr(r, "points")
        // Every field any point carries gets its own line; plain-number
        // points fall back to a single "value" line.
        val fields = pts.flatMap { ((it as? JsonObject)?.get("fields") as? JsonObject)?.keys ?: emptySet() }.distinct()
        val keys = fields.ifEmpty { listOf("value") }
        return keys.mapNotNull { k ->
            val pairs = pts.mapNotNull { el ->
                val x = str(el, "")?.toDoubleOrNull() ?: return@mapNotNull null
                val y = if (fields.isEmpty()) str(el, "")?.toDoubleOrNull()
                else ((((el as? JsonObject)?.get("fields") as? JsonObject)?.get(k)) as? JsonPrimitive)?.content?.toDoubleOrNull()
                y?.let { x to it }
            }
            val name = when {
                k == "value" -> label
                multi -> "$label.$k"
                else -> k
            }
            PLine(name, pairs.map { it.first.toDouble() }.toDoubleArray(), pairs.map { it.second.toDouble() }.toDoubleArray())
        }.filter { it.ys.isNotEmpty() }
    }

    private suspend fun streamJson(name: String, rangeMs: Long) =
        Graph.api.get("/actions/streams/${enc(name)}?window=${rangeMs / 1000}&limit=1000&maxPoints=1000&agg=mean")

    internal suspend fun streamData(p: PPanel, rangeMs: Long): PData {
        val names = PlotEngine.names(p.query)
        if (names.isEmpty()) return PErr("Enter a stream name, or tap Detect fields to see your streams.")
        if (p.type == "logs") {
            val logs = names.flatMap { nm ->
                arr(streamJson(nm, rangeMs), "logs").map { PLog(str(it, "")?.toDoubleOrNull()?.toLong() ?: 0L, (str(it, "level") ?: "info").lowercase(), str(it, "msg") ?: str(it, "text") ?: "") }
            }.sortedBy { it.t }
            return if (logs.isEmpty()) PErr("No log lines for ${names.joinToString(", ")} in this time range.") else PLogs(logs)
        }
        val lines = names.flatMap { nm ->
            try { val r = streamJson(nm, rangeMs); linesOfStream(nm, r, names.size > 1) }
            // A failing ".live" stream contributes no lines; other failures propagate.
            catch (e: Exception) {
                if (e is CancellationException) throw e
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
        val span = maxOf(range, 60 * 60 * 1000L)
        val step = span / 240
        return when (p.query.lowercase()) {
            "sine" -> PSeries(listOf(
                PLine("sine", timeAxis(240, end, span, step), sineValues(240, end, span, step, 900_000.0, 40.0, 50.0))
            ), true)
            "walk" -> PSeries(listOf(
                PLine("walk", timeAxis(240, end, span, step), walkValues(end, 240, 1L))
            ), true)
            "random" -> {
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

    private fun timeAxis(count: Int, end: Long, span: Long, step: Long) =
        DoubleArray(count) { index -> (end - span + index * step).toDouble() }

    private fun sineValues(count: Int, end: Long, span: Long, step: Long, period: Double, amplitude: Double, base: Double) =
        DoubleArray(count) { index ->
            val time = (end - span + index * step).toDouble()
            base + amplitude * sin(time / period)
        }

    private fun walkValues(end: Long, count: Int, seed: Long): DoubleArray {
        // Seeded per 10-minute bin, so the walk stays the same within a bin.
        var value = 50.0
        val random = Random(end / 600_000L + seed)
        return DoubleArray(count) {
            value += random.nextGaussian() * 2.0
            value
        }
    }

    suspend fun discover(p: PPanel, ds: PDs): Pair<List<String>?, String> = withContext(Dispatchers.IO) {
        try {
            when (val d = run(p, ds, Bucket.Range[StudyStore.rangeIx].span)) {
                is PSeries -> {
                    val lines = d.lines
                    val fields = lines.map { it.name }.distinct()
                    val eg = fields.firstOrNull()?.let { f ->
                        "$f: " + lines.first { it.name == f }.ys.filter { !it.isNaN() }.let { ys -> if (ys.isEmpty()) "-" else ys.takeLast(3).joinToString(", ") { v -> tick(v) } }
                    }
                    fields to (eg ?: "No numeric fields found yet.")
                }
                is PErr -> null to d.msg
                else -> null to "Nothing to detect here."
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null to (e.message ?: "Detection failed.")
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
        if (!n.isNaN()) return if (n > 1e11) n else if (n > 1e8) n * 1000 else Double.NaN
        val s = o as? String ?: return Double.NaN
        return runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli().toDouble() }.getOrNull()
            ?: runCatching { Instant.parse(s).toEpochMilli().toDouble() }.getOrNull()
            ?: runCatching { LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toDouble() }.getOrNull()
            ?: Double.NaN
    }

    internal suspend fun textData(p: PPanel, ds: PDs, rangeMs: Long): PData {
        val vals = LinkedHashMap<String, Any?>()
        when (ds.type) {
            "local" -> {
                for (nm in PlotEngine.names(p.query)) vals[nm] = PlotStreams.points(nm).lastOrNull()?.second
            }
            "stream" -> {
                val nm = PlotEngine.names(p.query).firstOrNull() ?: return PErr("Enter a stream name.")
                val r = streamJson(nm, rangeMs)
                (arr(r, "points").lastOrNull() as? JsonObject)?.let { pt ->
                    pt[""]?.let { vals[""] = (it as? JsonPrimitive)?.content }
                    pt[""]?.let { vals[""] = (it as? JsonPrimitive)?.content?.toDoubleOrNull() }
                    (pt["fields"] as? JsonObject)?.forEach { (k, v) -> vals[k] = (v as? JsonPrimitive)?.content?.let { it.toDoubleOrNull() ?: it } }
                }
                arr(r, "logs").lastOrNull()?.let { log ->
                    vals["msg"] = str(log, "msg"); vals["level"] = str(log, "level")
                }
            }
            "http" -> {
                var root: Any? = JSONTokener(fetch(httpUrl(p, ds), ds.headers)).nextValue()
                if (p.path.isNotBlank()) root = jpath(root, p.path)
                if (root is JSONArray) root = if (root.length() > 0) root.get(0) else null
                flatAll(root).forEach { (k, v) -> vals[k] = v }
            }
            else -> {
                // Any other source, take the latest value of each time series.
                val d = run(p.copy(type = "timeseries"), ds, rangeMs)
                val lines = (d as? PSeries)?.lines ?: return PErr("This source has no values to show as text.")
                lines.forEach { vals[it.name] = it.ys.lastOrNull { y -> !y.isNaN() } }
            }
        }
        return PText(render(p.tpl, vals.toMap()))
    }

    private fun render(tpl: String, vals: Map<String, Any?>): String {
        if (tpl.isBlank()) return vals.entries.take(14).joinToString("\n") { (k, v) -> "$k: $v" }
        return Regex("").replace(tpl) { m ->
            val parts = m.groupValues[1].trim().split(*charArrayOf())
            val v = vals[parts[0].trim()] ?: return@replace "?"
            if (parts.size > 1) {
                val x = num(v)
                if (!x.isNaN()) return@replace String.format("%." + (parts[1].trim().toIntOrNull() ?: 2) + "", num(v))
            }
            if (v is Double && v == floor(v) && abs(v) < 1e15) v.toLong().toString() else v.toString()
        }
    }

    internal fun dayly(name: String, v: List<Double>): PData {
        val now = System.currentTimeMillis().toDouble()
        return PSeries(listOf(PLine(name, DoubleArray(v.size) { now - (v.size - 1 - it) * 86_400_000.0 }, v.toDoubleArray())), timed = true)
    }

    internal fun toData(rows: List<Map<String, Any?>>, p: PPanel): PData {
        if (rows.isEmpty()) return PErr("The query returned no rows.")
        val cols = rows.flatMap { it.keys }.distinct()
        val time = setOf("time", "timestamp", "", "", "date", "@timestamp")
        val sev = setOf("level", "severity", "")
        val msg = setOf("message", "msg", "log", "text", "line")
        return when (p.type) {
            "table", "" -> PTable(cols, rows.take(500).map { r -> cols.map { r[it]?.toString() ?: "" } })
            "logs" -> {
                val tk = p.x.ifBlank { null } ?: cols.firstOrNull { it.lowercase() in time }
                val lk = cols.firstOrNull { it.lowercase() in sev }
                val mk = p.y.ifBlank { null } ?: cols.firstOrNull { it.lowercase() in msg } ?: cols.last()
                PLogs(rows.map { r -> PLog(if (tk != null) (ts(r[tk]).takeIf { !it.isNaN() }?.toLong() ?: 0L) else 0L, lk?.let { r[it]?.toString() ?: "info" }?.lowercase() ?: "info", r[mk]?.toString() ?: "") })
            }
            else -> {
                val chartTime = setOf("time", "timestamp", "", "", "date", "@timestamp", "")
                val xk = p.x.ifBlank { null } ?: cols.firstOrNull { k -> rows.take(5).all { !ts(it[k]).isNaN() } && k.lowercase() in chartTime }
                val ysk = p.y.split(',').map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty {
                    cols.filter { it != xk && rows.take(10).any { r -> !num(r[it]).isNaN() } }
                }
                val timed = xk != null && rows.take(5).all { !ts(it[xk]).isNaN() }
                val lk = if (timed) null else (
                    p.x.takeIf { it.isNotBlank() && it in cols }
                        ?: cols.firstOrNull { it !in ysk && rows.take(5).all { r -> num(r[it]).isNaN() && ts(r[it]).isNaN() } }
                    )
                val lines = ysk.mapNotNull { yk ->
                    val idx = rows.indices.filter { !num(rows[it][yk]).isNaN() }
                    val base = idx.map { i -> (if (timed) ts(rows[i][xk!!]) else i.toDouble()) to num(rows[i][yk]) }
                    val pts = if (timed) base.sortedBy { it.first } else base
                    PLine(yk, pts.map { it.first }.toDoubleArray(), pts.map { it.second }.toDoubleArray(),
                        if (lk != null) idx.map { rows[it][lk]?.toString() ?: "" } else null)
                }.filter { it.ys.isNotEmpty() }
                if (lines.isEmpty()) PErr("No numeric fields found. Set the Y fields.") else PSeries(lines, timed)
            }
        }
    }
}
