/*
 * Keeps the plotting configuration in the key-value store as JSON text: a list of data sources, a
 * list of dashboards with their panels, the selected dashboard id and one-time migration flags.
 * Readers parse the stored text and fall back to built-in defaults when the key is absent or the
 * text fails to parse. Writers serialize a whole list back over its key, so every change is a
 * read-modify-write of the full list. The synchronized methods share this object's lock, so those
 * sequences do not interleave with each other. Import and export turn a dashboard into portable
 * JSON and back, naming sources instead of using local ids and masking headers.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Plot's configuration store: dashboards with their panels, and data sources, each kept
 * as JSON in the kv table.
 *
 * Dashboards also export/import as a single shareable JSON text.
 */
object PlotStore {

    // ---- selected dashboard ----

    fun select(id: String) = Graph.store.kvPut("plot_sel", id)
    /**
     * Falls back to an empty string when nothing has been stored under the key.
     */
    fun selected(): String = kv("plot_sel") ?: ""

    // ---- data source registry ----
    // Until something has been saved, the built-in defaults are returned.

    fun sources(): List<PDs> = runCatching {
        // Because runCatching is inline, this return leaves sources() itself, so an absent key
        // yields the defaults without any parsing.
        val raw = kv("plot_ds") ?: return defaultSources()
        val a = JSONArray(raw)
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            // A malformed element, such as one missing id, name or type, throws and sends the
            // whole list to the defaults through getOrElse, not just that element; url and headers
            // default to empty strings.
            PDs(
                id = o.getString("id"),
                name = o.getString("name"),
                type = o.getString("type"),
                url = o.optString("url"),
                headers = o.optString("headers"),
            )
        }
    }.getOrElse { defaultSources() }

    /**
     * Overwrites the stored value with exactly this list, so the caller must pass every source it
     * wants kept.
     */
    @Synchronized
    fun saveSources(l: List<PDs>) {
        Graph.store.kvPut("plot_ds", JSONArray(l.map { d ->
            JSONObject().put("id", d.id).put("name", d.name).put("type", d.type)
                .put("url", d.url).put("headers", d.headers)
        }).toString())
    }

    /**
     * These constant ids match the ds values used by the default dashboard's panels, so those
     * panels resolve without any saved registry.
     */
    private fun defaultSources() = listOf(
        PDs("ds-phone", "This phone", "phone"),
        PDs("ds-test", "Test signals", "test"),
        PDs("ds-market", "Markets", "market"),
        PDs("ds-tracker", "LeetCode tracker", "tracker"),
        PDs("ds-local", "Pushed data", "local"),
    )

    // ---- dashboards ----

    fun dashboards(): List<PDash> = runCatching {
        val raw = kv("plot_dash") ?: return defaultDashboards()
        val a = JSONArray(raw)
        val list = (0 until a.length()).map { dashFrom(a.getJSONObject(it)) }
        // An empty stored array also yields the defaults, so deleting the last dashboard makes the
        // default Overview dashboard reappear on the next read.
        if (list.isEmpty()) defaultDashboards() else list
    }.getOrElse { defaultDashboards() }

    @Synchronized
    fun saveDashboards(l: List<PDash>) {
        Graph.store.kvPut("plot_dash", JSONArray(l.map { dashJson(it) }).toString())
    }

    /** Adds [d], replacing any dashboard with the same title (ignoring case), and selects it. */
    @Synchronized
    fun addDashboard(d: PDash) {
        // The new dashboard is appended at the end. For example, adding "Server" while "server"
        // exists drops the old entry whatever its id.
        saveDashboards(dashboards().filter { !it.title.equals(d.title, ignoreCase = true) } + d)
        select(d.id)
    }

    @Synchronized
    fun deleteDashboard(title: String): Boolean {
        val all = dashboards()
        val targets = all.filter { it.title.equals(title, ignoreCase = true) }
        if (targets.isEmpty()) return false     // nothing matched
        // Removes by id rather than by title, so every case-insensitive title match goes at once.
        val left = all.filterNot { d -> targets.any { it.id == d.id } }
        saveDashboards(left)
        // Reselects only when a removed dashboard was the selected one, picking the first
        // remaining id, or the empty string when none remain.
        if (targets.any { it.id == selected() }) select(left.firstOrNull()?.id ?: "")
        return true
    }

    /** Import = a brand-new dashboard every time (fresh ids; no overwrite of yours). */
    @Synchronized
    fun `import`(text: String): Pair<PDash?, String> = try {
        val j = JSONObject(text.trim())
        val panels = j.optJSONArray("panels")
        // A failed require throws IllegalArgumentException, and its message reaches the caller
        // through the error text built in the catch below.
        require(panels != null && panels.length() > 0) { "it has no panels" }
        // Reject panel types that PlotTypes doesn't know.
        for (i in 0 until panels.length()) {
            // A panel without a type counts as timeseries, the same default that panelFrom
            // applies.
            val t = panels.getJSONObject(i).optString("type", "timeseries")
            require(PlotTypes.PANELS.any { it.first == t }) {
                "panel ${i + 1} has an unknown type \"$t\" (use ${PlotTypes.PANELS.joinToString("|") { it.first }})"
            }
        }
        // Sources added in this loop are seen by later iterations and by the panel re-pointing
        // below, so two entries with one name create only one source.
        var sources = sources()
        j.optJSONArray("datasources")?.let { da ->
            for (i in 0 until da.length()) {
                val s = da.getJSONObject(i)
                val name = s.getString("name")
                // never import a "(hidden)" placeholder as a real header
                val headers = s.optString("headers").let { if (it == "(hidden)") "" else it }
                // dedupe by NAME only: same name ⇒ reuse existing (and never overwrite creds)
                if (sources.none { it.name == name })
                    sources = sources + PDs(newId(), name, s.optString("type", "http"), s.optString("url"), headers)
            }
            // Sources are persisted here, but the dashboard itself is only returned; nothing in
            // this method writes it.
            saveSources(sources)
        }
        val fresh = dashFrom(j).let { d ->
            // A range PlotRange can't parse falls back to "".
            val range = d.range.takeIf { PlotRange.parse(it) != null } ?: ""
            d.copy(range = range, panels = d.panels.map { p ->
                p.copy(range = p.range.takeIf { PlotRange.parse(it) != null } ?: "")
            })
        }.let { d ->
            d.copy(id = newId(), panels = d.panels.map { p ->
                val panelId = newId()
                // re-point by source name or id when we can, else keep the reference as is
                val noteds = sources.firstOrNull { it.name == p.ds || it.id == p.ds }?.id ?: p.ds
                p.copy(id = panelId, ds = noteds)
            })
        }
        Pair(fresh, "Imported \"${fresh.title}\" with ${fresh.panels.size} panels.")
    } catch (e: Exception) {
        // Rethrows cancellation so that a cancelled coroutine is not reported as an invalid
        // dashboard.
        if (e is CancellationException) throw e
        Pair(null, "That isn't a valid dashboard: ${e.message}")
    }

    /**
     * Export carries the dashboard AND the data-source definitions it depends on,
     * but credentials (auth headers) are never included: a source with headers
     * only says "(hidden)".
     */
    fun export(d: PDash, srcs: List<PDs>): String {
        val j = dashJson(d)
        // The source defs (by id) this dashboard actually references, once each.
        val used = d.panels.mapNotNull { p -> srcs.firstOrNull { it.id == p.ds } }.distinct()
        val panels = j.getJSONArray("panels")
        for (i in 0 until panels.length()) {
            val o = panels.getJSONObject(i)
            o.remove("id")                           // ids are local noise; on import every panel gets a fresh id
            // Refer to the source by NAME instead of its local id.
            val s = srcs.firstOrNull { it.id == o.optString("ds") }
            if (s != null) o.put("ds", s.name)
        }
        // The dashboard id is dropped too; import assigns a new one regardless.
        j.remove("id")
        // Header values never leave the device. A non-blank value becomes the "(hidden)" marker,
        // which import turns back into an empty string.
        j.put("datasources", JSONArray(used.map { d2 ->
            JSONObject().put("name", d2.name).put("type", d2.type)
                .put("url", d2.url).put("headers", if (d2.headers.isBlank()) "" else "(hidden)")
        }))
        // Indented by two spaces so the shared text is readable.
        return j.toString(2)
    }

    // ---- one-time migrations ----

    /** Adds the stream source and the "Server" dashboard once. */
    @Synchronized
    fun migrate(): Int {
        // Returns 0 when the flag is already set and 1 when this call ran, whether or not anything
        // had to be added.
        if (kv("plot_mig1") == "1") return 0
        var list = sources()
        if (list.none { it.type == "stream" }) {
            list = list + PDs("ds-stream", "Server streams", "stream")
            saveSources(list)
        }
        // This first() cannot fail because the block above ensures a stream source exists. An
        // existing stream source keeps its own id and is reused.
        val streamId = list.first { it.type == "stream" }.id
        val dashes = dashboards()
        // Checked by id, so a retitled Server dashboard is not added a second time.
        if (dashes.none { it.id == "dash-server" }) {
            val panels = listOf(
                PPanel("s1", "CPU, memory, disk", "timeseries", streamId,
                    query = "server.cpu,server.mem,server.disk", unit = "%", refresh = 20, size = 2),
                PPanel("s2", "Errors per minute", "bars", streamId,
                    query = "metric.leetcode-tracker.errors,metric.system.errors,metric.nginx.access.errors",
                    refresh = 30),
                PPanel("s3", "Radar posts", "timeseries", streamId, query = "radar.posts", refresh = 60),
                PPanel("s4", "App log", "logs", streamId, query = "log.leetcode-tracker", refresh = 10, size = 2),
                PPanel("s5", "System log", "logs", streamId, query = "log.system", refresh = 15),
                PPanel("s6", "Nginx access", "logs", streamId, query = "log.nginx.access", refresh = 15),
                PPanel("s7", "Cron jobs", "logs", streamId,
                    query = "log.cron.interview-radar,log.cron.mock-interview-radar", refresh = 30),
            )
            saveDashboards(dashes + PDash("dash-server", "Server", panels))
        }
        // The flag is set only after both saves, so an exception midway leaves the migration to
        // run again on the next call.
        Graph.store.kvPut("plot_mig1", "1")
        return 1
    }

    /** Fixes the "s2" query and adds the missing log panels to the "Server" dashboard once. */
    @Synchronized
    fun migrate2() {
        if (kv("plot_mig2") == "1") return
        val list = dashboards()
        if (list.any { it.id == "dash-server" }) {
            // Falls back to the literal ds-stream id when no stream source exists, so the new
            // panels still get a reference.
            val streamId = sources().firstOrNull { it.type == "stream" }?.id ?: "ds-stream"
            saveDashboards(list.map { d ->
                if (d.id != "dash-server") d else {
                    // Only panel s2 changes. Its query moves to metric names under the metric.log
                    // prefix, and every other panel is kept unchanged.
                    val kept = d.panels.map { p ->
                        if (p.id == "s2") p.copy(
                            query = "metric.log.leetcode-tracker.errors,metric.log.system.errors,metric.log.nginx.access.errors"
                        ) else p
                    }
                    // Panels whose ids already exist are filtered out, so a rerun without the flag
                    // does not duplicate them.
                    val added = listOf(
                        PPanel("s8", "Nginx errors", "logs", streamId, query = "log.nginx.error", refresh = 20),
                        PPanel("s9", "Solve polling", "logs", streamId,
                            query = "log.cron.poll-recent-solves", refresh = 30),
                        PPanel("s10", "Market alerts", "logs", streamId, query = "log.cron.market-alerts", refresh = 30),
                        PPanel("s11", "Contest alerts", "logs", streamId,
                            query = "log.cron.contest-alerts", refresh = 60),
                        PPanel("s12", "Radar backfill", "logs", streamId,
                            query = "log.cron.interview-radar-backfill", refresh = 60),
                    ).filter { n -> d.panels.none { it.id == n.id } }
                    // The added panels are placed before the existing ones.
                    d.copy(panels = added + kept)
                }
            })
        }
        Graph.store.kvPut("plot_mig2", "1")
    }

    /** Adds the api and stream sources and the "Funding" dashboard once. */
    @Synchronized
    fun migrate3() {
        if (kv("plot_mig3") == "1") return
        var list = sources()
        if (list.none { it.type == "api" }) list = list + PDs("ds-api", "Server data", "api")
        if (list.none { it.type == "stream" }) list = list + PDs("ds-stream", "Server streams", "stream")
        // Saved even when nothing was appended, which rewrites the current list unchanged.
        saveSources(list)
        // Both first() calls succeed because the lines above append any missing api or stream
        // source.
        val apiId = list.first { it.type == "api" }.id
        val streamId = list.first { it.type == "stream" }.id
        val dashes = dashboards()
        // Keyed by the fixed id, so the Funding dashboard is created only once even if its title
        // was changed.
        if (dashes.none { it.id == "dash-funding" }) {
            val panels = listOf(
                PPanel("f1", "Funding now: biggest rates", "table", apiId,
                    query = "/actions/markets/funding?top=30", path = "rows",
                    y = "symbol,lastFundingRatePct,modelNowPct,projectedFinalPct,annualizedPct,intervalHours,minutesToNext,signal",
                    refresh = 60, size = 3),
                PPanel("f2", "Carry: yearly % from funding", "bars", apiId,
                    query = "/actions/markets/funding?top=15", path = "rows", x = "symbol", y = "annualizedPct",
                    unit = "%", refresh = 120, size = 2),
                PPanel("f3", "BTC: Binance rate, our estimate, projection", "timeseries", streamId,
                    query = "funding.BTCUSDT.last,funding.BTCUSDT.model,funding.BTCUSDT.projected,funding.BTCUSDT.live",
                    unit = "%", refresh = 60, size = 2, range = "24h"),
                PPanel("f4", "ETH: Binance rate, our estimate, projection", "timeseries", streamId,
                    query = "funding.ETHUSDT.last,funding.ETHUSDT.model,funding.ETHUSDT.projected,funding.ETHUSDT.live",
                    unit = "%", refresh = 60, size = 2, range = "24h"),
                PPanel("f5", "BTC premium index", "timeseries", streamId,
                    query = "funding.BTCUSDT.premium", unit = "%", refresh = 60, size = 1, range = "24h"),
                PPanel("f6", "BTC settled funding, last year", "timeseries", apiId,
                    query = "/actions/markets/funding/history?symbol=BTCUSDT&days=365", path = "rows",
                    x = "t", y = "funding", unit = "%", refresh = 600, size = 2, range = "1y"),
                PPanel("f7", "ETH settled funding, last year", "timeseries", apiId,
                    query = "/actions/markets/funding/history?symbol=ETHUSDT&days=365", path = "rows",
                    x = "t", y = "funding", unit = "%", refresh = 600, size = 2, range = "1y"),
            )
            saveDashboards(dashes + PDash("dash-funding", "Funding", panels, "24h"))
        }
        Graph.store.kvPut("plot_mig3", "1")
    }

    /** Appends the ".live" series to the old three-series "f3"/"f4" queries once. */
    @Synchronized
    fun migrate4() {
        if (kv("plot_mig4") == "1") return
        val list = dashboards()
        if (list.any { it.id == "dash-funding" }) {
            saveDashboards(list.map { d ->
                if (d.id != "dash-funding") d else d.copy(panels = d.panels.map { p ->
                    val symbol = when (p.id) {
                        "f3" -> "BTCUSDT"
                        "f4" -> "ETHUSDT"
                        else -> null
                    }
                    // Only the exact old three-series text is extended. For example,
                    // "funding.BTCUSDT.last,funding.BTCUSDT.model,funding.BTCUSDT.projected" gains
                    // ",funding.BTCUSDT.live", while any query the user edited stays as it is.
                    if (symbol != null &&
                        p.query == "funding.$symbol.last,funding.$symbol.model,funding.$symbol.projected"
                    ) p.copy(query = p.query + ",funding.$symbol.live") else p
                })
            })
        }
        // The flag is set even when no Funding dashboard exists, so a Funding dashboard added
        // later is not upgraded.
        Graph.store.kvPut("plot_mig4", "1")
    }

    // ---- internals ----

    private fun kv(k: String): String? = Graph.store.kvGet(k)

    /**
     * Base-36 text of the nanosecond clock; for example, a reading of 35 would give "z".
     */
    fun newId() = System.nanoTime().toString(36)

    fun dashFrom(o: JSONObject): PDash {
        // A missing panels array gives a dashboard with no panels, and a missing title becomes
        // "Dashboard".
        val panels = o.optJSONArray("panels") ?: JSONArray()
        return PDash(
            // ids are normally present, but an import may omit them
            id = o.optString("id").ifBlank { newId() },
            title = o.optString("title", "Dashboard"),
            panels = (0 until panels.length()).map { panelFrom(panels.getJSONObject(it)) },
            range = o.optString("range"),
        )
    }

    /**
     * Blank or absent ids get fresh ones, so every panel read back has an id. Refresh is clamped
     * to 2..3600 and size to 1..3; for example, refresh 1 becomes 2, refresh 7200 becomes 3600 and
     * size 0 becomes 1.
     */
    private fun panelFrom(o: JSONObject) = PPanel(
        id = o.optString("id").ifBlank { newId() },
        title = o.optString("title", "Panel"),
        type = o.optString("type", "timeseries"),
        ds = o.optString("ds"),
        query = o.optString("query"),
        path = o.optString("path"),
        x = o.optString("x"),
        y = o.optString("y"),
        unit = o.optString("unit"),
        min = o.optString("min"),
        max = o.optString("max"),
        thresholds = o.optString("thresholds"),
        refresh = o.optInt("refresh", 15).coerceIn(2, 3600),
        size = o.optInt("size", 1).coerceIn(1, 3),
        tpl = o.optString("tpl"),
        range = o.optString("range"),
    )

    /**
     * Writes every field, empty strings included, so the stored shape is the same for every
     * dashboard, and dashFrom reads it back.
     */
    fun dashJson(d: PDash): JSONObject = JSONObject().put("id", d.id).put("title", d.title)
        .put("range", d.range)
        .put("panels", JSONArray(d.panels.map { panelJson(it) }))

    /**
     * Must stay in step with panelFrom: a field written here but not read there is lost on the
     * next load.
     */
    private fun panelJson(p: PPanel) = JSONObject().put("id", p.id).put("title", p.title).put("type", p.type)
        .put("ds", p.ds).put("query", p.query).put("path", p.path)
        .put("x", p.x).put("y", p.y).put("unit", p.unit)
        .put("min", p.min).put("max", p.max).put("thresholds", p.thresholds)
        .put("refresh", p.refresh).put("size", p.size)
        .put("tpl", p.tpl).put("range", p.range)

    private fun defaultDashboards(): List<PDash> {
        val panels = listOf(
            PPanel("p1", "Battery", "gauge", "ds-phone", query = "battery", unit = "%",
                min = "0", max = "100", thresholds = "0:red,20:amber,50:green", refresh = 10),
            PPanel("p2", "Memory used", "stat", "ds-phone", query = "memory", unit = "%",
                thresholds = "0:green,70:amber,85:red", refresh = 10),
            PPanel("p3", "Phone over time", "timeseries", "ds-phone", query = "all", refresh = 10, size = 2),
            PPanel("p4", "Bitcoin, hourly", "timeseries", "ds-market", query = "Binance:BTCUSDT:1h",
                y = "close", refresh = 30, size = 2),
            PPanel("p5", "Elo history", "timeseries", "ds-tracker", query = "elo", refresh = 120),
            PPanel("p6", "Focus minutes a day", "bars", "ds-tracker", query = "focus",
                unit = "min", refresh = 120),
            PPanel("p7", "Signals", "timeseries", "ds-test", query = "mix", size = 2, refresh = 5),
            PPanel("p8", "Events", "logs", "ds-test", query = "logs", size = 2, refresh = 5),
            PPanel("p9", "Services", "table", "ds-test", query = "table", refresh = 30),
        )
        // Built anew on each call and never saved by the readers, so the defaults reach storage
        // only when a caller saves a list.
        return listOf(PDash("dash-home", "Overview", panels))
    }
}
