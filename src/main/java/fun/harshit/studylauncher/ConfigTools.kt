package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.BooksTools
import `fun`.harshit.studylauncher.data.MediaTools
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PlotStore
import `fun`.harshit.studylauncher.data.YouTubeTools
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import `fun`.harshit.studylauncher.ui.CustomTheme
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * The assistant's settings and data tools: launcher settings (through [Config], with its
 * hard-lock guards), the theme, plot dashboards, market alerts, backtests and paper strategies,
 * news feeds, the interview radar, cricket follows, and the books, media, YouTube and suite
 * tools. Runs off the main thread.
 */
object ConfigTools {

    private val OWN = setOf(
        "config_list", "config_get", "config_set",
        "theme_get", "theme_export", "theme_import", "theme_set", "theme_set_many", "theme_set_ext",
        "theme_save", "theme_load", "theme_delete", "theme_reset",
        "nano_probe",
        "plot_list", "plot_export", "plot_import", "plot_delete",
        "alert_list", "alert_create", "alert_delete", "alert_enable",
        "backtest_run",
        "strategies_list", "strategy_get", "paper_stop", "paper_reset", "paper_delete",
        "news_feeds_list", "news_feed_set",
        "radar_watch_list", "radar_watch_set",
        "cricket_follow_get", "cricket_follow_set",
    )

    val NAMES: Set<String> = OWN + BooksTools.NAMES + MediaTools.NAMES + YouTubeTools.NAMES + SuiteTools.NAMES

    /** A non-blank argument as text (numbers and booleans too), or null. */
    fun s(a: JsonObject, k: String): String? = (a[k] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }

    /** Loose boolean: true/yes/on/1 and false/no/off/0; null for anything else. */
    fun pb(v: String?): Boolean? = ScreenWindows.truthy(v)

    /** Runs one tool; [fromTool] keeps Config's guards on (the user's own Settings screen passes false). */
    fun run(name: String, a: JsonObject, fromTool: Boolean): String {
        when (name) {
            in BooksTools.NAMES -> return BooksTools.run(name, a)
            in MediaTools.NAMES -> return MediaTools.run(name, a)
            in YouTubeTools.NAMES -> return YouTubeTools.run(name, a)
            in SuiteTools.NAMES -> return SuiteTools.run(name, a)
        }
        return runBlocking {
            runCatching { own(name, a, fromTool) }.getOrElse { "$name failed: ${it.message?.take(200)}" }
        }
    }

    private suspend fun own(name: String, a: JsonObject, fromTool: Boolean): String { return when (name) {
        "config_list" -> Config.list(s(a, "tab"), s(a, "query"))
        "config_get" -> Config.get(s(a, "id") ?: s(a, "setting") ?: "")
        "config_set" -> {
            val id = s(a, "id") ?: s(a, "setting") ?: return "Give the setting id (see config_list)."
            Config.set(id, s(a, "value").orEmpty(), fromTool)
        }
        "theme_get" -> CustomTheme.describe()
        "theme_export" -> CustomTheme.exportSpec(s(a, "name").orEmpty())
        "theme_import" -> CustomTheme.importSpec(s(a, "json") ?: s(a, "spec") ?: return "Give the theme JSON.")
        "theme_set" -> CustomTheme.setColor(s(a, "id").orEmpty(), s(a, "color").orEmpty())
        "theme_set_many" -> {
            val colors = a["colors"] as? JsonObject ?: return "Give colors as {id: \"#RRGGBB\"}."
            CustomTheme.setMany(colors.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { k to it } }.toMap())
        }
        "theme_set_ext" -> {
            val group = s(a, "group") ?: return "Give group, key and value."
            val key = s(a, "key") ?: return "Give group, key and value."
            val raw = a["value"] as? JsonPrimitive
            val value: Any? = raw?.contentOrNull?.let { it.toDoubleOrNull() ?: it }
            CustomTheme.setExt(group, key, value); "Theme $group.$key set."
        }
        "theme_save" -> CustomTheme.save(s(a, "name") ?: return "Give a name.")
        "theme_load" -> CustomTheme.load(s(a, "name") ?: return "Give a name.")
        "theme_delete" -> CustomTheme.delete(s(a, "name") ?: return "Give a name.")
        "theme_reset" -> CustomTheme.reset(s(a, "id"))
        "nano_probe" -> runProbe(a).toString()
        "plot_list" -> PlotStore.dashboards().joinToString("\n") { "• ${it.title} (${it.panels.size} panels)" }.ifBlank { "No dashboards." }
        "plot_export" -> {
            val title = s(a, "title") ?: return "Give the dashboard title (see plot_list)."
            val d = PlotStore.dashboards().firstOrNull { it.title.equals(title, ignoreCase = true) } ?: return "No dashboard called $title."
            PlotStore.export(d, PlotStore.sources())
        }
        "plot_import" -> {
            val (d, msg) = PlotStore.`import`(s(a, "json") ?: return "Give the dashboard JSON.")
            if (d != null) { PlotStore.addDashboard(d); "Imported ${d.title}." } else msg
        }
        "plot_delete" -> if (PlotStore.deleteDashboard(s(a, "title").orEmpty())) "Deleted." else "No such dashboard."
        "alert_list" -> fetchAlertRules()
        "alert_create" -> {
            val rule = a["rule"] as? JsonObject ?: JsonObject(a.filterKeys { it != "confirmed" })
            postAlerts(rule); "Alert saved."
        }
        "alert_enable" -> setAlert(a)
        "alert_delete" -> { deleteAlert(s(a, "id") ?: return "Give the alert id (see alert_list)."); "Alert deleted." }
        "backtest_run" -> {
            val list = a["strategies"] as? JsonArray
            val spec = a["spec"] as? JsonObject
            (when {
                list != null -> postBacktestList(list)
                spec != null -> postBacktest(spec)
                else -> postBacktestBody(a)
            }).toString().take(6000)
        }
        "strategies_list" -> listPaperText().toString()
        "strategy_get" -> strategyDetail(a).toString()
        "paper_stop", "paper_reset", "paper_delete" -> strategyAction(a, name)
        "news_feeds_list" -> feedsSummary()
        "news_feed_set" -> {
            val id = s(a, "id") ?: return "Give the feed id (see news_feeds_list)."
            val on = pb(s(a, "enabled") ?: s(a, "on")) ?: return "enabled must be true or false."
            setFeedEnabled(id, on); "Feed ${if (on) "on" else "off"}."
        }
        "radar_watch_list" -> watchInterviewRadar()
        "radar_watch_set" -> {
            val cs = s(a, "companies")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty).orEmpty()
            watchCompanies(cs); "Watching ${cs.size} companies."
        }
        "cricket_follow_get" -> followCricket()
        "cricket_follow_set" -> updateCricketFollow(a)
        else -> "Unknown settings tool."
    } }

    // ---- markets ----

    /**
     * Deletion is a POST whose body holds only the id.
     */
    private suspend fun deleteAlert(alertId: String): Any? =
        Graph.api.post("/actions/markets/alerts/delete", buildJsonObject { put("id", alertId) })

    private suspend fun fetchAlertRules(): String {
        val alerts = Graph.api.get("/actions/markets/alerts") as JsonElement
        // Each rule becomes one bullet; anything but enabled "false", even a missing field, shows
        // (on). Raw JSON is cut to 300 characters.
        val items = alerts.arr("rules").joinToString("\n") { alert ->
            val flag = if (alert.str("enabled") == "false") " (off)" else " (on)"
            "• ${alert.str("name")} [id ${alert.str("id")}] ${alert.str("market")} " +
                "${alert.str("symbol")} ${alert.str("interval")}$flag: ${alert.toString().take(300)}"
        }
        // No rules means a blank string.
        return items.ifBlank { "No alerts." }
    }

    /**
     * Sends the whole rule object; setAlert saves changes through this endpoint too.
     */
    private suspend fun postAlerts(full: JsonObject): Any? = Graph.api.post("/actions/markets/alerts", full)

    private suspend fun setAlert(a: JsonObject): String {
        val alertId = s(a, "id") ?: return "Give the alert id (see alert_list)."
        // on takes precedence over enabled; a null result is refused.
        val wantOn = pb(s(a, "on") ?: s(a, "enabled"))
            ?: return "on must be true or false."
        val rules = Graph.api.get("/actions/markets/alerts") as JsonElement
        // A match that is not a JSON object counts as not found.
        val current = rules.arr("rules").firstOrNull { it.str("id") == alertId } as? JsonObject
            ?: return "No alert with id $alertId."
        // The whole current rule is posted back with only enabled replaced, so its other fields keep
        // their values.
        Graph.api.post("/actions/markets/alerts", JsonObject(current + ("enabled" to JsonPrimitive(wantOn))))
        return if (wantOn) "Alert on." else "Alert off."
    }

    /**
     * The spec object is sent unchanged as the request body.
     */
    private suspend fun postBacktest(spec: JsonObject): Any? =
        Graph.api.post("/actions/markets/backtest", spec)

    /**
     * Same endpoint as postBacktest; the body is posted as given.
     */
    private suspend fun postBacktestBody(body: JsonObject): Any? =
        Graph.api.post("/actions/markets/backtest", body)

    private suspend fun postBacktestList(list: JsonArray): Any? =
        Graph.api.post("/actions/markets/backtest", buildJsonObject {
            // The list goes under strategies; other backtest calls send their own body.
            put("strategies", list)
        })

    /**
     * Passes the result of Paper.listText through unchanged, typed as Any?.
     */
    private suspend fun listPaperText(): Any? = Paper.listText()

    private suspend fun strategyDetail(a: JsonObject): Any? {
        // id is used before name; with neither, a hint is returned and nothing is looked up.
        val id = s(a, "id") ?: s(a, "name") ?: return "Give the strategy id (see strategies_list)."
        return Paper.detailText(id)
    }

    private suspend fun strategyAction(a: JsonObject, name: String): String {
        val paper = Paper
        // id is tried first, then name.
        val strategyId = s(a, "id") ?: s(a, "name")
            ?: return "Give the strategy id (see strategies_list)."
        val strategy = paper.find(strategyId)
            ?: return "No such strategy. Use strategies_list."

        // Live strategies need an explicit confirmed:true before they are touched.
        if (strategy.mode.equals("live", ignoreCase = true) &&
            (a["confirmed"] as? JsonPrimitive)?.content != "true"
        ) {
            return "${strategy.name} is a LIVE strategy. Stopping, resetting or " +
                "deleting it is for you to do in Strategies, or the owner must confirm " +
                "and the call must carry confirmed:true."
        }

        // Any name other than paper_stop or paper_reset deletes the strategy.
        return when (name) {
            "paper_stop" -> { paper.control(strategy.id, "stop"); "Stopped ${strategy.name}." }
            "paper_reset" -> {
                val amount = s(a, "capital")?.toDoubleOrNull()
                // capital is optional, but if given it must parse above 0, so "0" or "abc" is refused.
                if (s(a, "capital") != null && (amount == null || amount <= 0))
                    return "capital must be a number above 0."
                // A null amount resets with the strategy's current capital.
                paper.control(strategy.id, "reset", amount)
                "Reset ${strategy.name}${amount?.let { " with capital $it" } ?: " (same capital)"}."
            }
            else -> { paper.remove(strategy.id); "Deleted ${strategy.name}." }
        }
    }

    // ---- news, radar, cricket ----

    private suspend fun feedsSummary(): String {
        val feeds = Graph.api.get("/actions/news/feeds").arr("feeds")
        // Any enabled value other than the text "false" shows as on.
        val text = feeds.joinToString("\n") { f ->
            val on = if (f.str("enabled") == "false") "off" else "on"
            "• ${f.str("id")} | ${f.str("name")} | ${f.str("category")} | $on"
        }
        // An empty feed list gives a blank string, shown as "No feeds." instead.
        return text.ifBlank { "No feeds." }
    }

    /**
     * Sends only id and enabled as a JSON boolean, and returns the raw reply.
     */
    private suspend fun setFeedEnabled(id: String, on: Boolean): Any =
        Graph.api.post(
            "/actions/news/feeds",
            buildJsonObject {
                put("id", id)
                put("enabled", on)
            },
        )

    /**
     * Raw JSON text cut to its first 1500 characters; anything longer is dropped.
     */
    private suspend fun watchInterviewRadar(): String =
        Graph.api.get("/actions/interview-radar/watch").toString().take(1500)

    /**
     * Sends the whole list as one companies array; an empty list sends [].
     */
    private suspend fun watchCompanies(cs: List<String>): Any =
        Graph.api.post(
            "/actions/interview-radar/watch",
            buildJsonObject { put("companies", buildJsonArray { for (c in cs) add(c) }) },
        )

    /**
     * Raw JSON text cut to its first 1500 characters; anything longer is dropped.
     */
    private suspend fun followCricket(): String =
        Graph.api.get("/actions/cricket/follow").toString().take(1500)

    private suspend fun updateCricketFollow(a: JsonObject): String {
        // A reply that is not an object is treated as empty, so only the patch is sent.
        val j = Graph.api.get("/actions/cricket/follow") as? JsonObject ?: JsonObject(emptyMap())
        val teams = s(a, "teams")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
        val events = s(a, "events")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
        val patch = HashMap<String, JsonElement>().apply {
            if (teams != null) put("teams", buildJsonArray { teams.forEach { add(it) } })
            if (events != null) put("events", buildJsonArray { events.forEach { add(it) } })
            // A bad wide value returns before the post, so nothing is saved.
            s(a, "wide")?.let { wide ->
                put("wide", JsonPrimitive(pb(wide) ?: return "wide must be true or false."))
            }
        }
        // Patch keys win over fetched ones; fields not given keep their current values.
        Graph.api.post("/actions/cricket/follow", JsonObject(j + patch))
        return "Cricket follow updated."
    }

    // ---- on-phone model ----

    private suspend fun runProbe(a: JsonObject): Any? {
        // A missing prompt is passed on as an empty string.
        val prompt = s(a, "prompt").orEmpty()
        return NanoProbe.run(prompt)
    }
}
