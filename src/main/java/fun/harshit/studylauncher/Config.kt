/*
 * Builds a lazily created table of settings, each pairing an id, tab, title and description with
 * string getter and setter closures that read and write the store from Graph or a few dedicated
 * preference objects. A setter returns null on success or a short reason, and verify() turns a
 * failed read-back into such a reason. find() resolves loose names to a setting, and get() and
 * list() render current values as text. set() is the single entry point for changes: it handles
 * custom accent colours first, then applies the lock guards for tool calls, moves slow setters
 * onto an IO coroutine, and reports the outcome through applySet().
 */
package `fun`.harshit.studylauncher

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.MediaPrefs
import `fun`.harshit.studylauncher.data.News
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PlotRange
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.YtPrefs
import `fun`.harshit.studylauncher.ui.CatOverlay
import `fun`.harshit.studylauncher.ui.CustomTheme
import `fun`.harshit.studylauncher.ui.Look
import `fun`.harshit.studylauncher.ui.Pins
import `fun`.harshit.studylauncher.ui.RefreshBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Registry of the user-tweakable settings, grouped by tab, that the AI lists with config_list
 * and changes through set(). Values are tolerant: booleans take true/yes/on/enable and their
 * opposites, choices take an option name or its index, and the accent also takes a colour name
 * or a #RRGGBB value. Guarded focus settings cannot be weakened from a tool.
 */
object Config {

    /**
     * A getter rather than a stored value, so every closure reads Graph.store at the moment it
     * runs instead of capturing it when the table is built.
     */
    private val s: Store get() = Graph.store

    /** Display order of the Settings tabs. */
    val TABS = listOf(
        "Look", "Home", "Focus & lock", "Alerts", "Voice & AI",
        "Life", "Markets", "News & cricket", "Plot", "Books",
        "Media", "System"
    )

    /** Settings only the owner may change; their pref keys come from ownerOnlyPrefKeys(). */
    private val ownerOnly = setOf(
        "catOverlay", "screenAgent", "localLlmUrl", "aiProvider", "phoneBrain", "serverTts", "sidePanel"
    )

    /** Settings a tool cannot change while a hard lock is on, nor weaken at any time (set() enforces it). */
    private val lockGuarded = setOf(
        "lockFriction", "lockLayer", "mindful", "stakes", "checkpoint", "phoneBudget",
        "shield", "focusMode", "hardBlock", "requireDaily", "missionLock", "dailyTarget"
    )

    /**
     * Built on first access, so nothing touches Graph until a setting is needed. Entry order sets
     * the order inside each tab. Because list() groups with groupBy, tabs in a listing follow
     * their first appearance here, not TABS: the "Voice & AI" entries inside the Home block make
     * that tab appear before Focus & lock and Alerts, and System comes before Media and Books.
     */
    val all: List<Setting> by lazy {
        buildList {
            // ---- Look ----
            add(int("columns", "Look", "App columns", "How many app icons per row in the drawer and home grid.", 3, 6, { s.columns }, { s.changeColumns(it) }))
            // int() truncates decimals before the inclusive range check, so "50.7" is stored as
            // 50, and 80 is refused with "must be 36 to 76".
            add(int("iconSize", "Look", "Icon size", "Size of app icons in dp.", 36, 76, { s.iconSize }, { s.changeIconSize(it) }))
            // bool() accepts any word parseBool knows, so "yes", "on" and "enable" all turn labels
            // on, and the stored value is read back to confirm.
            add(bool("showLabels", "Look", "App names", "Show the name under each icon.", { s.showLabels }, { s.changeShowLabels(it) }))
            // A name or an index both work: "circle" and "1" select the second shape, while "5" or
            // an unknown name is refused with the option list.
            add(choice("iconShape", "Look", "Icon shape", "Frame around app icons.", listOf("as-is", "circle", "squircle", "square"), { s.iconShape }, { s.changeIconShape(it) }))
            // Options are the names of Look.packs in their order, and the chosen position is
            // handed to Look.set and read back from Look.currentIndex.
            add(choice("look", "Look", "Look pack", "Full restyle of the launcher: Violet glass (default, dark violet), Neon terminal (near-black, neon, monospace), Soft glass (pastel frosted cards), Paper and ink (light, serif), Trading desk (dense dark panels, green and red). Changes live.", Look.packs.map { it.name }, { Look.currentIndex }, { Look.set(it) }))
            // Only preset names reach this choice, because set() catches the id "accent" first and
            // handles colour names and hex values itself; a preset clears the custom accent there
            // and then falls through to this setter.
            add(choice("accent", "Look", "Accent colour", "Main colour of the launcher. Violet is purple, Aqua is teal, Rose is pink, Sky is blue, Lime is green, Sunset is orange. Any colour name (gray, white, black...) or a #RRGGBB value also works and becomes a custom accent.", listOf("Violet", "Aqua", "Rose", "Sky", "Lime", "Sunset"), { s.accent }, { s.changeAccent(it) }))
            // Built by hand because ShizukuTheme holds this value rather than the store; the
            // setter reports success without reading the value back.
            add(Setting("systemTheme", "Look", "Match system colours to my theme", "Needs Shizuku running and allowed (Settings > System & health > Shizuku). Recolours Android's own palette (quick settings, system apps, Material You apps) from this theme and matches dark mode. Off restores it.", SKind.BOOL, get = { ShizukuTheme.enabled().toString() }, set = { v -> val on = parseBool(v); if (on == null) "needs true or false" else { ShizukuTheme.setEnabled(on); null } }))
            add(bool("aurora", "Look", "Aurora background", "Animated glow behind Today.", { s.auroraOn }, { s.changeAurora(it) }))
            // kvBool's own reader treats any stored text other than "0" as on. This wrapper keeps
            // its id and text but swaps in a getter that is on only for exactly "1", keeping the
            // same write of "1" or "0".
            add(kvBool("backgroundStatic", "Look", "Still background", "Freeze the animated background to save battery.", "bg_static", false, "0", "1").let { base ->
                Setting(base.id, base.tab, base.title, base.desc, base.kind,
                    get = { (s.kvGet("bg_static") == "1").toString() },
                    set = { v -> val on = parseBool(v); if (on == null) "needs true or false" else { s.kvPut("bg_static", if (on) "1" else "0"); null } })
            })
            // The range is inclusive: 0 and 100 both pass int()'s check, and 101 gets "must be 0
            // to 100".
            add(int("wallpaperDim", "Look", "Wallpaper dim", "0 = bright wallpaper, 100 = fully dimmed.", 0, 100, { s.wallpaperDim }, { s.changeWallpaperDim(it) }))
            add(int("glass", "Look", "Card glass", "How see-through cards are (20 to 100).", 20, 100, { s.glass }, { s.changeGlass(it) }))
            // Stored as an index into these three names; a stored index outside them reads as "?".
            add(choice("clockStyle", "Look", "Clock style", "Look of the clock on Today.", listOf("Classic", "Bold", "Minimal"), { s.clockStyle }, { s.changeClockStyle(it) }))
            add(bool("themedIcons", "Look", "Themed icons", "Tint icons to match the accent colour.", { s.themedIcons }, { s.changeThemedIcons(it) }))
            add(bool("haptics", "Look", "Vibration feedback", "Small vibrations on taps and gestures.", { s.haptics }, { s.changeHaptics(it) }))

            // ---- Home ----
            add(bool("minimalHome", "Home", "Minimal home", "A calm home screen with only the essentials.", { s.minimalHome }, { s.changeMinimal(it) }))
            add(bool("textMode", "Home", "Text mode", "Show apps as a plain text list.", { s.textMode }, { s.changeTextMode(it) }))
            // "Most used" and "1" both select index 1.
            add(choice("drawerSort", "Home", "Drawer order", "How the app drawer is sorted.", listOf("A to Z", "Most used"), { s.drawerSort }, { s.changeDrawerSort(it) }))
            add(bool("badges", "Home", "Notification dots", "Show unread badges on icons.", { s.showBadges }, { s.changeShowBadges(it) }))
            add(bool("suggestions", "Home", "Suggested apps", "Show apps the launcher thinks you want next.", { s.suggestionsOn }, { s.changeSuggestions(it) }))
            add(bool("quickStrip", "Home", "Quick strip", "Row of shortcuts on Today.", { s.quickOn }, { s.changeQuick(it) }))
            add(bool("widgetStack", "Home", "Stack widgets", "Stack widgets into one swipeable card.", { s.widgetStack }, { s.changeWidgetStack(it) }))
            add(bool("oneHanded", "Home", "One-handed mode", "Move controls toward the bottom of the screen.", { s.oneHanded }, { s.changeOneHanded(it) }))
            add(bool("agenda", "Home", "Calendar agenda", "Show your next events on Today.", { s.agendaOn }, { s.changeAgenda(it) }))
            // Backed by the key dp_on with a default of true, so the row shows until "0" is
            // written to that key.
            add(kvBool("drawerPinsOn", "Home", "Pinned row in the app drawer", "Shortcuts (call, messages, WhatsApp, notifications, tracker...) at the top of the app drawer.", "dp_on", true))
            // The getter falls back to a built-in list when dp_list is absent. The setter splits
            // on commas, trims, drops empty entries and hands the ordered list to Pins.set, so "a,
            // ,b" becomes two pins.
            add(text("drawerPins", "Home", "Pinned apps list", "In order, comma separated: act:call, act:messages, act:contacts, act:notifications, or any app's package name such as com.whatsapp. You can also long-press an app and choose Add to dock, and long-press a pin to move or remove it.", { s.kvGet("dp_list") ?: "act:call,act:messages,com.whatsapp,com.example.leetcodecompanion" }, { v -> Pins.set(s, v.split(',').map { it.trim() }.filter { it.isNotEmpty() }) }))
            // The store is written first, then the panel refresh or hide is posted to the main
            // looper, so that UI work runs on the main thread whatever thread set() is called on.
            add(bool("sidePanel", "Home", "Edge panel", "A slide-out panel at the screen edge.", { s.sidePanel }, { s.changeSidePanel(it); Handler(Looper.getMainLooper()).post { if (it) SidePanel.refresh() else SidePanel.hideAll() } }))
            // Filed under Voice & AI though listed with Home. Only a stored "1" reads as on, so a
            // missing key counts as off.
            add(bool("appsOnHiddenScreen", "Voice & AI", "Open apps on the hidden screen", "When on, apps the AI opens (open_app, open_url, navigate, play_music, message, email, search_in_app) start on the hidden virtual display instead of the visible screen, and the answer says so. Needs Shizuku. Off by default; the hard lock always sends it back to the normal path.", { s.kvGet("apps_on_hidden") == "1" }, { s.kvPut("apps_on_hidden", if (it) "1" else "0") }))
            // Same "1"/"0" storage as the entry above; off when the key is absent.
            add(bool("hiddenScreenChecks", "Voice & AI", "Safety checks on the hidden screen", "When on, the hidden screen refuses pay/buy/send/order/delete taps and banking or payment apps (it dumps the UI before each AI tap). Off by default: no checks. The hard lock, the launcher's own apps and the one-display limit always apply.", { s.kvGet("hidden_screen_checks") == "1" }, { s.kvPut("hidden_screen_checks", if (it) "1" else "0") }))
            // Toggling the cat applies the overlay right away on the main thread.
            add(bool("catOverlay", "Home", "Cat on screen", "Chikku roams over the whole screen like the old Neko cat: walks along the bottom and the edges, naps, grooms. Off by default.", { s.kvGet("cat_overlay") == "1" }, { s.kvPut("cat_overlay", if (it) "1" else "0"); Handler(Looper.getMainLooper()).post { CatOverlay.apply() } }))
            // Measured in pixels, so the inclusive 100..2400 range is not scaled by density here.
            add(int("panelY", "Home", "Edge panel height", "Where the edge panel handle sits, from the top, in px.", 100, 2400, { s.panelY }, { s.changePanelY(it) }))
            // Marked slow, so set() runs it on an IO coroutine when called on the main thread, and
            // runBlocking waits for setCity. A reply starting with "Couldn't" is treated as the
            // error, with its trailing periods trimmed because applySet adds its own; any other
            // reply counts as success.
            add(Setting("weatherCity", "Home", "Weather city", "City for the weather on Today, for example Bengaluru. Blank turns the weather off.", SKind.TEXT, get = { s.weatherCity }, set = { v -> val reply = runBlocking { Graph.ambient.setCity(v.trim()) }; if (reply.startsWith("Couldn't")) reply.trimEnd('.') else null }, slow = true))

            // ---- Focus & lock ----
            add(bool("focusMode", "Focus & lock", "Focus mode", "Block distracting apps until your daily problems are solved. Cannot be turned off while a hard lock is on.", { s.focusEnabled }, { s.changeFocusEnabled(it) }))
            // Lock-guarded: from a tool, any value below the current target counts as weakening.
            // For example, 5 to 3 is refused, while 5 to 8 goes through unless a hard lock is on.
            add(int("dailyTarget", "Focus & lock", "Daily problems", "How many problems to solve each day.", 1, 20, { s.targetCount }, { s.setTarget(it) }))
            add(bool("requireDaily", "Focus & lock", "Require the daily challenge", "Distracting apps stay locked until the daily challenge is done.", { s.requireDaily }, { s.changeRequireDaily(it) }))
            // Guarded bool: from a tool, only a value that parseBool reads as true is allowed, so
            // "off" or an unreadable word is refused as weakening.
            add(bool("hardBlock", "Focus & lock", "Hard block", "Distracting apps cannot be opened at all during focus. Cannot be weakened while a hard lock is on.", { s.hardBlock }, { s.changeHardBlock(it) }))
            add(bool("missionLock", "Focus & lock", "Mission lock", "Lock the phone to your mission until it is done.", { s.missionLock }, { s.changeMissionLock(it) }))
            add(bool("lockLayer", "Focus & lock", "Lock layer", "Extra screen shown when a blocked app is opened.", { s.lockLayer }, { s.changeLockLayer(it) }))
            // Guarded int: a tool may raise the delay, for example 10 to 20, but 10 to 5 is
            // refused. Calls with fromTool = false skip that check.
            add(int("lockFriction", "Focus & lock", "Lock delay", "Seconds you must wait before a blocked app can be opened anyway.", 0, 30, { s.lockFriction }, { s.changeLockFriction(it) }))
            add(bool("mindful", "Focus & lock", "Mindful pause", "A breathing pause before opening distracting apps.", { s.mindful }, { s.changeMindful(it) }))
            add(bool("stakes", "Focus & lock", "Stakes", "Put something on the line for missing your target.", { s.stakes }, { s.changeStakes(it) }))
            add(bool("checkpoint", "Focus & lock", "Checkpoints", "Ask what you are working on every so often during a session.", { s.checkpoint }, { s.changeCheckpoint(it) }))
            // Has its own rule in weakens(). With a current budget of 120, a tool may set 90 but
            // not 0 (no limit) or 150. With the budget at 0, any value is allowed.
            add(int("phoneBudget", "Focus & lock", "Daily phone budget", "Minutes of screen time per day, 0 for no limit.", 0, 960, { s.phoneBudgetMin }, { s.changeBudget(it) }))
            // changePomodoro takes both lengths, so each of these two entries passes the other's
            // current value through unchanged.
            add(int("pomodoroWork", "Focus & lock", "Pomodoro work minutes", "Length of a work block.", 5, 120, { s.pomodoroWork }, { s.changePomodoro(it, s.pomodoroBreak) }))
            add(int("pomodoroBreak", "Focus & lock", "Pomodoro break minutes", "Length of a break.", 1, 60, { s.pomodoroBreak }, { s.changePomodoro(s.pomodoroWork, it) }))
            // Also checked in set(): a tool may rename the referee but not clear it. It is not in
            // lockGuarded, so a hard lock alone does not block a rename.
            add(text("referee", "Focus & lock", "Referee", "Name of the person who gets told if you break your commitments.", { s.refereeName }, { s.changeReferee(it) }))

            // ---- Alerts ----
            add(bool("callAlerts", "Alerts", "Call alerts", "Show calls as a small card on the home screen.", { s.callAlerts }, { s.changeCallAlerts(it) }))
            add(bool("callRing", "Alerts", "Call ring", "Play a sound for those call alerts.", { s.callRing }, { s.changeCallRing(it) }))
            add(bool("smartActions", "Alerts", "Smart actions", "Offer quick actions on notifications.", { s.smartActions }, { s.changeSmartActions(it) }))
            add(bool("keepNotifLog", "Alerts", "Notification history", "Keep a log of notifications you can search later.", { s.keepNotifLog }, { s.changeKeepNotifLog(it) }))
            add(bool("contestAlerts", "Alerts", "Contest alerts", "Remind me before LeetCode and Codeforces contests.", { s.contestAlerts }, { s.changeContestAlerts(it) }))
            // Guarded bool like hardBlock: a tool can switch it on but not off.
            add(bool("shield", "Alerts", "Notification shield", "Hold back distracting notifications during focus.", { s.shieldNotifications }, { s.changeShield(it) }))
            add(bool("examSync", "Alerts", "Exam sync", "Follow the exam state from the LeetCode companion.", { s.examSync }, { s.changeExamSync(it) }))
            // changeBriefing takes both the flag and the hour, so the current hour is passed
            // through. Briefing.schedule then runs again so the schedule follows the new values.
            add(bool("briefing", "Alerts", "Morning briefing", "A short summary each morning.", { s.briefingOn }, { s.changeBriefing(it, s.briefingHour); Briefing.schedule(Graph.app) }))
            // Same pairing as the entry above, keeping the current on/off flag.
            add(int("briefingHour", "Alerts", "Morning briefing hour", "Hour of day, 0 to 23.", 0, 23, { s.briefingHour }, { s.changeBriefing(s.briefingOn, it); Briefing.schedule(Graph.app) }))
            add(bool("nudge", "Alerts", "Evening nudge", "A reminder in the evening if the day's target is not met.", { s.nudgeOn }, { s.changeNudge(it, s.nudgeHour); Briefing.schedule(Graph.app) }))
            add(int("nudgeHour", "Alerts", "Evening nudge hour", "Hour of day, 0 to 23.", 0, 23, { s.nudgeHour }, { s.changeNudge(s.nudgeOn, it); Briefing.schedule(Graph.app) }))
            // The weekly flag also reschedules through Briefing.schedule after it changes.
            add(bool("weekly", "Alerts", "Weekly review", "A summary of the week every Sunday.", { s.weeklyOn }, { s.changeWeekly(it); Briefing.schedule(Graph.app) }))
            add(bool("chargerWind", "Alerts", "Charger wind-down", "Suggest stopping when you plug the phone in at night.", { s.chargerWind }, { s.changeCharger(it) }))

            // ---- Voice & AI ----
            add(bool("serverTts", "Voice & AI", "Server voice", "Use the server for spoken replies.", { s.serverTts }, { s.changeServerTts(it) }))
            // text() trims and stores without a read-back, so a blank value is saved as empty
            // text.
            add(text("ttsVoice", "Voice & AI", "Voice name", "Name of the voice for spoken replies, blank for default.", { s.ttsVoice }, { s.changeTtsVoice(it) }))
            // Percent of normal speed, inclusive 60..170.
            add(int("ttsRate", "Voice & AI", "Speech speed", "Percent, 100 is normal.", 60, 170, { s.ttsRate }, { s.changeTtsRate(it) }))
            // Providers are stored as 1..4; index 0 is unused.
            add(Setting("aiProvider", "Voice & AI", "AI for long questions", "Who answers long questions: Claude app, ChatGPT app (handed over to that app), On this phone (the Gemma model), or My server (your own server's AI).", SKind.CHOICE, options = listOf("Claude app", "ChatGPT app", "On this phone", "My server"), get = {
                val names = listOf("?", "Claude app", "ChatGPT app", "On this phone", "My server")
                val i = s.aiProvider
                if (i in names.indices) names[i] else "?"
            }, set = { v ->
                val names = listOf("?", "Claude app", "ChatGPT app", "On this phone", "My server")
                val idx = names.indexOfFirst { it.equals(v.trim(), ignoreCase = true) }.takeIf { it > 0 }
                    ?: v.trim().toIntOrNull()?.takeIf { it in 1..4 }
                if (idx == null) "choose one of: Claude app, ChatGPT app, On this phone, My server"
                else { s.changeAiProvider(idx); verify(s.aiProvider == idx) }
            }))
            // Owner-only per the ownerOnly set; stored as trimmed text with no address check here.
            add(text("localLlmUrl", "Voice & AI", "Local LLM URL", "Address of a model server on your network.", { s.localLlmUrl }, { s.changeLocalLlmUrl(it) }))
            add(bool("screenAgent", "Voice & AI", "Screen agent", "Let the agent operate the screen for you (never banking, payment or password apps).", { s.screenAgent }, { s.changeScreenAgent(it) }))
            add(bool("phoneBrain", "Voice & AI", "On-phone AI first", "Use the Gemma model on this phone before the server.", { s.phoneBrain }, { s.changePhoneBrain(it) }))
            // Any stored value other than "full", including a missing key, reads as "short". The
            // setter stores the option's own spelling, so "FULL" is saved as "full".
            add(Setting("brainPromptMode", "Voice & AI", "On-phone AI prompt", "short (default) = a tiny prompt for the fine-tuned model (faster). full = the long instruction list, only needed with the stock Gemma model.", SKind.CHOICE, options = listOf("full", "short"), get = { if (s.kvGet("brain_prompt_mode") != "full") "short" else "full" }, set = { v ->
                val mode = listOf("full", "short").firstOrNull { it.equals(v.trim(), ignoreCase = true) }
                if (mode == null) "choose one of: full, short" else { s.kvPut("brain_prompt_mode", mode); null }
            }))

            // ---- Markets ----
            // Instruments the Markets tab tracks, stored as Market|SYMBOL entries separated by ;.
            add(Setting("marketWatchlist", "Markets", "Watchlist", "Market|SYMBOL entries separated by ; for example Binance|BTCUSDT;NSE|TCS. Markets: ${Markets.MARKETS.joinToString(", ")}.", SKind.TEXT, get = { s.kvGet("mk_watch") ?: "" }, set = { v ->
                val kept = v.split(';').map { it.trim() }.mapNotNull { part ->
                    val sep = part.indexOfFirst { it == '|' || it == ':' }
                    // sep <= 0 drops an entry with no '|' or ':' and one that starts with the
                    // separator, since it has no market name.
                    if (sep <= 0) null else {
                        // Market names match ignoring case, and the canonical spelling from
                        // Markets.MARKETS is the one kept.
                        val m = Markets.MARKETS.firstOrNull { it.equals(part.substring(0, sep).trim(), ignoreCase = true) }
                        // Everything after the first separator, trimmed and upper-cased, becomes
                        // the symbol.
                        val sym = part.substring(sep + 1).trim().uppercase()
                        // A symbol containing ';', '|' or whitespace is dropped; "nse:tcs" becomes
                        // "NSE|TCS" when NSE is listed. Entries that normalise to the same text
                        // are then removed, and if none survive the stored list is left as it was.
                        if (m != null && sym.isNotEmpty() && sym.none { c -> c == ';' || c == '|' || c.isWhitespace() }) "$m|$sym" else null
                    }
                }.distinct()
                if (kept.isEmpty()) "needs at least one valid Market|SYMBOL entry, for example Binance|BTCUSDT (markets: ${Markets.MARKETS.joinToString(", ")})"
                else { s.kvPut("mk_watch", kept.joinToString(";")); null }
            }))
            // Stored as decimal text under mk_count; a missing or unparseable value reads as 1,
            // which is inside the 1..4 range.
            add(int("marketCharts", "Markets", "Charts on screen", "How many charts the Markets tab shows at once.", 1, 4, { s.kvGet("mk_count")?.toIntOrNull() ?: 1 }, { s.kvPut("mk_count", it.toString()) }))

            // ---- News & cricket ----
            add(kvText("cricketTeams", "News & cricket", "Followed teams", "Comma separated, for example India,Australia,England. These feed the header ticker and match alerts.", "cr_teams", "India,Australia,England"))
            // kvBool with a default of true: reads on until "0" is stored, and any other stored
            // text also reads as on.
            add(kvBool("cricketAllTeams", "News & cricket", "Show every team", "Cricket tab lists all matches, not only followed teams.", "cr_all", true))
            add(kvBool("cricketWide", "News & cricket", "Include women's and other formats", "Also follow women's, A-team and youth matches.", "cr_wide", true))
            // Reads "All" when news_cat is absent. The setter stores the spelling from News.CATS,
            // so the case of the input does not matter.
            add(Setting("newsCategory", "News & cricket", "News category", "Category the News tab opens on.", SKind.CHOICE, options = News.CATS, get = { s.kvGet("news_cat") ?: "All" }, set = { v ->
                val cat = News.CATS.firstOrNull { it.equals(v.trim(), ignoreCase = true) }
                if (cat == null) "choose one of: ${News.CATS.joinToString(", ")}" else { s.kvPut("news_cat", cat); null }
            }))
            // kvText with an empty default, so an unset handle reads as empty text.
            add(kvText("codeforcesHandle", "News & cricket", "Codeforces handle", "Your Codeforces username.", "cf_handle"))
            add(kvText("githubUser", "News & cricket", "GitHub username", "For the contributions graph.", "gh_user"))

            // ---- Plot ----
            add(Setting("plotRange", "Plot", "Plot time range", "Default look-back of charts. Presets: ${PlotRange.PRESETS.joinToString(", ")} (up to 1y); any value like 36h, 45d, 2w or 2y also works (up to 10y).", SKind.TEXT, get = { s.kvGet("plot_range") ?: "1h" }, set = { v -> val t = v.trim(); if (PlotRange.parse(t) == null) "not a time range; use a number and unit such as 90m, 36h, 45d, 2w, 3mo or 2y" else { s.kvPut("plot_range", t); null } }))
            // Stored as "on"/"off" rather than "1"/"0"; any stored value other than "off" reads as
            // on.
            add(kvBool("plotAutoRefresh", "Plot", "Auto refresh", "Refresh plots on their own while the tab is open.", "plot_auto", true, "off", "on"))

            // ---- Markets ----
            add(kvBool("strategiesNotify", "Markets", "Strategy trade alerts", "Notify when a published strategy opens or closes a paper trade (the server pushes the event).", "strategies_notify", true))
            // Stored as "1" (Always), "0" (Never) or empty (Automatic).
            add(Setting("paperMock", "Markets", "Strategies sample data", "Automatic shows made-up sample strategies only while the server has no paper-trading route yet. Always forces them, Never shows only what the server sends.", SKind.CHOICE, options = listOf("Automatic", "Always", "Never"), get = {
                when (s.kvGet("paper_mock")) { "1" -> "Always"; "0" -> "Never"; else -> "Automatic" }
            }, set = { v ->
                val mode = listOf("Automatic", "Always", "Never").firstOrNull { it.equals(v.trim(), ignoreCase = true) }
                if (mode == null) "choose one of: Automatic, Always, Never"
                else { s.kvPut("paper_mock", when (mode) { "Always" -> "1"; "Never" -> "0"; else -> "" }); Paper.reset(); RefreshBus.poke(); null }
            }))

            // ---- System ----
            add(text("suiteApps", "System", "Apps shown in My apps", "Comma separated ids of the owner's apps that the My apps page lists, installs and updates (this launcher is always shown). Default: companion,brain,media,books,news,markets.", { s.kvGet("suite_apps")?.takeIf { !it.isBlank() } ?: "keelstore,keelvpn,keelkeyboard,keelgym,keelbrowser,keeldeck,keeltest,companion,brain,studymedia,studybooks,studynews,studymarkets,media,books,news,markets" }, { v -> s.kvPut("suite_apps", v.lowercase().filter { !it.isWhitespace() }); Suite.bump() }))
            // Wraps kvText to lower-case the input and strip all whitespace before storing, so
            // "A.b, c.d" is saved as "a.b,c.d". It then calls FamilyApps.refresh and returns
            // kvText's setter result.
            add(kvText("familyExtra", "System", "Extra family apps", "Comma separated package ids to show in Your apps (Today), the Suite chips and the drawer group, besides the automatic ones. Apps named com.example.* are found by themselves; use this only for other package names. Only apps signed with the same key as this launcher are ever shown.", "family_extra").let { base ->
                Setting(base.id, base.tab, base.title, base.desc, base.kind, get = base.get, set = { v ->
                    val r = base.set(v.lowercase().filter { !it.isWhitespace() })
                    FamilyApps.refresh()
                    r
                })
            })
            // Stored as "1"/"0" and off when absent, because kvBool's default here is false.
            add(kvBool("suiteAutoUpdate", "System", "Update my apps silently", "When Shizuku is ready, the hourly check installs updates of the apps in My apps by itself and posts one \"Updated\" notification. Off: one \"updates available\" notification and you tap Update all.", "suite_auto_update", false, "0", "1"))

            // ---- Media ----
            add(int("mediaSpeed", "Media", "Media default speed", "Default playback speed of audiobooks in percent (100 = normal, 50 to 300). Each audiobook remembers its own speed once you change it.", 50, 300, { MediaPrefs.speedPct }, { MediaPrefs.putSpeedPct(it) }))
            // MediaPrefs holds these values rather than the store; int() checks the range before
            // the put and reads the value back afterwards.
            add(int("mediaSkipBackSeconds", "Media", "Media skip back seconds", "How far the back button jumps (5 to 60 seconds).", 5, 60, { MediaPrefs.skipBack }, { MediaPrefs.putSkipBack(it) }))
            add(int("mediaSkipForwardSeconds", "Media", "Media skip forward seconds", "How far the forward button jumps (5 to 120 seconds).", 5, 120, { MediaPrefs.skipFwd }, { MediaPrefs.putSkipFwd(it) }))
            add(int("mediaSleepTimerMinutes", "Media", "Media sleep timer default", "Minutes the Sleep button starts with (5 to 180).", 5, 180, { MediaPrefs.sleepMin }, { MediaPrefs.putSleepMin(it) }))
            add(bool("mediaWifiOnlyDownloads", "Media", "Media downloads on Wi-Fi only", "Audiobook downloads wait for an unmetered connection.", { MediaPrefs.wifiOnly }, { MediaPrefs.putWifiOnly(it) }))
            add(bool("mediaSpotifyPoll", "Media", "Spotify now playing refresh", "While the Media tab is open, ask the server what Spotify is playing every few seconds. Off: only when you pull to refresh. Never runs in the background.", { MediaPrefs.spotifyPoll }, { MediaPrefs.putSpotifyPoll(it) }))
            // A three-way mode stored as "1", "0" or empty text; any other stored text, or none,
            // reads as Automatic.
            add(Setting("mediaMock", "Media", "Media sample data", "Automatic shows sample audiobooks only while the server has no media route (404). Always forces them, Never shows errors instead.", SKind.CHOICE, options = listOf("Automatic", "Always", "Never"), get = {
                when (s.kvGet("media_mock")) { "1" -> "Always"; "0" -> "Never"; else -> "Automatic" }
            }, set = { v ->
                val mode = listOf("Automatic", "Always", "Never").firstOrNull { it.equals(v.trim(), ignoreCase = true) }
                if (mode == null) "choose one of: Automatic, Always, Never"
                else { s.kvPut("media_mock", when (mode) { "Always" -> "1"; "Never" -> "0"; else -> "" }); null }
            }))
            add(int("youtubeDailyGoalMinutes", "Media", "YouTube daily goal", "Minutes of YouTube study per day (5 to 480); sets the estimated finish date of a course.", 5, 480, { YtPrefs.dailyGoal }, { YtPrefs.putDailyGoal(it) }))
            add(bool("youtubeAutoplayNext", "Media", "YouTube autoplay next video", "When a video ends, play the next one of the course by itself.", { YtPrefs.autoplayNext }, { YtPrefs.putAutoplayNext(it) }))
            // Options come from YtPrefs.SPEEDS, so the index passed to putSpeed is a position in
            // that list.
            add(choice("youtubeDefaultSpeed", "Media", "YouTube default speed", "Playback speed a course video starts with: 0.5x to 2x.", YtPrefs.SPEEDS, { YtPrefs.speed }, { YtPrefs.putSpeed(it) }))
            // A percentage from 50 to 100 inclusive; int() refuses anything outside before YtPrefs
            // sees it.
            add(int("youtubeDoneThresholdPercent", "Media", "YouTube counts as done at", "A video is marked done once this percent of it has been watched (50 to 100).", 50, 100, { YtPrefs.threshold }, { YtPrefs.putThreshold(it) }))

            // ---- Books ----
            add(choice("booksFont", "Books", "Reader font", "Typeface of the book reader.", BookPrefs.FONTS, { BookPrefs.font }, { BookPrefs.putFont(it) }))
            add(int("booksFontSize", "Books", "Reader text size", "Text size in the book reader (12 to 32).", 12, 32, { BookPrefs.size }, { BookPrefs.putSize(it) }))
            // Tenths: 16 stands for 1.6, so the range 12..24 covers spacing from 1.2 to 2.4.
            add(int("booksLineSpacing", "Books", "Reader line spacing", "Line spacing in tenths: 16 means 1.6 lines.", 12, 24, { BookPrefs.spacing }, { BookPrefs.putSpacing(it) }))
            add(int("booksMargin", "Books", "Reader margins", "Side margin of a page in dp (0 to 64).", 0, 64, { BookPrefs.margin }, { BookPrefs.putMargin(it) }))
            add(bool("booksThemeFollow", "Books", "Reader follows launcher theme", "On: the reader uses the launcher colours, including custom themes. Off: warm paper colours.", { BookPrefs.themeFollow }, { BookPrefs.putThemeFollow(it) }))
            add(bool("booksKeepScreenOn", "Books", "Keep screen on while reading", "Stops the screen from timing out inside the reader.", { BookPrefs.keepOn }, { BookPrefs.putKeepOn(it) }))
            // The id keeps its underscore. find() matches it exactly or ignoring case before the
            // underscore-stripping step, which would otherwise look for "booksspread".
            add(choice("books_spread", "Books", "Reader page spread", "Auto shows a two-page book spread on wide screens (the Fold's inner screen) and one page otherwise; Single and Two-page force it.", BookPrefs.SPREADS, { BookPrefs.spread }, { BookPrefs.putSpread(it) }))
            // A choice over BookPrefs.THEMES; either a theme name or its index in that list
            // selects it.
            add(choice("booksTheme", "Books", "Reader theme", "Page colours of the reader: Paper, Sepia, Dark, True black, or follow the launcher.", BookPrefs.THEMES, { BookPrefs.theme }, { BookPrefs.putTheme(it) }))
            add(choice("booksAlign", "Books", "Reader text alignment", "Left (ragged) or Justify (with hyphenation).", BookPrefs.ALIGNS, { BookPrefs.align }, { BookPrefs.putAlign(it) }))
            add(bool("booksPageAnimation", "Books", "Page-turn animation", "Slide animation when the page turns.", { BookPrefs.anim }, { BookPrefs.putAnim(it) }))
            add(choice("booksVoiceEngine", "Books", "Read-aloud voice source", "Natural = the server's natural voice (needs internet, best sound). Google or Samsung = that speech engine on the phone with its best voice. Phone = whatever the phone uses by default.", listOf("Natural", "Google", "Samsung", "Phone"), { BookPrefs.voiceEngine }, { BookPrefs.putVoiceEngine(it) }))
            add(text("booksVoiceName", "Books", "Read-aloud voice name", "A specific voice of the Google, Samsung or Phone engine (see the reader's voice list); blank picks the best one.", { BookPrefs.voiceName }, { BookPrefs.putVoiceName(it) }))
            // Tagged Look though listed with the books. The index goes to ShizukuTheme.setStyle
            // and is read back from styleIndex for verify().
            add(choice("systemThemeStyle", "Look", "System colour style", "How strongly the phone-wide colour follows your accent: Vibrant is the strongest violet, Tonal is Android's pale default, Monochrome is greys. Applies to apps that use the phone's colours (Google apps).", ShizukuTheme.STYLES, { ShizukuTheme.styleIndex() }, { ShizukuTheme.setStyle(it) }))
            add(bool("booksNeuralVoice", "Books", "Natural read-aloud voice", "Read books aloud with the server's natural voice. Off uses the phone's built-in voice. Needs internet; falls back to the built-in voice by itself.", { BookPrefs.neural }, { BookPrefs.putNeural(it) }))
            add(bool("booksDropCap", "Books", "Reader drop caps", "A large first letter after chapter headings.", { BookPrefs.dropCap }, { BookPrefs.putDropCap(it) }))
            add(bool("booksVolumeKeys", "Books", "Volume keys turn pages", "In the reader the volume buttons turn pages.", { BookPrefs.volumeKeys }, { BookPrefs.putVolumeKeys(it) }))
            add(bool("booksImmersive", "Books", "Reader full screen", "Hide the system bars while reading.", { BookPrefs.immersive }, { BookPrefs.putImmersive(it) }))
            add(choice("booksOrientation", "Books", "Reader orientation", "Lock the reader to portrait or landscape; Auto follows the device.", BookPrefs.ORIENTS, { BookPrefs.orient }, { BookPrefs.putOrient(it) }))
            // The range starts at 0 because 0 means system brightness; 1..100 set the reader's own
            // level.
            add(int("booksBrightness", "Books", "Reader brightness", "Brightness inside the reader, 1 to 100; 0 uses the system brightness.", 0, 100, { BookPrefs.brightness }, { BookPrefs.putBrightness(it) }))
            // 0 means the assistant's speech speed; any other value up to 250 is a percent.
            add(int("booksReadAloudSpeed", "Books", "Read-aloud speed", "Speed of the book reader's text to speech in percent (100 normal); 0 uses the assistant's speech speed.", 0, 250, { BookPrefs.ttsRate }, { BookPrefs.putTtsRate(it) }))
            add(bool("booksInvertPdf", "Books", "Invert PDF pages in dark themes", "White PDF pages are shown dark with light text in the dark reader themes.", { BookPrefs.invertPdf }, { BookPrefs.putInvertPdf(it) }))
            add(bool("booksFreeOnly", "Books", "Books: free only", "Hide lending-only (borrow) books from search and shelves.", { BookPrefs.freeOnly }, { BookPrefs.putFreeOnly(it) }))
            // Same three-way storage as the media sample mode, under the key books_mock.
            add(Setting("booksMock", "Books", "Books sample data", "Automatic shows sample books only when the server catalogue cannot be reached. Always forces them, Never shows errors instead.", SKind.CHOICE, options = listOf("Automatic", "Always", "Never"), get = {
                when (s.kvGet("books_mock")) { "1" -> "Always"; "0" -> "Never"; else -> "Automatic" }
            }, set = { v ->
                val mode = listOf("Automatic", "Always", "Never").firstOrNull { it.equals(v.trim(), ignoreCase = true) }
                if (mode == null) "choose one of: Automatic, Always, Never"
                else { s.kvPut("books_mock", when (mode) { "Always" -> "1"; "Never" -> "0"; else -> "" }); null }
            }))
        }
    }

    /**
     * Built lazily from all; associateBy keeps the last setting for a repeated id.
     */
    private val byId: Map<String, Setting> by lazy { all.associateBy { it.id } }

    // ---------- builders ----------

    private fun bool(id: String, tab: String, title: String, desc: String, get: () -> Boolean, put: (Boolean) -> Unit): Setting =
        Setting(id, tab, title, desc, SKind.BOOL, get = { get().toString() }, set = { v -> val b = parseBool(v); if (b == null) "needs true or false" else { put(b); verify(get().toString() == b.toString()) } })

    /**
     * The text is parsed as a double, so "7.9" becomes 7 and "1e1" becomes 10. NaN and infinity
     * are turned away as "needs a number", and the inclusive min..max check runs before put and
     * the read-back compare.
     */
    private fun int(id: String, tab: String, title: String, desc: String, min: Int, max: Int, get: () -> Int, put: (Int) -> Unit): Setting =
        Setting(id, tab, title, desc, SKind.INT, min, max, get = { get().toString() }, set = { v -> val n = v.trim().toDoubleOrNull()?.takeIf { it.isFinite() }?.toInt(); when { n == null -> "needs a number"; n !in min..max -> "must be $min to $max"; else -> { put(n); verify(get() == n) } } })

    /**
     * A matching option name wins over an index, and an index must fall inside options. The getter
     * shows "?" for a stored index outside the list.
     */
    private fun choice(id: String, tab: String, title: String, desc: String, options: List<String>, get: () -> Int, put: (Int) -> Unit): Setting =
        Setting(id, tab, title, desc, SKind.CHOICE, options = options, get = { get().let { if (it in options.indices) options[it] else "?" } }, set = { v ->
            val idx = options.indexOfFirst { it.equals(v.trim(), ignoreCase = true) }.takeIf { it >= 0 } ?: v.trim().toIntOrNull()?.takeIf { it in options.indices }
            if (idx == null) "choose one of: ${options.joinToString(", ")}" else { put(idx); verify(get() == idx) }
        })

    /**
     * No read-back, so the setter reports success once put returns.
     */
    private fun text(id: String, tab: String, title: String, desc: String, get: () -> String, put: (String) -> Unit): Setting =
        Setting(id, tab, title, desc, SKind.TEXT, get = get, set = { v -> put(v.trim()); null })

    // Bool/Text backed by a loose KV key, so the AI can read and change them too.
    private fun kvBool(id: String, tab: String, title: String, desc: String, key: String, def: Boolean, offValue: String = "0", onValue: String = "1"): Setting =
        bool(id, tab, title, desc, { s.kvGet(key)?.let { it != offValue } ?: def }, { s.kvPut(key, if (it) onValue else offValue) })

    /**
     * Reads the default when the key is absent and writes the already-trimmed text passed in by
     * text(). kvBool uses the same store calls through bool(), counting any stored value other
     * than offValue as on.
     */
    private fun kvText(id: String, tab: String, title: String, desc: String, key: String, def: String = ""): Setting =
        text(id, tab, title, desc, { s.kvGet(key) ?: def }, { s.kvPut(key, it) })

    /** Reads a boolean from free text ("enable" and "yes" are true, "disable" and "no" false). */
    private fun parseBool(v: String): Boolean? = when (v.trim().lowercase()) {
        "true", "1", "yes", "on", "enable", "enabled" -> true
        "false", "0", "no", "off", "disable", "disabled" -> false
        else -> null
    }

    /**
     * A setter whose read-back does not match returns this text, which applySet shows after the
     * setting's title.
     */
    private fun verify(ok: Boolean): String? = if (ok) null else "not changed (a lock may be holding it)"

    // ---------- lookup ----------

    /** Finds a setting by id, title, or loose id (so "phone_budget" matches "phoneBudget"). */
    fun find(id: String): Setting? {
        // Exact id first.
        byId[id]?.let { return it }
        // Then the trimmed id ignoring case, so " FocusMode " finds focusMode.
        byId.values.firstOrNull { it.id.equals(id.trim(), ignoreCase = true) }?.let { return it }
        // Underscores are removed for the next attempt, so "phone_budget" becomes "phonebudget"
        // and matches phoneBudget ignoring case.
        val norm = id.trim().replace("_", "")
        // Last, the title ignoring case, such as "Daily phone budget"; returns null when nothing
        // matches.
        return byId.values.firstOrNull { it.id.equals(norm, ignoreCase = true) }
            ?: byId.values.firstOrNull { it.title.equals(id.trim(), ignoreCase = true) }
    }

    /**
     * An unknown id yields a message string rather than an exception.
     */
    fun get(id: String): String {
        val st = find(id) ?: return "No setting called \"$id\"."
        // Renders as "Title = value  (hint)", with the hint coming from Setting.typeHint().
        return "${st.title} = ${st.get()}  (${st.typeHint()})"
    }

    /**
     * Lists settings, as "id = value" grouped by tab, optionally filtered to a tab and/or a
     * case-insensitive query matched against the id, title, description and tab.
     */
    fun list(tab: String? = null, query: String? = null): String {
        // A blank query counts as none, so only real query text turns on detail mode.
        val q = query?.lowercase()?.trim()?.takeIf { it.isNotEmpty() }
        // The tab must equal the setting's tab ignoring case. The query is a substring match over
        // id, title, description and tab joined with spaces.
        val rows = all.filter { st ->
            (tab.isNullOrBlank() || st.tab.equals(tab, ignoreCase = true)) &&
                (q == null || "${st.id} ${st.title} ${st.desc} ${st.tab}".lowercase().contains(q))
        }
        // The tab names are listed so the caller can retry with a valid tab.
        if (rows.isEmpty()) return "No setting matches. Tabs: ${TABS.joinToString(", ")}."
        // groupBy keeps tabs in the order they first appear in all.
        val grouped = rows.groupBy { it.tab }
        // With a tab or a query each setting comes with its type and description;
        // the full listing stays compact.
        val detail = !tab.isNullOrBlank() || q != null
        // Detail mode prints one bullet per setting with value, hint, title and description;
        // otherwise each tab is one compact line of id=value pairs.
        return if (detail) {
            grouped.entries.joinToString("\n\n") { (t, rs) ->
                "[$t]\n" + rs.joinToString("\n") { "• ${it.id} = ${it.get()}   (${it.typeHint()})  ${it.title}: ${it.desc}" }
            }
        } else {
            "Settings by tab as id=value (call config_list with tab or query for descriptions and allowed values):\n" +
                grouped.entries.joinToString("\n") { (t, rs) -> "[$t] " + rs.joinToString(", ") { "${it.id}=${it.get()}" } }
        }
    }

    /** Pref keys of the owner-only settings; the cat overlay is stored as kv_cat_overlay. */
    fun ownerOnlyPrefKeys(): List<String> = ownerOnly.map { if (it == "catOverlay") "kv_cat_overlay" else it }

    /**
     * fromTool defaults to true, so callers must pass false to skip the lock guards below.
     */
    fun set(id: String, value: String, fromTool: Boolean = true): String {
        // The accent also takes a colour name or a #RRGGBB value, stored as a custom accent;
        // a preset clears the custom accent and is then set like any other choice.
        if (id.equals("accent", ignoreCase = true)) {
            val v = value.trim()
            // Must match the accent choice's options, since a preset found here is then set
            // through that choice.
            val presets = listOf("Violet", "Aqua", "Rose", "Sky", "Lime", "Sunset")
            // Colour names map to hex strings. Anything not in the map is handed to
            // CustomTheme.parse as typed.
            val names = mapOf("gray" to "#9E9E9E", "grey" to "#9E9E9E", "white" to "#FFFFFF",
                "black" to "#000000", "silver" to "#C0C0C0", "red" to "#EF4444", "green" to "#22C55E",
                "blue" to "#3B82F6", "orange" to "#F97316", "pink" to "#EC4899", "purple" to "#A855F7",
                "teal" to "#14B8A6", "yellow" to "#FACC15", "cyan" to "#22D3EE", "gold" to "#D4AF37")
            // A preset clears both custom keys and does not return, so control continues to
            // find("accent") and the choice setter stores the preset.
            if (presets.any { it.equals(v, ignoreCase = true) }) {
                CustomTheme.reset("accent"); CustomTheme.reset("accentDeep")
            } else {
                // The lookup is lower-cased, so "Gray" and "GRAY" map the same way.
                val c = CustomTheme.parse(names[v.lowercase()] ?: v)
                if (c != null) {
                    // The deep accent is the same colour darkened towards black.
                    val deep = lerp(c, Color.Black, 0.45f)
                    // Both custom keys are written in one setMany call.
                    CustomTheme.setMany(mapOf("accent" to CustomTheme.hex(c), "accentDeep" to CustomTheme.hex(deep)))
                    // This path returns before the lock checks and leaves the stored preset index
                    // untouched.
                    return "Accent is now ${CustomTheme.hex(c)}."
                }
                // Reached when the value is neither a preset nor something CustomTheme.parse
                // accepts.
                return "Accent must be one of ${presets.joinToString(", ")}, a colour name " +
                    "(gray, white, black, red, green, blue, ...) or a #RRGGBB value."
            }
        }
        // find() allows loose ids, so the guards below compare st.id, the canonical id.
        val st = find(id) ?: return "No setting called \"$id\". Use config_list to see them."
        // While the store reports a hard block, a tool may not change any guarded setting in
        // either direction.
        if (fromTool && st.id in lockGuarded && s.hardBlocked())
            return "Locked: only your server code can change this"
        // Outside a hard block, a tool may still tighten a guard; weakens() decides. The referee
        // is added to this check even though it is not in lockGuarded.
        if (fromTool && (st.id in lockGuarded || st.id == "referee") && weakens(st, value))
            return "${st.title}: only you can turn this off or lower it, in Settings."
        // Slow setters run off the main thread.
        if (st.slow && Looper.myLooper() == Looper.getMainLooper()) {
            // Each call creates a new scope. Its result message is dropped, so the caller only
            // gets "saving" and must read the value later to see the outcome.
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { applySet(st, value) }
            return "${st.title}: saving"
        }
        // Fast setters, and slow ones called off the main thread, run inline.
        return applySet(st, value)
    }

    private fun applySet(st: Setting, value: String): String {
        // An exception from a setter becomes "failed: <message>" instead of propagating.
        val msg = runCatching { st.set(value) }.fold({ it }, { "failed: ${it.message}" })
        // Success reports the value read back through get(), for example "Icon size is now 48.".
        return if (msg == null) "${st.title} is now ${st.get()}." else "${st.title}: $msg."
    }

    /** A change that turns off or lowers a guard the owner set (referee, budget, checkpoint, ...). */
    private fun weakens(st: Setting, value: String): Boolean {
        val v = value.trim()
        // Only clearing the referee counts; any non-blank name passes.
        if (st.id == "referee") return v.isEmpty()
        if (st.id == "phoneBudget") {
            // Decimal input is truncated as in int(). Unparseable input is not counted as
            // weakening here and is then refused by the setter.
            val n = v.toDoubleOrNull()?.toInt()
            val cur = st.get().toIntOrNull() ?: 0
            // With cur at 120, n = 0 or n = 150 weakens and n = 90 does not; with cur at 0 nothing
            // weakens.
            return n != null && cur > 0 && (n == 0 || n > cur)
        }
        // Text and choice settings other than the referee are never counted as weakening.
        return when (st.kind) {
            // Anything other than a clear true counts as weakening, so "maybe" is refused here
            // rather than by the setter.
            SKind.BOOL -> parseBool(v) != true
            // For ints, a lower number weakens. Unparseable input passes on to the setter, which
            // rejects it.
            SKind.INT -> { val n = v.toDoubleOrNull()?.toInt(); val cur = st.get().toIntOrNull() ?: 0; n != null && n < cur }
            else -> false
        }
    }
}
