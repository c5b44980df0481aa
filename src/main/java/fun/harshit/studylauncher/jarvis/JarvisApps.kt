package `fun`.harshit.studylauncher.jarvis

/**
 * The suite side of Jarvis: the qualified tool names, routing, the short blurb
 * per tool, and which tools to pre-pull for auto context. Apps that never
 * shipped descriptors keep working through [known]; apps that did ship them win.
 */
object JarvisApps {

    /**
     * Provider authority for a package, e.g. "com.example.keelgym" becomes
     * "com.example.keelgym.tools".
     */
    fun authority(pkg: String) = "$pkg.tools"
    /**
     * "com.example.keelgym" becomes "keelgym"; any other package keeps only its last segment, e.g.
     * "org.x.foo" becomes "foo".
     */
    fun appId(pkg: String) = pkg.removePrefix("com.example.").substringAfterLast('.')
    /** Qualified name the Brain uses: `keelgym.gym_prs`. */
    fun qualify(app: String, tool: String) = "$app.$tool"

    /** Package names of the suite apps. */
    val KNOWN_PACKAGES = listOf(
        "com.example.studymedia", "com.example.studybooks", "com.example.keelbrowser",
        "com.example.keeldeck", "com.example.keelflow", "com.example.keelgym",
        "com.example.keelkeyboard", "com.example.keelmail", "com.example.studymarkets",
        "com.example.studynews", "com.example.keelstore", "com.example.keelvpn",
        "com.example.leetcodecompanion",
    )

    /** Fallback blurbs + param hints for tools without shipped descriptors;
     *  a shipped description wins in [specs]. */
    private val known: Map<String, Pair<String, String>> = mapOf(
        // keelgym
        "gym_last_workout" to ("Last logged workout: exercises, sets, weights, date" to ""),
        "gym_prs" to ("Personal records per lift" to "exercise?"),
        "gym_volume" to ("Training volume over a period" to "days?"),
        "gym_log_set" to ("Log a set in the current workout" to "exercise, reps, weight"),
        "gym_start_workout" to ("Start a workout (from a program day or empty)" to "program?, day?"),
        "gym_ask" to ("Ask the gym coach app a question" to "question"),
        "gym_program_list" to ("The training programs" to ""),
        "gym_nutrition_today" to ("Calories and macros eaten today" to ""),
        "gym_nutrition_log_add" to ("Log food" to "name, kcal, protein?"),
        "health_summary" to ("Health summary (steps, sleep, weight) if the owner enabled it" to ""),
        // keelmail
        "mail_status" to ("Mail accounts and unread counts" to ""),
        "mail_unread" to ("Unread mail list (sender, subject)" to "account?"),
        "mail_search" to ("Search mail" to "q"),
        "mail_read" to ("Read one message" to "id"),
        "mail_compose" to ("Prepare a draft" to "to, subject, body"),
        "mail_send" to ("Send mail (needs the owner's yes)" to "to, subject, body"),
        // studymedia
        "media_status" to ("What is playing" to ""),
        "media_play" to ("Play" to "query?"),
        "media_pause" to ("Pause" to ""),
        // keelvpn
        "vpn_status" to ("VPN state" to ""),
        "vpn_connect" to ("Connect the VPN" to ""),
        "vpn_disconnect" to ("Disconnect the VPN" to ""),
        // keelflow
        "flow_status" to ("Keel Flow state and kill switch" to ""),
        "flow_list" to ("List automations" to ""),
        "flow_fire" to ("Fire an external-trigger automation" to "flow"),
        "flow_log" to ("Recent automation runs" to ""),
        // studynews / markets
        "news" to ("Headlines" to "topic?, limit?"),
        "cricket_scores" to ("Live cricket scores" to ""),
        "markets_quote" to ("Price quote" to "symbol"),
        "markets_strategy_list" to ("Saved trading strategies" to ""),
        // keelbrowser / keeldeck / keelkeyboard / keelstore / studybooks
        "browser_tabs" to ("Open browser tabs" to ""),
        "browser_open_url" to ("Open a URL" to "url"),
        "browser_read_page" to ("Text of the current page" to ""),
        "deck_status" to ("PC deck status" to ""),
        "deck_press" to ("Press a deck button" to "id"),
        "keyboard_status" to ("Keyboard status" to ""),
        "store_list" to ("Apps in the Keel Store and their updates" to ""),
        "books_progress" to ("Reading progress" to ""),
    )

    /** Resolves a qualified "app.tool" name (or a bare tool name) to its provider. */
    fun route(name: String, providers: List<ProviderInfo>): Pair<ProviderInfo, String>? {
        // Splits on the first dot only, so the tool part may itself contain dots. A leading dot
        // (index 0) makes the name count as bare.
        val dot = name.indexOf('.')
        return if (dot > 0) {
            // Only the app part is lowercased; tool names match case-sensitively.
            val app = name.substring(0, dot).lowercase()
            val tool = name.substring(dot + 1)
            // Only the first provider with this app id is checked. If it lacks the tool, the
            // result is null with no fallback to other providers.
            providers.firstOrNull { it.app == app }
                ?.takeIf { tool in it.tools }?.let { it to tool }
        } else {
            // Bare name: the first provider that exports it.
            providers.firstOrNull { name in it.tools }?.let { it to name }
        }
    }

    /** Sensitivity declared by the tool's shipped descriptor, or null. */
    fun sensitivity(name: String, providers: List<ProviderInfo>): String? =
        route(name, providers)?.let { (info, tool) ->
            info.descriptor(tool)?.sensitivity
        }

    /** The Brain's menu: shipped descriptors where apps shipped them, the
     *  known-blurb fallback otherwise. */
    fun specs(providers: List<ProviderInfo>): List<ToolSpec> = providers.flatMap { info ->
        info.tools.map { tool ->
            info.descriptor(tool)?.takeIf { it.description.isNotBlank() }?.let {
                // A shipped descriptor wins only with a non-blank description; a blank one falls
                // through to the known blurbs.
                ToolSpec(qualify(info.app, tool), it.description, it.params)
            } ?: run {
                // A tool unknown here gets its name as the blurb and no param hints, e.g.
                // "deck_reboot" in keeldeck becomes "deck reboot (keeldeck)".
                val (about, params) = known[tool] ?: ("${tool.replace('_', ' ')} (${info.app})" to "")
                ToolSpec(qualify(info.app, tool), about, params)
            }
        }
    }

    /** Summary tools per app for auto context. [summaryCalls] prefers an
     *  app-shipped `<app>_summary` tool, else these fallbacks, and only when
     *  the provider exports the tool. health_summary stays out. */
    val SUMMARY: Map<String, List<Pair<String, String>>> = mapOf(
        "keelgym" to listOf("gym_last_workout" to "{}", "gym_prs" to "{}", "gym_nutrition_today" to "{}"),
        "keelmail" to listOf("mail_status" to "{}"),
        "keelmarkets" to emptyList(),
        "studymarkets" to listOf("markets_strategy_list" to "{}"),
        "studynews" to listOf("cricket_scores" to "{}"),
        "studymedia" to listOf("media_status" to "{}"),
        "studybooks" to listOf("books_progress" to "{}"),
        "keelvpn" to listOf("vpn_status" to "{}"),
        "keelflow" to listOf("flow_status" to "{}"),
        "keelbrowser" to listOf("browser_tabs" to "{}"),
        "keeldeck" to listOf("deck_status" to "{}"),
        "keelkeyboard" to listOf("keyboard_status" to "{}"),
        "keelstore" to listOf("store_list" to "{}"),
    )

    /**
     * One shipped *_summary tool replaces the app's whole fallback list. Only the first such tool
     * per provider is used, always with "{}" as args. Apps missing from SUMMARY contribute
     * nothing.
     */
    fun summaryCalls(providers: List<ProviderInfo>): List<Triple<ProviderInfo, String, String>> =
        providers.flatMap { info ->
            val shipped = info.tools.firstOrNull { it.endsWith("_summary") && it != "health_summary" }
            when {
                // health_summary was excluded when picking shipped, so it never lands here.
                shipped != null -> listOf(Triple(info, shipped, "{}"))
                else -> (SUMMARY[info.app] ?: emptyList()).filter {
                    // A fallback is called only when the provider exports it; health_summary is
                    // dropped even if listed.
                    it.first in info.tools && it.first != "health_summary"
                }.map { Triple(info, it.first, it.second) }
            }
        }
}
