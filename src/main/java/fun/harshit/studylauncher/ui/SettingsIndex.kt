/*
 * Builds an in-memory search index for the settings screens, plus a helper that records a jump
 * request in the key-value store. The init block registers curated entries once through add, and
 * each entry is wrapped with a lowercased haystack of its title, extra words and category name.
 * Config settings get a separate haystack that is built lazily. Both search and searchRegistry
 * split the query into tokens and pass every token through score. They keep only items that match
 * all tokens and order them by ascending score. PAGE_NAMES maps page ids to category names, and
 * pageOfTab maps Config tabs to page ids.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Config
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Setting

/** Stores a request to go to [page] and [key], then bumps [GotoSignal.version]. */
fun settingsGoto(page: String, key: String = "") {
    val s = Graph.store
    // The request is saved as page and key joined by a pipe, so a call with the default key
    // stores, for example, "focus|". The write comes before the version bump, so anything reacting
    // to the bump can already read the new request.
    s.kvPut("settings_goto", "$page|$key"); GotoSignal.version++
}

/**
 * Initialisation order matters: PAGE_NAMES and entries are declared above the init block, and init
 * calls add, which builds SearchEntry objects that read PAGE_NAMES. Moving either property below
 * init would leave it uninitialised when add runs. The index is filled once, on first access to
 * the object.
 */
object SettingsIndex {
    /** Page id → display name of the hub category. */
    val PAGE_NAMES = linkedMapOf(
        "focus" to "Focus & lock",
        "home" to "Home & look",
        "apps" to "Apps & routines",
        "markets" to "Markets & charts",
        "companion" to "Companion",
        "" to "AI & phone control",
        "accounts" to "Accounts & tracker",
        "alerts" to "Notifications & alerts",
        "system" to "System & health",
    )

    /** Config setting id → the key of the curated entry that already covers it. */
    val COVERED = mapOf(
        "focusMode" to "focusmode", "dailyTarget" to "focusmode", "requireDaily" to "focusmode",
        "stakes" to "focusmode",
        "hardBlock" to "hardblock", "lockLayer" to "hardblock", "lockFriction" to "hardblock",
        "checkpoint" to "hardblock", "chargerWind" to "hardblock",
        "mindful" to "mindful", "referee" to "mindful", "textMode" to "mindful",
        "pomodoroWork" to "reminders", "pomodoroBreak" to "reminders", "briefing" to "reminders",
        "briefingHour" to "reminders", "nudge" to "reminders", "nudgeHour" to "reminders", "weekly" to "reminders",
        "callAlerts" to "callalerts", "callRing" to "callalerts",
        "shield" to "shield",
        "accent" to "look", "look" to "look", "aurora" to "look",
        "iconSize" to "look", "columns" to "look", "showLabels" to "look",
        "iconShape" to "look", "badges" to "look", "suggestions" to "look",
        "quickStrip" to "look", "wallpaperDim" to "look",
        "minimalHome" to "homelayout", "sidePanel" to "sidepanel",
        "agenda" to "weather", "weatherCity" to "weather",
        "serverTts" to "voice", "ttsVoice" to "voice", "" to "voice",
        "aiProvider" to "brain", "localLlmUrl" to "brain",
        "screenAgent" to "screenagent",
        "phoneBrain" to "phonebrain", "brainPromptMode" to "phonebrain",
    )

    /**
     * Curated entries kept in registration order. Because sortedBy is stable, entries with equal
     * scores come out in this order.
     */
    private val entries = mutableListOf<SearchEntry>()
    /** Lazily built search haystacks over [Config.all]: id, title, description,
     *  tab and the name of the page the tab belongs to. */
    private val regHay: List<Pair<Setting, String>> by lazy {
        // Built on the first searchRegistry call that has non-empty tokens, from Config.all as it
        // is at that moment. For a setting in tab "Plot", pageOfTab gives "markets" and pageName
        // gives "Markets & charts", so a query for "charts" can match it even if its own text
        // never says so.
        Config.all.map { s ->
            val hay = "${s.id} ${s.title} ${s.desc} ${s.tab} ${pageName(pageOfTab(s.tab))}".lowercase()
            s to hay
        }
    }

    /** [words] are extra search terms. */
    private fun add(title: String, sub: String, page: String, key: String, words: String = "") {
        // Page and key go into the hit unchanged. The subtitle is kept for display only, because
        // SearchEntry's haystack leaves it out.
        entries.add(SearchEntry(SettingsHit(title, sub, page, key), words))
    }

    class SearchEntry(val hit: SettingsHit, words: String) {
        /**
         * The haystack is the title, the extra words and the category name, lowercased; a page
         * missing from PAGE_NAMES adds nothing. For example, Pomodoro on page "alerts" with words
         * "timer" gives "pomodoro timer notifications & alerts".
         */
        val hay = "${hit.title} $words ${PAGE_NAMES[hit.page] ?: ""}".lowercase()
    }

    /** The hub page a Config tab's settings live under. */
    fun pageOfTab(tab: String) = when (tab) {
        "Look", "Home" -> "home"
        "Focus & lock" -> "focus"
        "News & cricket" -> "companion"
        "Markets", "Plot" -> "markets"
        "Life", "Media", "Books" -> "apps"
        "Voice & AI" -> ""
        "Alerts" -> "alerts"
        else -> "system"
    }

    /** Display name of [page], or [page] itself if it has none. */
    fun pageName(page: String) = PAGE_NAMES[page] ?: page

    /** How many jump points (curated + registry) live on a category. */
    fun count(page: String) = entries.count { it.hit.page == page && it.hit.key.isNotEmpty() } +
        Config.all.count { pageOfTab(it.tab) == page }

    /** Scores [toks] against a title and haystack; lower is better, null when a token doesn't match. */
    private fun score(toks: List<String>, title: String, hay: String): Int? {
        // Scores add up per token, so every token must match in one of the three ways, and a
        // single failing token drops the item. An empty token list would score 0, but both callers
        // return before reaching that case.
        var s = 0; val tl = title.lowercase()
        for (t in toks) {
            // fuzzyScore receives the title as written, while the substring checks use the
            // lowercased title and haystack.
            val e = fuzzyScore(t, title)
            // The return null in the else branch exits score itself, not just the when, which
            // discards any points already summed.
            s += when {
                e != null -> e                                          // typed the title, typo-tolerant
                // Reached only when fuzzyScore gives null. If it does for "timer" against the
                // Pomodoro entry, the token scores 3 here, plus 1 because "timer" is not in
                // "pomodoro", for a total of 4.
                t in hay -> 3                                           // synonym / word anywhere
                // The haystack is split again for each token that reaches this case. Pieces
                // shorter than 3 characters, such as "&", are skipped. A null fuzzyScore becomes
                // 9, so it fails the at-most-1 test. Tokens under 4 characters never get this typo
                // allowance on haystack words.
                t.length >= 4 && hay.split(*charArrayOf(' ', '\t', '\n')).any { it.length >= 3 && (fuzzyScore(t, it) ?: 9) <= 1 } -> 4 // fuzzy synonym
                else -> return null
            } + (if (t in tl) 0 else 1)                                 // title beats body
        }
        return s
    }

    /** Tokenised search over every registered [Setting]; lowest score first. */
    fun searchRegistry(q: String, limit: Int = 20): List<Setting> {
        // Lowercases, trims, splits on space, tab and newline, and drops empty pieces, so "  Focus
        // Hours " becomes focus and hours. A blank query returns before regHay is touched, so it
        // never triggers the lazy build.
        val toks = q.lowercase().trim().split(*charArrayOf(' ', '\t', '\n')).filter { it.isNotEmpty() }
        if (toks.isEmpty()) return emptyList()
        // Items scoring null are dropped, the rest are sorted ascending, and the list is cut to
        // limit only after sorting. A negative limit makes take throw.
        return regHay.mapNotNull { (s, hay) -> score(toks, s.title, hay)?.let { s to it } }
            .sortedBy { it.second }.map { it.first }.take(limit)
    }

    /** Tokenised search over the curated entries; lowest score first. */
    fun search(q: String, limit: Int = 30): List<SettingsHit> {
        val toks = q.lowercase().trim().split(*charArrayOf(' ', '\t', '\n')).filter { it.isNotEmpty() }
        if (toks.isEmpty()) return emptyList()
        // Scores against each entry's own title and prebuilt hay, so subtitles are not searched.
        // Several entries share a key, such as the four using "focusmode", so one query can return
        // several hits with the same page and key.
        return entries.mapNotNull { e -> score(toks, e.hit.title, e.hay)?.let { e.hit to it } }
            .sortedBy { it.second }.map { it.first }.take(limit)
    }

    /**
     * Each add appends in the order written here. An empty key marks a category-level row, which
     * count ignores. An empty page is the AI & phone control category, per PAGE_NAMES, not a
     * missing page.
     */
    init {
        // category index
        add("Focus & lock", "Lock distracting apps until you have studied", "focus", "", "category")
        add("Home & look", "Colours, icons, layout, gestures, weather", "home", "", "category theme appearance")
        add("Apps & routines", "Routines, places, modes", "apps", "", "category automation")
        add("Markets & charts", "Watchlist, charts, plots", "markets", "", "category stocks crypto")
        // Empty key even though this is not a category row, so count skips it. As a result,
        // count("markets") gets nothing from curated rows and equals the number of Config settings
        // whose tab is "Markets" or "Plot".
        add("Strategy trade alerts", "Notify when a published strategy enters or exits a paper trade", "markets", "", "strategies paper trading forward test sample data")
        add("Companion", "Cricket, news, handles, phone remote", "companion", "", "category leetcode")
        add("AI & phone control", "Brain, voice, screen agent", "", "", "category assistant llm")
        add("Accounts & tracker", "Tracker token, Google", "accounts", "", "category login")
        add("Notifications & alerts", "Call-style alerts, shield, reminders", "alerts", "", "category")
        add("System & health", "Self-check, updates, permissions, backup", "system", "", "category")

        // focus & lock
        add("Focus mode", "Lock distracting apps until your target is met", "focus", "focusmode", "lock target daily problems stakes require daily challenge hours start end")
        add("Distracting apps", "Choose which apps get locked", "focus", "focusmode", "pick apps list block")
        add("Focus hours", "When focus mode is active", "focus", "focusmode", "start end schedule time")
        add("Stakes", "Unlock-anyway passes raise tomorrow's target", "focus", "focusmode", "override pass penalty")
        add("Hard block", "Block locked apps from anywhere, not just home", "focus", "hardblock", "recents notifications")
        add("Focus guard setup (accessibility)", "Steps to enable the accessibility guard", "focus", "hardblock", "restricted settings allow greyed out android install guard service")
        add("Allowed apps (strict mode)", "Everything except the allowed list is blocked", "focus", "hardblock", "strict whitelist exceptions")
        add("Test the lock", "Pretend the target is not met for 5 minutes", "focus", "hardblock", "try trial")
        // the lock layer
        add("Study screen over the lock screen", "Show progress when the display turns on", "focus", "hardblock", "lock layer friction pause experimental")
        add("Checkpoint after unlock", "A short plan screen after you unlock", "focus", "hardblock", "plan")
        add("Charger wind-down", "Lock distracting apps when plugged in at night", "focus", "hardblock", "night sleep")
        add("Guard log", "Last accessibility guard checks", "focus", "hardblock", "debug blocked times")
        add("Why is it not blocking?", "Live check of every condition", "focus", "lockcheck", "debug diagnose troubleshoot not locking")
        add("Mindful pause", "Ten seconds and a question before a distracting app opens", "focus", "mindful", "breathe")
        add("Text-only app list", "No icons in the dock or app list", "focus", "mindful", "text mode")
        add("Referee and weekly report", "Share your real numbers with someone", "focus", "mindful", "accountable share report")

        // home & look
        add("Look pack", "Violet glass, Neon terminal, Soft glass, Paper and ink, Trading desk", "home", "look", "theme style skin restyle light dark paper neon terminal trading desk soft glass violet")
        add("Accent colour", "The colour the whole interface follows", "home", "look", "theme violet aqua rose sky lime sunset")
        add("Living background", "Drifting colour clouds and stars", "home", "look", "aurora animated battery")
        add("Icon size and columns", "How big and how many app icons", "home", "look", "grid app columns")
        // No words are given, so only the title and "home & look" are searchable for this row.
        add("Icon shape", "Circle, squircle, square or as-is", "home", "look")
        add("Notification dots", "Counts on app icons", "home", "look", "badges")
        add("Suggested apps", "Apps the launcher thinks you want next", "home", "look", "predictions")
        add("Quick toggles strip", "Torch, internet, volume and more", "home", "look", "flashlight")
        add("Wallpaper dim and change wallpaper", "Let your wallpaper show through", "home", "look", "background")
        // gestures & navigation
        add("Gestures and navigation", "Every swipe and long-press, tab strip position, swipe-to-app", "home", "gestures", "swipe edge middle tab strip bottom top coach hint reset pull refresh shortcut")
        add("Tab strip position", "Top or bottom of the screen", "home", "gestures", "tabs groups one-handed reach")
        add("Open the app drawer with the keyboard", "Show the keyboard when the drawer opens", "home", "gestures", "search focus autofocus keyboard drawer")
        add("Show the first-run tips again", "Replays the three gesture tips on Today", "home", "gestures", "coach hint tutorial help")
        add("Reset gestures", "Back to the default swipes and long-presses (with Undo)", "home", "gestures", "default restore")
        // panel layout
        add("Fold layout", "Home | drawer split on the inner screen, reset", "home", "panelayout", "pane split handle drawer fold inner screen resize")
        // home screen
        add("Dock apps", "Choose up to 7 dock apps", "home", "homescreen", "favorites bottom bar")
        add("Hidden apps", "Apps kept out of the list", "home", "homescreen", "hide")
        add("Home layout", "Minimal home and swipe shortcuts", "home", "homelayout", "minimal swipe left right opens")
        add("Nova", "Extra home screen features", "home", "nova", "")
        add("Clean up the home", "Hide parts of the home screen", "home", "cleanup", "declutter remove cards")
        add("Gestures", "Double-tap, swipe down, long-press: what each one does", "home", "gestures", "double tap long press swipe action ask ai map every gesture")
        add("Weather city and calendar", "Weather and next event under the clock", "home", "weather", "agenda location")
        add("Edge panel (side panel)", "A handle at the screen edge over every app", "home", "sidepanel", "handle music controls")
        add("Private apps PIN", "Protect hidden apps with a PIN", "home", "private", "vault lock password")

        // apps & routines
        add("Routines", "When this happens, do that", "apps", "routines", "automation trigger action templates")
        add("Routine templates", "Ready-made routines", "apps", "routines", "sleep briefing headphones")
        add("Noticed habits", "Routines suggested from your app use", "apps", "patterns", "suggestions")
        add("Places", "Save locations for arrive/leave routines", "apps", "places", "location gps home gym library wifi")
        add("Let routines open apps", "Display over other apps permission", "apps", "overlay", "overlay draw permission")
        add("Modes", "Sleep, driving and other named modes", "apps", "modes", "do not disturb dnd profile")
        add("Smart panel and notification history", "Actions from the screen, 14-day notification log", "apps", "smart", "history clear bluetooth")
        // Written under the apps and routines heading but placed on page "companion", so these two
        // rows count toward Companion and their haystacks carry that category name.
        add("Phone Remote", "Control this phone from your PC", "companion", "remote", "pc link device")
        add("Open the LeetCode Companion", "Jump to the companion app", "companion", "remote", "leetcode")

        // voice & AI
        add("Change settings by asking", "Describe a setting change in words", "", "", "natural language assistant")
        add("The AI brain", "Which AI answers long questions", "", "brain", "claude chatgpt gemma server provider connector mcp key address")
        add("Voice and speech", "Natural voice, speed", "", "voice", "tts speak hindi")
        add("Notification capture", "Record every notification and upload it to your server", "", "notifcap", "notifications events log listener upload exclude pause")
        // notifications on PC
        add("Notifications on PC", "Show phone notifications on your PC, reply from there, call alerts", "", "", "mirror pc computer reply answer decline call alert kill switch messaging whatsapp")
        // Key "routines" is also used on page "apps", so the page is needed as well as the key to
        // tell the two apart.
        add("Spoken routines", "Briefings Keel reads out at times you set, each with its own prompt", "", "routines", "briefing morning prompt speak routine schedule test news markets day")
        add("Keel", "Assistant voice, trust level, brain model, file access", "", "jarvis", "assistant voice trust")
        add("Screen agent", "Let the agent operate the screen", "", "screenagent", "automation accessibility control apps")
        add("On-phone AI (Keel Brain)", "Gemma running on this phone", "", "phonebrain", "offline local model")

        // accounts
        add("Tracker token", "Connect to the tracker server", "accounts", "tracker", "login import companion key connect")
        add("Google account", "Calendar, Gmail and Drive access", "accounts", "google", "sign in gmail calendar")

        // alerts & notifications
        add("Call-style alerts", "Important alerts that light up like a call", "alerts", "callalerts", "ring full screen test")
        add("Notification shield", "Hold back notifications from locked apps", "alerts", "shield", "access listener do not disturb")
        add("Notification access", "Needed for shield, badges and music controls", "alerts", "shield", "permission")
        add("Do Not Disturb access", "Lets focus sessions silence the phone", "alerts", "shield", "dnd permission")
        add("Pomodoro", "Work and break lengths", "alerts", "reminders", "timer")
        add("Morning briefing", "Daily summary notification", "alerts", "reminders", "morning")
        add("Evening nudge and weekly review", "Reminders to keep your streak", "alerts", "reminders", "streak sunday")
        add("NFC and QR links", "studyhome:// links to start focus", "alerts", "reminders", "tag sticker scan")

        // system & health
        add("Self-check", "Is everything permitted and connected?", "system", "selfcheck", "diagnose health permissions battery")
        add("Set as default home app", "Make Keel your launcher", "system", "default", "launcher role")
        add("Updates", "Check for a new version and install it", "system", "updates", "version upgrade download")
        add("My apps", "Install and update Media, Books, News and the other apps", "system", "myapps", "suite family install update uninstall apk apps.launcher.example")
        add("Permissions", "Every permission and its state", "system", "access", "contacts sms camera microphone location")
        // Empty key on page "system", so count("system") does not include this row.
        add("Shizuku (shell access)", "Adb-level control, self-heal, system colours", "system", "", "adb wireless debugging shell overlay system theme dark mode screenshot")
        add("Backup and restore", "Copy or save all settings, restore on a new phone", "system", "backup", "export import file clipboard")
        add("Design gallery", "Style guide: every token and component", "system", "gallery", "design system ui tokens components colours typography motion")
    }
}
