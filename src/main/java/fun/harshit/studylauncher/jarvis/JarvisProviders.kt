/*
 * Finds installed apps that expose a content provider for this assistant, asks each one for its
 * tools, and sends tool calls to them as JSON text. discover() checks every candidate package
 * against the PackageManager, then calls the provider's "describe" and "list" methods and stores
 * the result in `known`. sensitivity() and toolsOf() read `known`, so they return nothing useful
 * until discover() has finished. specs() builds the full tool list from several sources and keeps
 * it in a 60 s cache; it also fills `launcherSens`, which sensitivity() uses as a fallback.
 * appsContext() combines a live launcher summary with the hub's snapshot and caches the text for
 * 45 s.
 */
package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import android.net.Uri
import android.os.Bundle
import `fun`.harshit.studylauncher.DirectTools
import `fun`.harshit.studylauncher.FamilyApps
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.tools.LauncherToolCatalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Real [ProviderBus] backed by exported ContentProviders + PackageManager discovery
 *  + the metadata cache. Discovery is cheap (no IPC for apps that aren't installed). */
object JarvisProviders : ProviderBus {

    private fun uri(authority: String) = Uri.parse("content://$authority")

    /**
     * Runs on the IO dispatcher because it makes blocking PackageManager and ContentResolver
     * calls. Each package that resolves gets up to two provider calls of 4 s each. The method both
     * returns the found providers and replaces `known` with them.
     */
    override suspend fun discover(): List<ProviderInfo> = withContext(Dispatchers.IO) {
        val ctx = Graph.app
        val pm = ctx.packageManager
        // If FamilyApps.scan throws, only JarvisApps.KNOWN_PACKAGES is probed. distinct() keeps
        // the first occurrence, so scan [a, b] plus known [b, c] gives [a, b, c], and b is probed
        // only once.
        val candidates = (runCatching { FamilyApps.scan(ctx).first.map { it.pkg } }.getOrDefault(emptyList()) + JarvisApps.KNOWN_PACKAGES).distinct()
        val found = mutableListOf<ProviderInfo>()
        for (pkg in candidates) {
            // The authority depends only on the package name, so each candidate is checked at
            // exactly one authority.
            val auth = JarvisApps.authority(pkg)
            // The PackageManager lookup needs no IPC to the app. A null (no provider for this
            // authority), a provider that another package holds, or an exception skips the package
            // before any content call is made.
            runCatching { pm.resolveContentProvider(auth, 0) }.getOrNull()?.takeIf { it.packageName == pkg } ?: continue
            // Each call has its own limit. withTimeoutOrNull turns a timeout into null, and
            // runCatching turns an exception into null. A describe that is slow, throws, returns
            // no Bundle or lacks the "json" key therefore leaves descJson null, and the "list"
            // call below still runs.
            val descJson = withTimeoutOrNull(4_000) {
                runCatching { ctx.contentResolver.call(uri(auth), "describe", null, null)?.getString("json") }.getOrNull()
            }
            // descJson may be null at this point, so the parser sees the same input whether
            // describe failed or the provider simply has no describe.
            val descriptors = DescribeParser.parse(descJson)
            // A timeout, an exception, a missing Bundle or a missing "tools" array all become an
            // empty list. A provider can therefore be found through its descriptors alone.
            val listed = withTimeoutOrNull(4_000) {
                runCatching { ctx.contentResolver.call(uri(auth), "list", null, null)?.getStringArray("tools")?.toList() }.getOrNull()
            } ?: emptyList()
            // Listed names come first, followed by any descriptor names not already listed. For
            // example, listed [a, b] and descriptors [b, c] give [a, b, c]. A tool that only the
            // describe output names still counts as offered.
            val tools = (listed + descriptors.map { it.name }).distinct()
            // A provider that answers neither call usefully is dropped. It never enters `known`,
            // so toolsOf() and sensitivity() ignore it.
            if (tools.isNotEmpty()) {
                // ProviderInfo keeps the package, the authority used above, the merged tool names
                // and the parsed descriptors. call() later needs that same authority.
                found.add(ProviderInfo(JarvisApps.appId(pkg), pkg, auth, tools, descriptors))
            }
        }
        // `known` is replaced once, after the loop. Readers keep seeing the previous complete list
        // until the scan ends, never a half-built one, and a scan that finds nothing clears it to
        // empty.
        known = found
        found
    }

    @Volatile private var known: List<ProviderInfo> = emptyList()

    /**
     * A single 8 s limit covers the thread switch and the provider call. On timeout the result is
     * null, the same as when the call fails.
     */
    override suspend fun call(authority: String, tool: String, argsJson: String): String? =
        withTimeoutOrNull(8_000) {
            // The tool name goes as the call's arg string and the JSON arguments go under "args"
            // in the extras Bundle. The reply text is read from "text".
            withContext(Dispatchers.IO) {
                // A thrown exception, a null Bundle and a missing "text" key all give null, so
                // callers cannot tell a failed call from an empty answer.
                runCatching {
                    Graph.app.contentResolver.call(uri(authority), "run", tool, Bundle().apply { putString("args", argsJson) })
                        ?.getString("text")
                }.getOrNull()
            }
        }

    /**
     * Discovered providers take priority; `launcherSens` is consulted only when they give null.
     * Because `launcherSens` is filled only by specs(), a launcher-only tool has null sensitivity
     * until specs() has run at least once.
     */
    fun sensitivity(tool: String): String? =
        JarvisApps.sensitivity(tool, known) ?: launcherSens[tool]

    /** Tool names offered by the discovered app with this id, or none. */
    fun toolsOf(app: String): List<String> =
        known.firstOrNull { it.app == app }?.tools ?: emptyList()

    /** The launcher's own tools, from its describe(), looked up reflectively. */
    private fun launcherDescriptors(): List<ToolDescriptor> = runCatching {
        // getField("INSTANCE") reads the static field that a Kotlin object exposes for its single
        // instance. If the lookup fails, `instance` is null, and invoking an instance method with
        // a null receiver throws. The outer runCatching turns that into an empty list.
        val instance = runCatching { LauncherToolCatalog::class.java.getField("INSTANCE").get(null) }.getOrNull()
        // Class.methods lists only public methods, inherited ones included. The first public
        // zero-argument method named describe is used.
        val describe = LauncherToolCatalog::class.java.methods
            .firstOrNull { it.name == "describe" && it.parameterCount == 0 }
        if (describe == null) {
            emptyList()
        } else {
            // Two return shapes are accepted: a JSON String, or a Bundle carrying the JSON under
            // "json", the same key the providers' describe uses. Any other result, including null,
            // gives no descriptors.
            when (val result = describe.invoke(instance)) {
                is String -> DescribeParser.parse(result)
                is Bundle -> DescribeParser.parse(result.getString("json"))
                else -> emptyList()
            }
        }
    }.getOrDefault(emptyList())

    /** Sensitivity for the launcher's own describe() descriptors, filled in by [specs]. */
    @Volatile private var launcherSens: Map<String, String> = emptyMap()

    /** Full specs: hub tools first, then the open_app fallback, the built-in catalog and the launcher's own tools; the first spec of a name wins. */
    suspend fun specs(): List<ToolSpec> = specCache.get {
        // This catalog comes last in the merge below, so its short signatures survive only for
        // names that the shell, books and extra catalogs do not define.
        val core = ToolCatalog.parse(
            "ringer(mode: silent|vibrate|normal), dnd(on), " +
            "volume(stream: media|ring|alarm, level: up|down|mute|max|0-100), brightness(level), " +
            "media(action: play|pause|next|previous), screenshot, system(button: recents|notifications|quick_settings|power_menu|back|home|lock), speak(text), status, " +
            "park_here, find_car, clipboard_copy(text), add_todo(text), list_todos, " +
            "log_water(ml), mark_habit(name), add_journal(text), set_mood(value 1-5), " +
            "set_mode(name), end_mode, set_time_limit(label, minutes), set_open_limit(label, n), " +
            "phone_calendar_agenda(when: today|tomorrow|week), add_event(title, startIso, durationMin), " +
            "search_notifications(query), read_notifications(app, limit), split_apps(first, second), " +
            "set_alarm(hour, minute, label), set_timer(minutes, label), " +
            "open_settings(page: wifi|bluetooth|display|sound|battery|location|apps), " +
            "flashlight(on), lock_screen, open_camera, " +
            "open_app(label), " +
            "lock_app(label, minutes), " +
            "call(to), message(to, text, via: whatsapp|sms), email(to, subject, body), " +
            "navigate(destination), phone_state, list_apps, " +
            "launcher_set(setting, value), launcher_open(screen: ask|search|today|life|pc|insights), briefing, " +
            "screen_read(windows?: true, package?) [windows:true also lists the keyboard and other windows with unique ids], screen_click(id) [node click action, no touch], " +
            "safe_screen_touch(id) [real touch gesture at the node centre, works on any window], safe_screen_touch_xy(x, y), " +
            "safe_screen_long_touch(id or x,y, ms?) [real long press, 600 ms default, max 3000], " +
            "screen_set_text(id, text) [node set-text action], screen_paste(id?) [node paste action: pastes the clipboard into the field], " +
            "screen_tap(id, touch?) [old: touch:true = safe_screen_touch, else screen_click], " +
            "screen_type(id, text) [old name of screen_set_text], screen_scroll(direction) [node scroll action], " +
            "safe_screen_swipe(direction, id?, style?: direct|smooth) and safe_screen_scroll(direction, style?) [real swipe gestures; smooth = fixed curved ease-in/out path], " +
            "safe_screen_paste(id?) [touch the field, long-press, touch the Paste item: gestures only], " +
            "safe_screen_type(id, text) [touches the keyboard keys one by one, max 200 chars: gestures only]"
        )
        // Several names here also appear in `core` (navigate, call, message, set_alarm and
        // others). Because `extra` comes before `core` in the merge, these fuller descriptions
        // win.
        val extra = ToolCatalog.parse(
            "search_in_app(app: spotify|youtube|youtube music|maps|amazon|flipkart|zomato|swiggy|reddit|twitter|linkedin|github|netflix|play store|wikipedia|google, query); " +
            "play_music(query, app?: spotify|youtube music) starts playing directly; " +
            "navigate(destination, mode?: drive|walk|bike); " +
            "call(to: name or number) opens the dialer; " +
            "message(to: name or number, text, via?: whatsapp|sms) prepares a draft; " +
            "email(to, subject, body) prepares a draft; " +
            "set_alarm(hour 0-23, minute, label?); " +
            "set_timer(minutes or seconds, label?); " +
            "add_event(title, startIso, durationMin?, place?) adds straight to the calendar when a start time is given; " +
            "calendar_agenda(when?: today|tomorrow|week) reads the calendar; " +
            "open_url(url); web_search(query); " +
            "open_settings(page: wifi|bluetooth|display|sound|battery|location|nfc|airplane|apps|accessibility|storage|language|date); " +
            "read_notifications(app?: email|<app name>, limit?) lists what is in the notification shade right now, such as the sender and subject of new emails; " +
            "find_contact(name); read_sms(query?, limit?); read_call_log(limit?); " +
            "send_sms(to, text, confirmed: true) and call_now(to, confirmed: true) act immediately, so ask the owner first and pass confirmed:true; " +
            "share_text(text); " +
            "open_camera; camera_photo(delay_seconds?: 0-300, camera?: back|front); " +
            "schedule_task(when: {in_seconds}|{at: HH:MM, date?, repeat?: daily|weekdays|weekly}" +
            "|{event: charger_on|charger_off|headphones_on|headphones_off|wifi_on|wifi_off" +
            "|arrive:<place>|leave:<place>|app_opened:<label>|app_closed:<label>|notif:<app>[:words]|focus_ended}, " +
            "steps: [{tool, args}], note?) runs ordinary tools later or on an event, never sms/calls/settings; " +
            "list_scheduled; cancel_scheduled(id); " +
            "flashlight(on: true|false); " +
            "ringer(mode: silent|vibrate|normal); " +
            "dnd(on); volume(stream?: media|ring|alarm, level: up|down|mute|max|0-100); " +
            "brightness(level 1-100); media(action: play|pause|toggle|next|previous|stop); " +
            "screenshot; system(button: recents|notifications|quick_settings|power_menu|back|home|lock|split_screen); " +
            "speak(text); read_aloud(what: notifications|calendar); " +
            "search_notifications(query) searches the saved notification history of the last 14 days; " +
            "split_apps(first, second); " +
            "status; park_here; find_car; clipboard_copy(text); " +
            "INFO TOOLS: define(word); translate(text, to); currency(amount, from, to); crypto(coin); " +
            "news(topic?); wiki(topic); weather(when?: today|tomorrow|week); time_in(place); where_am_i; " +
            "files_list(path?, limit?) lists a folder; files_search(query?, root?, ext?, modifiedAfter?) finds files; " +
            "files_read_text(path, maxChars?) reads a text file; files_hash(path, algo?: sha256|sha1|sha512|md5); " +
            "files_info(path); files_recent(limit?, root?); files_find_duplicates(root?). All read-only, need All-files access; "
        )
        // This text also contains every entry of the `shell` catalog. Since `shell` comes first in
        // the merge, the `shell` copies of those names are the ones kept, and the copies here are
        // dropped by distinctBy.
        val books = ToolCatalog.parse(
            "books_search(q, source?: all|gutenberg|ia|openlibrary|openstax|curated, category?: technical|system-design|physics|classics|scriptures|comics, free?: true): searches every free library (borrow-only books are marked); " +
            "books_open(id): opens the book in the Books tab; books_download(id, format?): downloads a free book to the phone (never lending-only ones); " +
            "books_downloaded(): books on the phone with % read; books_progress(id?): reading progress; " +
            "books_delete(id); books_library(): books stored on the server. " +
            "media_search(q, lang?): searches free LibriVox audiobooks; " +
            "media_open(id): opens an audiobook in the Media tab; " +
            "media_play(id?, chapter?): plays that audiobook (resumes where it stopped), or resumes the current one; " +
            "media_pause(); media_status(): what plays, chapter, position, speed, sleep timer; " +
            "media_sleep_timer(minutes: 5-180, or \"chapter\" for the end of the chapter, or 0 to cancel); " +
            "media_speed(speed: 0.5 to 3); " +
            "media_downloaded(): audiobooks on the phone. " +
            "Media settings are config ids mediaSpeed, mediaSkipBackSeconds, mediaSkipForwardSeconds, mediaSleepTimerMinutes, mediaWifiOnlyDownloads, mediaSpotifyPoll. " +
            "Reader settings are config ids booksFont, booksFontSize, booksLineSpacing, booksMargin, booksThemeFollow, booksKeepScreenOn, books_spread (Auto|Single|Two-page); " +
            "youtube_add_playlist(url: a YouTube playlist link or id, or a single video link): adds it as a course in the YouTube tab; " +
            "youtube_courses(): the courses with percent done; " +
            "youtube_progress(playlist?: id or title): videos done, percent by watch time, time left, streak, next video and the estimated finish date; " +
            "youtube_open(playlist, video?: id, number or title): opens the course (and plays the video) in the YouTube tab; " +
            "youtube_mark_done(video: id, playlist?: id or title): marks a video as watched; " +
            "youtube_note(video: id, text, seconds?, playlist?): saves a timestamped note on a video. " +
            "YouTube settings are config ids youtubeDailyGoalMinutes, youtubeAutoplayNext, youtubeDefaultSpeed (0.5x..2x), youtubeDoneThresholdPercent; " +
            "suite_list(): the owner's apps (Keel Media, Books, News, Markets, LeetCode companion, Keel Brain...) with installed version, latest version and state; " +
            "suite_install(id): downloads the app from apps.example, checks its checksum and installs it (silently when Shizuku is ready); " +
            "suite_update(id): updates one installed app; suite_update_all(): updates every installed app that has a newer build; " +
            "suite_uninstall(id): asks Android to uninstall an app (never this launcher, refused under the hard lock); " +
            "suite_open(id): opens an installed app (any app named fun.harshit.* signed with the same key is found automatically, by package or name; suite_list shows them too). " +
            "Settings are config ids suiteApps (comma separated app ids shown in My apps) and suiteAutoUpdate (silent background updates, needs Shizuku); " +
            "theme_get(): every colour token with its current hex (ink, inkRaised, card, raisedHigh, line, outline, textHi, textLo, textDim, accent, accentDeep, up, down, warn, info, candleUp, candleDown, chartInk, series0-7, aurora0-2) and the saved themes; " +
            "theme_set(token, color: #RRGGBB); theme_set_many(colors: {token: #RRGGBB}); " +
            "theme_export(name?) returns the whole theme as a JSON spec (colors, shape radii, space, font families, type scale, glass, border, sheen, shadow, aurora, cloud); " +
            "theme_import(spec: that JSON); " +
            "theme_set_ext(group: shape|space|font or empty, key, value: e.g. shape medium 20, space l 18, font heading mono|serif|rounded|default, scale 1.1, glass 0.8, border 0-3, sheen true, aurora full|grid|off, cloud 1.0; value null clears); " +
            "theme_save(name); theme_load(name); theme_delete(name); theme_reset(token? omit = all). " +
            "Presets are config_set look = violet|black|neon|soft|paper|desk (black = pure black OLED); " +
            "strategies_list(): the paper-trading dashboards of the strategies published from the web IDE, one line each (equity, profit, win rate, open positions); " +
            "strategy_get(id: strategy id or name; full numbers, open positions, last trades, log tail); " +
            "paper_stop(id), paper_reset(id, capital?), paper_delete(id): change a strategy, each needs the owner's explicit yes; " +
            "config_list(tab?, query?: lists settings with their ids, current values and allowed values; tabs: Look, Home, Focus & lock, Alerts, Voice & AI, Life, Markets, News & cricket, Plot); " +
            "config_set(id, value: change any setting; call config_list first if unsure of the id); " +
            "plot_list(); plot_export(title); " +
            "plot_import(json: a dashboard such as {\"title\":\"BTC\",\"datasources\":[{\"name\":\"Binance\",\"type\":\"market\"}],\"panels\":[{\"title\":\"BTC 1h\",\"type\":\"timeseries\",\"ds\":\"Binance\",\"query\":\"Binance:BTCUSDT:1h\",\"y\":\"close\",\"refresh\":15,\"size\":2}]}; " +
            "panel types timeseries|bars|stat|gauge|table|text|logs|pie|embed; " +
            "data source types local|stream|http|csv|prom|market|phone|tracker|test); " +
            "plot_delete(title); " +
            "alert_list(); " +
            "alert_create(rule: {\"name\",\"market\":\"Binance|Binance Perp|NSE|US|CME|CoinGecko\",\"symbol\":\"BTCUSDT\",\"interval\":\"1h\",\"logic\":\"all|any\",\"cooldownMin\":60,\"once\":false," +
            "\"conditions\":[{\"type\":\"price\",\"op\":\"crosses_above|crosses_below|>=|<=\",\"value\":70000} | " +
            "{\"type\":\"ind\",\"ind\":\"rsi\",\"params\":{\"length\":14},\"line\":0,\"op\":\"crosses_below\",\"value\":30} | " +
            "{\"type\":\"ind_cross\",\"a\":{\"ind\":\"macd\",\"params\":{},\"line\":0},\"b\":{\"ind\":\"macd\",\"params\":{},\"line\":1},\"dir\":\"above|below\"} | " +
            "{\"type\":\"pct_change\",\"bars\":12,\"op\":\">=\",\"value\":3} | " +
            "{\"type\":\"divergence\",\"ind\":\"rsi\",\"kind\":\"bullish|bearish\",\"lookback\":30}]}); " +
            "alert_delete(id); alert_enable(id, on); " +
            "backtest_run(spec: the SERVER runs it, the phone only shows the numbers; {\"name\":\"EMA 9/21\",\"market\":\"Binance|Binance Perp\",\"symbol\":\"BTCUSDT\",\"interval\":\"1d\",\"from\":\"2017-08-17\",\"to\":\"now\",\"feePct\":0.1,\"slippagePct\":0.05,\"side\":\"long|short\",\"stopLossPct\":0,\"takeProfitPct\":0," +
            "\"entry\":{\"conditions\":[{\"type\":\"ind_cross\",\"a\":{\"ind\":\"ema\",\"params\":{\"length\":9},\"line\":0},\"b\":{\"ind\":\"ema\",\"params\":{\"length\":21},\"line\":0},\"dir\":\"above\"}]}," +
            "\"exit\":{\"conditions\":[same shape, dir below]}}; indicators ema|sma|rsi|macd). Changing a parameter means calling it again with the new number. " +
            "backtest_plot(): draws the last result in the Plot tab; " +
            "backtest_compare(strategies: a JSON list of two or more strategy specs run side by side, the server returns every metric, the winner of each, correlation and a blend); " +
            "news_feeds_list(); news_feed_set(id, enabled); " +
            "radar_watch_list(); radar_watch_set(companies: comma separated); " +
            "cricket_follow_get(); cricket_follow_set(teams: comma separated, events: comma separated of start|wicket|result|innings, wide: true|false). " +
            "Plot market panels accept indicators: query Binance:BTCUSDT:1h|macd:12,rsi:14; " +
            "plot_help(topic?: READ THIS FIRST before building any dashboard: topics overview|sources|queries|panels|ranges|push|examples|mistakes); " +
            "plot_push(stream, points: [[time,value],...] or [{t,v}] up to 5000 at once, or logs [{t,level,msg}] with kind=log; time in ms, seconds or ISO text); " +
            "plot_check(title: runs every panel of a dashboard and tells you which have data and which fail and why); " +
            "strategy_save(name, spec: a strategy for the backtest engine, saved on the phone and shown in the Backtest tab: {\"entry\":COND,\"exit\":COND,\"side\":\"long|short|both\",\"stopLossPct\":15,\"takeProfitPct\":30}; " +
            "COND is {\"type\":\"cross\",\"a\":OP,\"b\":OP,\"dir\":\"above|below\"} or {\"type\":\"cmp\",\"a\":OP,\"op\":\">|>=|<|<=\",\"b\":OP} or {\"type\":\"and|or|not\",\"conds\":[COND,...]}; " +
            "OP is {\"price\":\"close\"} or {\"value\":30} or {\"ind\":\"ema|sma|wma|hma|dema|tema|kama|rsi|roc|cci|willr|zscore|stdev|atr|highest|lowest|obv|macd|ppo|bbands|keltner|donchian|" +
            "stoch|adx|supertrend|aroon|vortex|psar|ichimoku|tsi|uo|ao|mfi|cmf|cmo|mom|trix|vwap|bop|natr|ulcer|linreg|dpo\",\"length\":20,\"of\":OP,\"line\":0} " +
            "(macd/ppo use fast,slow,signal with line 0 line,1 histogram,2 signal; bbands/keltner/donchian line 0 lower,1 middle,2 upper) " +
            "or {\"math\":\"add|sub|mul|div|min|max|abs|neg|log|shift|pct\",\"a\":OP,\"b\":OP,\"n\":3}); " +
            "strategy_list(); strategy_delete(name); strategy_run(names: comma separated saved names, symbol: BTCUSDT, interval: 1d, from: 2018-01-01, market: Binance|Binance Perp: runs them on the server and compares them if several); " +
            "shizuku_status(): is Shizuku ready (installed, running, allowed); " +
            "shell_run(cmd, timeoutMs?): runs a shell command as the adb shell user (uid 2000) through Shizuku, output capped at 20000 chars; " +
            "refuses commands that touch the launcher/companion, the focus guard, payments, or wipe storage, and refuses entirely while the hard lock is on; " +
            "screencap(): takes a screenshot through the shell and returns it like screenshot (image id); " +
            "input_tap(x, y); input_swipe(x1, y1, x2, y2, ms?); input_text(text); " +
            "input_key(keycode: number or name such as HOME, BACK, ENTER, VOLUME_UP); " +
            "app_force_stop(package) (never fun.harshit.*); app_start(package, activity?); " +
            "grant_permission(package, permission); " +
            "setting_put(namespace: system|secure|global, key, value) (guard and device-policy keys are refused); " +
            "dark_mode(on: true|false|auto) sets system dark mode; " +
            "system_theme_apply() recolours Android's system palette (Material You overlays) from the launcher's current theme and sets dark mode to match, " +
            "system_theme_reset() undoes it exactly (config_set systemTheme true does it automatically on every theme change). " +
            "All of these answer 'Shizuku is not running: ...' with the fix when Shizuku is off. " +
            "EXPERIMENTAL hidden screen (an invisible second display the AI can use without touching the owner's screen; needs Shizuku): " +
            "vd_create(width?, height?, dpi?) makes it (default 1080x2400, 420 dpi, one at a time, auto-closes after 15 minutes idle) and answers 'Hidden display N created'; " +
            "vd_list(); vd_start_app(display, package, activity?) opens an app on it (never banking/payment apps or fun.harshit.*); " +
            "vd_screenshot(display) returns 'Image id: ...'; vd_ui(display) lists the visible text, descriptions, ids, bounds and clickable nodes (use it to find coordinates); " +
            "vd_tap(display, x, y) (refuses pay/buy/order/send/delete style buttons: tell the owner to tap those); " +
            "vd_swipe(display, x1, y1, x2, y2, ms?); vd_text(display, text); " +
            "vd_key(display, keycode: number or name such as BACK, ENTER); " +
            "vd_start_launcher(display?) starts Keel's own launcher UI (an app drawer and home screen) on the hidden display, creating it if needed, so apps can be opened from there; " +
            "vd_close(display); vd_close_all() closes every hidden display and says how many are still alive; " +
            "vd_status() says what exists, what the SYSTEM says exists (ground truth from dumpsys) and the last error. " +
            "Only one hidden display is ever created; vd_create refuses a second. Errors name the failing step and the exception. " +
            "Synthetic test-touch injector (backend shizuku_custom, input is synthetic and only runs against test apps the owner allowlisted): " +
            "touch_injector_capabilities() what the service and phone support right now (never assume support); " +
            "touch_injector_run(gesture | request, requestId?, trialId?, sessionId?, waitMs?) injects one touch gesture: gesture is a high-level description planned by the app, request is a full request object; " +
            "requestId makes retries idempotent; waitMs (0..20000) waits for completion; the answer reports acceptance and completion separately and a timeout returns the requestId to query later; " +
            "touch_injector_cancel(requestId?), touch_injector_result(requestId); " +
            "touch_injector_export(sessionId, includeReceiver?, receiverPackage?, zip?) writes the session's injector.jsonl and optionally pulls Keel Test receiver records and writes comparison.md; " +
            "touch_injector_compare(sessionId, includeReceiver?) rebuilds that comparison; " +
            "touch_allowlist_status() read-only: which packages are allowed (only the owner changes this, in Settings). " +
            "UHID synthetic touchscreen (backend uhid_synthetic; a separate virtual device named 'KeelTest Synthetic Touch (UHID)' that exists only for one gesture; same allowlist, default display 0 only, input is synthetic and labelled): " +
            "uhid_touch_probe() can the shell open /dev/uhid (explicit permission errors); " +
            "uhid_touch_run(gesture tap|swipe|cancel, x, y, x2?, y2?, durationMs?, requestId?, sessionId?, trialId?) display px; cancel = device destroyed while the finger is down; " +
            "uhid_touch_stop() aborts and destroys the device; uhid_touch_result(requestId) status plus the producer log."
        )
        // This catalog leads the concatenation, so for any name it shares with the others, its
        // spec is the one that survives.
        val shell = ToolCatalog.parse(
            "shizuku_status(): is Shizuku ready (installed, running, allowed); " +
            "shell_run(cmd, timeoutMs?): runs a shell command as the adb shell user (uid 2000) through Shizuku, output capped at 20000 chars; " +
            "refuses commands that touch the launcher/companion, the focus guard, payments, or wipe storage, and refuses entirely while the hard lock is on; " +
            "screencap(): takes a screenshot through the shell and returns it like screenshot (image id); " +
            "input_tap(x, y); input_swipe(x1, y1, x2, y2, ms?); input_text(text); " +
            "input_key(keycode: number or name such as HOME, BACK, ENTER, VOLUME_UP); " +
            "app_force_stop(package) (never fun.harshit.*); app_start(package, activity?); " +
            "grant_permission(package, permission); " +
            "setting_put(namespace: system|secure|global, key, value) (guard and device-policy keys are refused); " +
            "dark_mode(on: true|false|auto) sets system dark mode; " +
            "system_theme_apply() recolours Android's system palette (Material You overlays) from the launcher's current theme and sets dark mode to match, " +
            "system_theme_reset() undoes it exactly (config_set systemTheme true does it automatically on every theme change). " +
            "All of these answer 'Shizuku is not running: ...' with the fix when Shizuku is off. " +
            "EXPERIMENTAL hidden screen (an invisible second display the AI can use without touching the owner's screen; needs Shizuku): " +
            "vd_create(width?, height?, dpi?) makes it (default 1080x2400, 420 dpi, one at a time, auto-closes after 15 minutes idle) and answers 'Hidden display N created'; " +
            "vd_list(); vd_start_app(display, package, activity?) opens an app on it (never banking/payment apps or fun.harshit.*); " +
            "vd_screenshot(display) returns 'Image id: ...'; vd_ui(display) lists the visible text, descriptions, ids, bounds and clickable nodes (use it to find coordinates); " +
            "vd_tap(display, x, y) (refuses pay/buy/order/send/delete style buttons: tell the owner to tap those); " +
            "vd_swipe(display, x1, y1, x2, y2, ms?); vd_text(display, text); " +
            "vd_key(display, keycode: number or name such as BACK, ENTER); " +
            "vd_start_launcher(display?) starts Keel's own launcher UI (an app drawer and home screen) on the hidden display, creating it if needed, so apps can be opened from there; " +
            "vd_close(display); vd_close_all() closes every hidden display and says how many are still alive; " +
            "vd_status() says what exists, what the SYSTEM says exists (ground truth from dumpsys) and the last error. " +
            "Only one hidden display is ever created; vd_create refuses a second. Errors name the failing step and the exception. " +
            "Synthetic test-touch injector (backend shizuku_custom, input is synthetic and only runs against test apps the owner allowlisted): " +
            "touch_injector_capabilities() what the service and phone support right now (never assume support); " +
            "touch_injector_run(gesture | request, requestId?, trialId?, sessionId?, waitMs?) injects one touch gesture: gesture is a high-level description planned by the app, request is a full request object; " +
            "requestId makes retries idempotent; waitMs (0..20000) waits for completion; the answer reports acceptance and completion separately and a timeout returns the requestId to query later; " +
            "touch_injector_cancel(requestId?), touch_injector_result(requestId); " +
            "touch_injector_export(sessionId, includeReceiver?, receiverPackage?, zip?) writes the session's injector.jsonl and optionally pulls Keel Test receiver records and writes comparison.md; " +
            "touch_injector_compare(sessionId, includeReceiver?) rebuilds that comparison; " +
            "touch_allowlist_status() read-only: which packages are allowed (only the owner changes this, in Settings). " +
            "UHID synthetic touchscreen (backend uhid_synthetic; a separate virtual device named 'KeelTest Synthetic Touch (UHID)' that exists only for one gesture; same allowlist, default display 0 only, input is synthetic and labelled): " +
            "uhid_touch_probe() can the shell open /dev/uhid (explicit permission errors); " +
            "uhid_touch_run(gesture tap|swipe|cancel, x, y, x2?, y2?, durationMs?, requestId?, sessionId?, trialId?) display px; cancel = device destroyed while the finger is down; " +
            "uhid_touch_stop() aborts and destroys the device; uhid_touch_result(requestId) status plus the producer log."
        )
        // Placed ahead of every parsed catalog, so it replaces the catalog entries that declare
        // open_app(label). A hub spec named open_app would still win, because hub specs precede
        // `withLauncher` in the final merge.
        val openFallback = ToolSpec(
            "open_app",
            "Open an installed app by name (fuzzy). Then use that app's own tools; only use screen_* tools if the app has none",
            "label"
        )
        // distinctBy keeps the first spec for each name. Take a name X that appears in both
        // `shell` and `core`: the list becomes [openFallback, shell X, ..., core X], and only
        // shell X is kept.
        val base = listOf(openFallback) + (shell + books + extra + core)
            .distinctBy { it.name }
        // Returns an empty list on any reflection failure, and then `base` is used unchanged.
        val launcher = launcherDescriptors()
        // Remember the launcher's own sensitivities for sensitivity().
        launcherSens = launcher.mapNotNull { d -> d.sensitivity?.let { d.name to it } }.toMap()
        // Launcher tools are appended after the catalogs, so any launcher tool whose name is
        // already in `base` or in the hub specs is dropped from the result. Its sensitivity is
        // still recorded in `launcherSens` above and can still be returned by sensitivity().
        val withLauncher = if (launcher.isEmpty()) base else base + launcher.map { ToolSpec(it.name, it.description, it.params) }
        (hub.specs() + withLauncher).distinctBy { it.name }
    } ?: emptyList()

    /** App hub built over this bus. */
    val hub: JarvisAppHub by lazy { JarvisAppHub(this) }

    /** TTL caches on the wall clock. */
    private val ctxCache = TtlCache<String>(45_000) { System.currentTimeMillis() }
    /**
     * specs() turns a null from this cache into an empty list, so callers always get a list, never
     * null. While an entry is kept, specs() skips the hub call and the reflection.
     */
    private val specCache = TtlCache<List<ToolSpec>>(60_000) { System.currentTimeMillis() }

    /**
     * The Context is used only when the cache has no current entry. A call within 45 s gets the
     * cached text whatever Context it passes, and a null from the cache becomes an empty string.
     */
    suspend fun appsContext(ctx: Context): String = ctxCache.get {
        hub.snapshot(launcherLines(ctx))
    } ?: ""

    /** Live launcher state, gathered in-process. */
    private fun launcherLines(ctx: Context): Map<String, String> {
        // Reads the study state once, so every field in the summary line comes from the same
        // snapshot.
        val st = Graph.study.state
        // Asks for today's agenda through the same direct tool path that handles "calendar_agenda"
        // calls. An exception from the tool gives null here instead of aborting the summary.
        val agenda = runCatching {
            DirectTools.run(ctx, "calendar_agenda", JsonObject(mapOf("when" to JsonPrimitive("today"))), emptyList())
        }.getOrNull()
        // Only the first four agenda entries are kept, which keeps the context line short.
        val events = Speakable.agenda(agenda as String?).take(4)
        val line = buildString {
            // With solvedToday 2, targetCount 3, streak 5 and revisionDue 1, this gives "solved
            // 2/3 today, streak 5, revision due 1" after the prefix.
            append("leetcode: solved ${st.solvedToday}/${Graph.store.targetCount} today, streak ${st.streak}, revision due ${st.revisionDue}")
            // The check is `== true`, so a null `solved` is reported as "(unsolved)", the same as
            // false. The daily part is left out completely when `daily` is null.
            st.daily?.let { append(", daily ${it.title}${if (it.solved == true) " (solved)" else " (unsolved)"}") }
            if (events.isNotEmpty()) append(". agenda: " + events.joinToString("; "))
            if (Graph.store.todos.isNotEmpty()) append(". todos: " + Graph.store.todos.take(4).joinToString("; "))
        }
        // A single "launcher" key is handed to hub.snapshot, which combines it with the apps'
        // context into the text that appsContext() caches.
        return mapOf("launcher" to line)
    }
}
