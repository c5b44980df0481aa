/*
 * Builds a fixed catalog of tools once, on first use of the object: each tool has a name, a
 * description, a sensitivity tier ("read", "write" or "sensitive") and parameters parsed from
 * compact "name?:type:description" strings. The catalog is exposed three ways: as the list itself,
 * as a list of names, and as a JSON array from describe that nests each tool's params by name. run
 * dispatches a call by name. The summary tool is answered locally, any name starting with files_
 * goes to KeelFilesAndroid.run, and every other name is wrapped in an AgentAction and passed to
 * AgentActions.runAny with the caller's confirmed flag. Registration order in init fixes the order
 * seen by all, names and describe.
 */
package `fun`.harshit.studylauncher.tools

import android.content.Context

import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Routines
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.jarvis.KeelFilesAndroid

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The launcher's local executable catalog. Implementations go through
 * AgentActions.runAny, except the summary and the files_* tools.
 */
object LauncherToolCatalog {
    /**
     * Name of the one tool that run answers itself, through summary(), before any other dispatch.
     * It is also the first tool registered, so it heads all(), names() and describe().
     */
    const val SUMMARY = "launcher_summary"

    /**
     * One tool parameter as parsed by parseParam. name never carries the optional "?" marker;
     * required records whether that marker was absent. type is kept as a free string such as
     * "string", "integer", "number", "boolean", "object" or "array", and nothing here checks it
     * against a fixed set.
     */
    class Param(val name: String, val type: String, val description: String, val required: Boolean)
    /**
     * One catalog entry. The constructor order is name, description, sensitivity, params, which
     * differs from addTool's own parameter order. Callers building a Tool directly must follow
     * this constructor order or the description and tier end up swapped.
     */
    class Tool(val name: String, val description: String, val sensitivity: String, val params: List<Param>)

    /**
     * Backing store, filled only by the init block through addTool. all() hands out this same
     * instance typed as a read-only List, so nothing outside the object can add to it through the
     * public API. addTool does not check for duplicate names, so a name registered twice would
     * appear twice in every listing.
     */
    private val tools = mutableListOf<Tool>()

    /**
     * Parses every raw spec with parseParam while appending. A spec with fewer than two colons
     * makes parseParam throw, and because this runs inside init, the whole object would then fail
     * to initialise on first access instead of skipping that tool.
     */
    private fun addTool(name: String, sensitivity: String, description: String, params: Array<out String>) {
        tools += Tool(name, description, sensitivity, params.map(::parseParam))
    }

    /**
     * These three helpers differ only in the sensitivity string they pass: "read" here, "write"
     * and "sensitive" below. The vararg specs are forwarded as an array so each tool can list any
     * number of parameters, or none.
     */
    private fun addReadTool(name: String, description: String, vararg params: String) =
        addTool(name, "read", description, params)

    private fun addWriteTool(name: String, description: String, vararg params: String) =
        addTool(name, "write", description, params)

    private fun addSensitiveTool(name: String, description: String, vararg params: String) =
        addTool(name, "sensitive", description, params)

    /**
     * Runs once, when the object is first accessed; the JVM's class initialisation makes that
     * single run thread-safe. Tools are grouped loosely by area: study and productivity, device
     * control, communication, screen automation, shell, virtual displays, themes, dashboards,
     * markets, media and files.
     */
    init {
        addReadTool(SUMMARY, "Speakable status of the launcher: focus, daily target, streak, to-dos, water, routines.")
        // Worked example of the spec format: "when?:string:today, tomorrow or week" becomes name
        // "when", type "string", required false and description "today, tomorrow or week". Commas
        // in the description need no escaping because parseParam only splits on colons.
        addReadTool(
            "calendar_agenda",
            "Read the phone calendar for today, tomorrow or this week.",
            "when?:string:today, tomorrow or week",
        )
        // Only title and startIso are required. The 60-minute default named in the durationMin
        // description is text for the caller; nothing in this object fills it in when the argument
        // is missing.
        addWriteTool(
            "add_event",
            "Add an event to the calendar.",
            "title:string:Event title",
            "startIso:string:Start as ISO date-time with offset",
            "durationMin?:integer:Minutes, default 60",
            "place?:string:Location",
        )
        addReadTool("briefing", "Morning briefing: agenda, weather, focus and news in one go.")
        addReadTool("list_todos", "List the to-do items.")
        addWriteTool("add_todo", "Add a to-do item.", "text:string:What to do")
        addReadTool("read_aloud", "Read the notifications or calendar out loud.", "what?:string:notifications or calendar")
        addWriteTool("log_water", "Log water drunk in millilitres.", "ml?:integer:Millilitres, default 250")
        addWriteTool("mark_habit", "Mark a habit as done today.", "name:string:Habit name")
        addWriteTool("add_journal", "Save a journal entry.", "text:string:Entry text")
        addWriteTool("set_mood", "Log today's mood from 1 to 5.", "value:integer:1 to 5")
        addReadTool("show_habits", "Habits noticed from phone use, plus the routines.")
        addReadTool("screen_time", "Screen time today and the top apps.")
        addWriteTool("set_reminder", "Set a reminder notification.", "text:string:Reminder text", "whenIso:string:When, ISO date-time with offset")
        addWriteTool("set_alarm", "Set an alarm.", "hour:integer:0 to 23", "minute?:integer:0 to 59", "label?:string:Label")
        addWriteTool("set_timer", "Start a countdown timer.", "minutes?:number:Minutes", "seconds?:integer:Seconds", "label?:string:Label")
        // The when and steps parameters are typed object and array. describe passes these type
        // names through as plain strings, and run forwards args without checking them against
        // these specs.
        addSensitiveTool(
            "schedule_task",
            "Run ordinary tools later or when an event happens.",
            "when:object:{in_seconds} or {at,date,repeat} or {event}",
            "steps:array:List of {tool,args}",
            "note?:string:Note",
        )
        addReadTool("list_scheduled", "List scheduled tasks.")
        addSensitiveTool("cancel_scheduled", "Cancel a scheduled task.", "id:string:Task id")

        // The range "5 to 240, default 25" is descriptive only. Any clamping or defaulting has to
        // happen in whatever AgentActions.runAny does with start_focus.
        addWriteTool("start_focus", "Start a focus session.", "minutes?:integer:5 to 240, default 25")
        addWriteTool("stop_focus", "End the focus session.")
        addWriteTool("start_pomodoro", "Start a Pomodoro run.", "work?:integer:Work minutes", "break?:integer:Break minutes", "cycles?:integer:1 to 8")
        addWriteTool("set_target", "Set the daily problem target.", "n:integer:Problems per day")
        addWriteTool("open_problem", "Open a LeetCode problem by slug.", "slug:string:Problem slug such as two-sum")
        addWriteTool("open_daily", "Open today's LeetCode daily.")

        addReadTool(
            "open_screen",
            "Open a launcher screen: today, insights, next, settings, widgets, foryou, life, pc, markets, news, toolbox, plot, cricket, backtest, companion, strategies.",
            "name:string:Screen name",
        )

        // Eight parameters, of which only trigger and action lack the "?" marker and are therefore
        // required. The allowed values for trigger and action exist only in the description
        // strings.
        addSensitiveTool(
            "add_routine",
            "Add a routine that reacts to an app, notification or place.",
            "trigger:string:app_closed, app_opened, notif, notif_gone, arrive or leave",
            "action:string:open_app, start_focus, open_daily, lock_app, notify, set_mode or run_command",
            "app?:string:App name", "place?:string:Saved place", "text?:string:Notification filter",
            "target?:string:What to do", "name?:string:Routine name", "minutes?:integer:Minutes",
        )
        addSensitiveTool("remove_routine", "Remove a routine.", "name:string:Routine name")
        addWriteTool("save_place", "Save the current location as a named place.", "name:string:Place name")
        addWriteTool("park_here", "Remember where the car is parked.")
        addWriteTool("find_car", "Walking directions back to the parked car.")
        addWriteTool("set_mode", "Turn on a mode such as study or sleep.", "name:string:Mode name")
        addSensitiveTool("end_mode", "Turn the current mode off.")

        addWriteTool("open_app", "Open an installed app.", "label:string:App name")
        addWriteTool("lock_app", "Block an app for a while.", "label:string:App name", "minutes?:integer:Minutes, default 60")
        addSensitiveTool("unlock_app", "Unblock an app.", "label:string:App name")
        // The "0 removes it" behaviour of set_time_limit and set_open_limit is stated in the
        // description; this catalog neither enforces nor checks it.
        addSensitiveTool("set_time_limit", "Daily time limit for an app, 0 removes it.", "label:string:App name", "minutes:integer:Minutes a day")
        addSensitiveTool("set_open_limit", "Daily open limit for an app, 0 removes it.", "label:string:App name", "n:integer:Opens a day")
        addWriteTool("add_to_folder", "Put an app in a folder.", "label:string:App name", "folder:string:Folder name")
        addSensitiveTool("hide_app", "Hide an app behind the lock icon.", "label:string:App name")
        addWriteTool("rename_app", "Rename an app on the launcher.", "label:string:App name", "name:string:New name")
        addWriteTool("split_apps", "Open two apps side by side.", "first:string:First app", "second:string:Second app")
        addReadTool("list_apps", "List installed apps.")
        addReadTool("phone_state", "Foreground app, focus state and battery in one line.")
        addWriteTool("launcher_open", "Open the launcher screen or app drawer.")
        addReadTool("launcher_settings", "Show launcher settings.")
        addSensitiveTool("launcher_set", "Change a launcher setting.", "key:string:Setting", "value:string:Value")
        addWriteTool("find_phone", "Ring the phone loudly.")
        addSensitiveTool("lock_screen", "Lock the screen.")
        addWriteTool("search_in_app", "Open a search inside an app such as Spotify or Zomato.", "app:string:App name", "query:string:Search text")
        addWriteTool("web_search", "Search the web.", "query:string:Search text")
        addWriteTool("open_url", "Open a web link.", "url:string:http or https link")
        addWriteTool("play_music", "Start playing music.", "query:string:Song or artist", "app?:string:spotify or youtube music")
        addWriteTool("navigate", "Start turn-by-turn navigation.", "destination:string:Place", "mode?:string:drive, walk or bike")
        addWriteTool("share_text", "Open the share sheet with text.", "text:string:Text")
        addWriteTool("clipboard_copy", "Copy text to the clipboard.", "text:string:Text")
        addWriteTool("open_camera", "Open the camera.")
        addSensitiveTool("camera_photo", "Take a photo, optionally after a delay.", "delay_seconds?:integer:0 to 300", "camera?:string:back or front")

        addWriteTool("ringer", "Set the ringer to silent, vibrate or normal.", "mode:string:silent, vibrate or normal")
        addWriteTool("dnd", "Turn Do Not Disturb on or off.", "on?:boolean:true to turn on")
        addWriteTool("volume", "Change volume.", "level:string:up, down, mute, max or 0 to 100", "stream?:string:media, ring or alarm")
        addWriteTool("brightness", "Set screen brightness.", "level:integer:1 to 100")
        addWriteTool("flashlight", "Turn the flashlight on or off.", "on?:boolean:true to turn on")
        addWriteTool("media", "Control media playback.", "action?:string:play, pause, toggle, next, previous or stop")
        addWriteTool("speak", "Say something out loud.", "text:string:Text")
        addWriteTool("system", "Press a system button.", "button:string:recents, notifications, quick_settings, power_menu, back, home, lock or split_screen")
        addWriteTool("open_settings", "Open an Android settings page such as wifi or bluetooth.", "page?:string:wifi, bluetooth, display, sound, battery, location, nfc, airplane, apps, accessibility, storage, language, date")
        addReadTool("status", "Battery level, charging state and free storage.")

        // The tools from here to pc_command, which read messages, contacts and call history or act
        // on calls and messages, are all registered with the "sensitive" tier.
        addSensitiveTool("read_notifications", "Read the notifications waiting in the shade.", "app?:string:email or an app name", "limit?:integer:Up to 15")
        addSensitiveTool("search_notifications", "Search the saved notification history of 14 days.", "query:string:Search text")
        addSensitiveTool("find_contact", "Look up a contact number.", "name:string:Contact name")
        addSensitiveTool("read_sms", "Read recent text messages.", "query?:string:Filter", "limit?:integer:Up to 30")
        addSensitiveTool("read_call_log", "Read the recent call log.", "limit?:integer:Up to 30")
        // call and message describe preparing a draft the user finishes by hand, while send_sms
        // and call_now below describe acting immediately. All four share the same tier, so the
        // tier alone does not tell these cases apart.
        addSensitiveTool("call", "Open the dialer with a number ready; you press call.", "to:string:Name or number")
        addSensitiveTool("message", "Prepare a WhatsApp or SMS draft; you press send.", "to:string:Name or number", "text:string:Message", "via?:string:whatsapp or sms")
        addSensitiveTool("email", "Prepare an email draft.", "to:string:Address", "subject?:string:Subject", "body?:string:Body")
        addSensitiveTool("send_sms", "Send an SMS immediately.", "to:string:Name or number", "text:string:Message")
        addSensitiveTool("call_now", "Place a phone call immediately.", "to:string:Name or number")
        addSensitiveTool("pc_command", "Send a command to the PC, such as sleep or shutdown.", "action:string:Command")

        // The screen_* and safe_screen_* tools are registered as separate names, so a caller
        // chooses the safe_ variant by name. This object routes both kinds the same way through
        // run.
        addSensitiveTool("screen_task", "Operate the phone screen step by step for a goal.", "goal:string:What to achieve")
        addSensitiveTool("look_at_screen", "Describe what is on the screen.", "question?:string:What to look for")
        addSensitiveTool("screenshot", "Take a screenshot.")
        addSensitiveTool("screen_read", "Read the text on screen.")
        addSensitiveTool("screen_tap", "Tap a screen element.", "text:string:Element text")
        addSensitiveTool("screen_click", "Click a screen element.", "text:string:Element text")
        addSensitiveTool("screen_type", "Type into the focused field.", "text:string:Text")
        addSensitiveTool("screen_set_text", "Set the text of a field.", "text:string:Text")
        addSensitiveTool("screen_paste", "Paste into the focused field.")
        addSensitiveTool("screen_scroll", "Scroll the screen.", "direction?:string:up or down")
        addSensitiveTool("screen_tap_xy", "Tap screen coordinates.", "x:number:X pixel", "y:number:Y pixel")
        addSensitiveTool("screen_touch", "Touch a screen element.", "text?:string:Element text")
        addSensitiveTool("screen_touch_xy", "Touch screen coordinates.", "x:number:X pixel", "y:number:Y pixel")
        addSensitiveTool("screen_long_touch", "Long-press an element.", "text?:string:Element text")
        addSensitiveTool("screen_swipe", "Swipe on screen.", "direction?:string:up, down, left or right")
        addSensitiveTool("safe_screen_touch", "Touch with safety checks.", "text?:string:Element text")
        addSensitiveTool("safe_screen_touch_xy", "Touch coordinates with safety checks.", "x:number:X pixel", "y:number:Y pixel")
        addSensitiveTool("safe_screen_long_touch", "Long-press with safety checks.", "text?:string:Element text")
        addSensitiveTool("safe_screen_swipe", "Swipe with safety checks.", "direction?:string:up, down, left or right")
        addSensitiveTool("safe_screen_scroll", "Scroll with safety checks.", "direction?:string:up or down")
        addSensitiveTool("safe_screen_paste", "Paste with safety checks.")
        addSensitiveTool("safe_screen_type", "Type with safety checks.", "text:string:Text")

        addReadTool("shizuku_status", "Whether Shizuku is installed, running and allowed.")
        // Everything else in this group is also passed straight to AgentActions.runAny by name.
        // Only the tier label, "sensitive" for most of these, is recorded here.
        addSensitiveTool("shell_run", "Run a shell command through Shizuku.", "command:string:Shell command")
        addSensitiveTool("screencap", "Capture the screen through Shizuku.")
        addSensitiveTool("input_tap", "Tap coordinates through Shizuku.", "x:number:X pixel", "y:number:Y pixel")
        addSensitiveTool("input_swipe", "Swipe through Shizuku.", "x1:number:Start X", "y1:number:Start Y", "x2:number:End X", "y2:number:End Y")
        addSensitiveTool("input_text", "Type text through Shizuku.", "text:string:Text")
        addSensitiveTool("input_key", "Press a key through Shizuku.", "key:string:Key name or code")
        addSensitiveTool("app_force_stop", "Force-stop an app.", "package:string:Package name")
        addWriteTool("app_start", "Start an app through Shizuku.", "package:string:Package name")
        addSensitiveTool("grant_permission", "Grant an Android permission to an app.", "package:string:Package name", "permission:string:Permission")
        addSensitiveTool("setting_put", "Write an Android system setting.", "namespace:string:system, secure or global", "key:string:Setting", "value:string:Value")
        addWriteTool("dark_mode", "Turn system dark mode on or off.", "on?:boolean:true for dark")
        addWriteTool("system_theme_apply", "Apply the launcher theme to Android.")
        addWriteTool("system_theme_reset", "Remove the applied Android theme.")

        // The vd_* tools that only list or report status are tagged "read". Creating, driving and
        // screenshotting a virtual display are "sensitive", and closing one is "write".
        addReadTool("vd_list", "List hidden virtual screens.")
        addReadTool("vd_status", "Status of the hidden screen.")
        addSensitiveTool("vd_create", "Create a hidden virtual screen.")
        addSensitiveTool("vd_start_app", "Open an app on a hidden screen.", "package:string:Package name")
        addSensitiveTool("vd_start_launcher", "Open the launcher on a hidden screen.")
        addSensitiveTool("vd_screenshot", "Screenshot a hidden screen.")
        addSensitiveTool("vd_ui", "Read the UI of a hidden screen.")
        addSensitiveTool("vd_tap", "Tap on a hidden screen.", "x:number:X pixel", "y:number:Y pixel")
        addSensitiveTool("vd_swipe", "Swipe on a hidden screen.")
        addSensitiveTool("vd_text", "Type on a hidden screen.", "text:string:Text")
        addSensitiveTool("vd_key", "Press a key on a hidden screen.", "key:string:Key")
        addWriteTool("vd_close", "Close one hidden screen.")
        addWriteTool("vd_close_all", "Close all hidden screens.")
        addWriteTool("virtual_display_test", "Run the virtual display self-test.")

        addReadTool("touch_injector_capabilities", "What the touch injector can do on this phone.")
        addReadTool("touch_allowlist_status", "Which apps the touch injector may drive.")
        addReadTool("touch_injector_result", "Result of the last touch injector run.")
        addReadTool("touch_injector_export", "Export touch injector data.")
        addReadTool("touch_injector_compare", "Compare touch injector runs.")
        addReadTool("uhid_touch_result", "Result of the last UHID touch run.")
        addSensitiveTool("touch_injector_run", "Run a touch injector script.")
        addWriteTool("touch_injector_cancel", "Cancel the running touch injector script.")
        addSensitiveTool("uhid_touch_probe", "Probe the UHID touch device.")
        addSensitiveTool("uhid_touch_run", "Run a UHID touch script.")
        addWriteTool("uhid_touch_stop", "Stop the UHID touch run.")

        addReadTool("config_list", "List launcher settings with ids and values.", "tab?:string:Tab name", "query?:string:Search text")
        addReadTool("config_get", "Read one setting.", "id:string:Setting id")
        addSensitiveTool("config_set", "Change any launcher setting.", "id:string:Setting id", "value:string:New value")
        addReadTool("theme_get", "Every theme colour and the saved themes.")
        addReadTool("theme_export", "Export the theme as JSON.", "name?:string:Theme name")
        // spec is typed object, so describe reports "object" for it, while the single-colour tools
        // below take string colour values in the #RRGGBB form shown in their descriptions.
        addWriteTool("theme_import", "Import a theme JSON.", "spec:object:Theme spec")
        addWriteTool("theme_set", "Set one theme colour.", "token:string:Colour token", "color:string:#RRGGBB")
        addWriteTool("theme_set_many", "Set several theme colours.", "colors:object:Map of token to #RRGGBB")
        addWriteTool("theme_set_ext", "Set a theme shape, space or font value.", "key:string:Key", "group?:string:shape, space or font", "value?:string:Value")
        addWriteTool("theme_save", "Save the current theme.", "name:string:Name")
        addWriteTool("theme_load", "Load a saved theme.", "name:string:Name")
        addWriteTool("theme_delete", "Delete a saved theme.", "name:string:Name")
        addWriteTool("theme_reset", "Reset one or all theme colours.", "token?:string:Colour token")
        addReadTool("nano_probe", "Probe the on-phone model.", "prompt?:string:Prompt")

        addReadTool("plot_list", "List plot dashboards.")
        addReadTool("plot_export", "Export a dashboard as JSON.", "title:string:Dashboard title")
        addReadTool(
            "plot_help",
            "Help for building dashboards.",
            "topic?:string:overview, sources, queries, panels, ranges, push, examples or mistakes",
        )
        addReadTool("plot_check", "Check every panel of a dashboard.", "title:string:Dashboard title")
        // points is typed array with a nested [[time,value],...] shape that appears only in the
        // description. Only stream is required; kind is optional.
        addWriteTool("plot_push", "Push points into a phone-local stream.", "stream:string:Stream name", "points:array:[[time,value],...]", "kind?:string:log for log lines")
        addSensitiveTool("plot_import", "Import a dashboard.", "json:object:Dashboard JSON")
        addSensitiveTool("plot_delete", "Delete a dashboard.", "title:string:Dashboard title")

        addReadTool("alert_list", "List market alerts.")
        addSensitiveTool("alert_create", "Create a market alert.", "rule:object:Alert rule JSON")
        addSensitiveTool("alert_delete", "Delete a market alert.", "id:string:Alert id")
        addSensitiveTool("alert_enable", "Turn a market alert on or off.", "id:string:Alert id", "on:boolean:true to enable")
        addWriteTool("backtest_run", "Run a backtest on the server.", "spec:object:Strategy spec")
        addWriteTool("backtest_plot", "Chart the last backtest.")
        addWriteTool("backtest_compare", "Compare several strategies on the server.", "strategies:array:Strategy specs")
        addReadTool("strategy_list", "List saved strategies.")
        addSensitiveTool("strategy_save", "Save a strategy.", "name:string:Name", "spec:object:Strategy spec")
        addSensitiveTool("strategy_delete", "Delete a saved strategy.", "name:string:Name")
        // names is a single comma-separated string rather than an array, so any splitting happens
        // in the action that runs strategy_run.
        addWriteTool("strategy_run", "Run saved strategies on the server.", "names:string:Comma-separated names", "symbol?:string:Symbol", "interval?:string:Interval", "from?:string:Start date", "market?:string:Binance or Binance Perp")
        addReadTool("strategies_list", "Paper-trading strategies in one line each.")
        addReadTool("strategy_get", "Details of one paper-trading strategy.", "id:string:Strategy id or name")
        addSensitiveTool("paper_stop", "Stop a paper-trading strategy.", "id:string:Strategy id")
        addSensitiveTool("paper_reset", "Reset a paper-trading strategy.", "id:string:Strategy id", "capital?:number:New capital")
        addSensitiveTool("paper_delete", "Delete a paper-trading strategy.", "id:string:Strategy id")

        addReadTool("news_feeds_list", "List news feeds.")
        addSensitiveTool("news_feed_set", "Turn a news feed on or off.", "id:string:Feed id", "enabled:boolean:true to enable")
        addReadTool("radar_watch_list", "Companies watched for interviews.")
        addSensitiveTool("radar_watch_set", "Set the watched companies.", "companies:string:Comma-separated names")
        addReadTool("cricket_follow_get", "Cricket teams followed.")
        addSensitiveTool("cricket_follow_set", "Change followed teams and events.", "teams?:string:Comma-separated", "events?:string:start, wicket, result, innings", "wide?:boolean:Alert on wides")

        addReadTool("define", "Define a word.", "word:string:Word")
        addReadTool("translate", "Translate text.", "text:string:Text", "to:string:Language")
        addReadTool("currency", "Convert currency.", "amount:number:Amount", "from:string:From code", "to:string:To code")
        addReadTool("crypto", "Crypto price.", "coin:string:Coin")
        addReadTool("news", "Headlines.", "topic?:string:Topic")
        addReadTool("wiki", "Wikipedia summary.", "topic:string:Topic")
        addReadTool("weather", "Weather forecast.", "when?:string:today, tomorrow or week")
        addReadTool("time_in", "Current time in a place.", "place:string:Place")
        addSensitiveTool("where_am_i", "Say where the phone is right now.")

        addReadTool("books_search", "Search free books.", "q:string:Query", "source?:string:all, gutenberg, ia, openlibrary, openstax or curated", "category?:string:Category", "free?:boolean:Only free")
        addWriteTool("books_open", "Open a book.", "id:string:Book id")
        addWriteTool("books_download", "Download a free book.", "id:string:Book id", "format?:string:Format")
        addReadTool("books_downloaded", "Books on the phone with progress.")
        addReadTool("books_progress", "Reading progress.", "id?:string:Book id")
        addSensitiveTool("books_delete", "Delete a downloaded book.", "id:string:Book id")
        addReadTool("books_library", "Books stored on the server.")

        addReadTool("media_search", "Search audiobooks.", "q:string:Query", "lang?:string:Language")
        addWriteTool("media_open", "Open an audiobook.", "id:string:Audiobook id")
        addWriteTool("media_play", "Play or resume an audiobook.", "id?:string:Audiobook id", "chapter?:integer:Chapter")
        addWriteTool("media_pause", "Pause the audiobook.")
        addReadTool("media_status", "What the audiobook player is doing.")
        // minutes is typed string, not integer, because the description also allows the word
        // "chapter" alongside numbers and 0.
        addWriteTool("media_sleep_timer", "Set the audiobook sleep timer.", "minutes:string:5 to 180, chapter, or 0")
        addWriteTool("media_speed", "Set audiobook speed.", "speed:number:0.5 to 3")
        addReadTool("media_downloaded", "Audiobooks on the phone.")

        addWriteTool("youtube_add_playlist", "Add a YouTube playlist as a course.", "url:string:Playlist link")
        addReadTool("youtube_courses", "List YouTube courses.")
        addReadTool("youtube_progress", "Progress in a YouTube course.", "id?:string:Course id")
        addWriteTool("youtube_open", "Open a YouTube course video.", "id?:string:Course id")
        addWriteTool("youtube_mark_done", "Mark a video as watched.", "id?:string:Video id")
        addWriteTool("youtube_note", "Save a note on a video.", "text:string:Note")

        addReadTool("suite_list", "The owner's apps with installed and latest versions.")
        addSensitiveTool("suite_install", "Download and install a suite app.", "id:string:App id")
        addSensitiveTool("suite_update", "Update one suite app.", "id:string:App id")
        addSensitiveTool("suite_update_all", "Update every suite app with a newer build.")
        addSensitiveTool("suite_uninstall", "Ask Android to uninstall a suite app.", "id:string:App id")
        addWriteTool("suite_open", "Open a suite app.", "id:string:App id or name")

        // Read-only file inspection, handled by KeelFilesAndroid.
        addReadTool(
            "files_list",
            "List a folder on the phone (default: shared storage).",
            "path?:string:Folder path", "limit?:integer:Max entries, up to 100",
        )
        // Every parameter of files_search is optional, so a call with empty args is still valid
        // against this spec.
        addReadTool(
            "files_search",
            "Find files by name part, extension or modified date.",
            "query?:string:Part of the file name", "root?:string:Folder to search in",
            "ext?:string:Extension such as pdf", "modifiedAfter?:string:yyyy-MM-dd or epoch",
        )
        // Registered with the "read" tier like the other files_* tools, although its description
        // says file content is sent onward. maxChars has the only documented size bound, 20000.
        addReadTool(
            "files_read_text",
            "Read the start of a text file the owner named. Content is sent to the brain.",
            "path:string:File path", "maxChars?:integer:Up to 20000",
        )
        // The description lists the accepted algorithm names separated by "|", not colons, so
        // parseParam keeps the whole text as the description.
        addReadTool("files_hash", "Checksum of a file (SHA-256 by default).", "path:string:File path", "algo?:string:sha256|sha1|sha512|md5")
        addReadTool("files_info", "Size, date and type of a file or folder.", "path:string:Path")
        addReadTool("files_recent", "Most recently changed files.", "limit?:integer:How many, up to 50", "root?:string:Folder")
        addReadTool(
            "files_find_duplicates",
            "Find identical files under a folder (by size then SHA-256).",
            "root?:string:Folder",
        )
    }

    /**
     * Returns the backing list itself, not a copy, in registration order.
     */
    fun all(): List<Tool> = tools

    /**
     * Builds a new list of names on each call, in the same order as all().
     */
    fun names(): List<String> = tools.map { it.name }

    /**
     * Serialises the whole catalog to a fresh JSON string on each call. For example, log_water
     * becomes {"name":"log_water","description":"Log water drunk in
     * millilitres.","params":{"ml":{"type":"integer","description":"Millilitres, default
     * 250","required":false}},"sensitivity":"write"}. A tool without parameters gets "params":{}.
     */
    fun describe(): String = JsonArray(
        tools.map { tool ->
            buildJsonObject {
                put("name", tool.name)
                put("description", tool.description)
                put("params", buildJsonObject {
                    for (p in tool.params) {
                        // Parameters are keyed by their stripped name, so "ml?" in the spec
                        // appears as "ml", with optionality carried only by the required field.
                        put(p.name, buildJsonObject {
                            put("type", p.type)
                            put("description", p.description)
                            put("required", p.required)
                        })
                    }
                })
                // Sensitivity is written after params, so it is the last key of each tool object
                // in the JSON.
                put("sensitivity", tool.sensitivity)
            }
        },
    ).toString()

    /**
     * Splits a spec into at most three parts, so only the first two colons are separators. For
     * example, "minutes?:integer:5 to 240, default 25" gives name "minutes", type "integer",
     * required false and that description. A spec with fewer than two colons has no parts[1] or
     * parts[2] and throws IndexOutOfBoundsException. It is internal, so it is visible across this
     * module.
     */
    internal fun parseParam(raw: String): Param {
        // The limit of 3 lets a description contain colons without losing text. Without it, a
        // description with a colon would be split and cut off at the first one.
        val parts = raw.split(":", limit = 3)
        return Param(
            name = parts[0].removeSuffix("?"),
            type = parts[1],
            description = parts[2],
            required = !parts[0].endsWith("?"),
        )
    }

    /**
     * Returns Any because the three routes return different things: a String from summary, and
     * whatever KeelFilesAndroid.run or AgentActions.runAny return. confirmed defaults to false and
     * reaches only runAny. ctx, apps and confirmed are ignored for the summary and files_ routes.
     * The name is not checked against the catalog before dispatch.
     */
    suspend fun run(
        ctx: Context,
        name: String,
        args: JsonObject,
        apps: List<AppInfo>,
        confirmed: Boolean = false,
    ): Any {
        // Checked before the prefix test. The order does not matter today, because
        // launcher_summary does not start with files_.
        if (name == SUMMARY) return summary()
        // Routing is by prefix, not by catalog membership, so any name beginning with files_ goes
        // to KeelFilesAndroid, including one not registered above.
        if (name.startsWith("files_")) return KeelFilesAndroid.run(name, args)
        // All remaining names, registered or not, are wrapped in a new AgentAction with the given
        // args and the literal false, then passed to runAny with an empty lambda and the confirmed
        // flag.
        return AgentActions.runAny(ctx, AgentAction(name, args, false), apps, { }, confirmed)
    }

    /**
     * Reads live state from Graph.study, Graph.store and Routines. Any exception thrown while
     * reading them or building the text is caught by runCatching and turned into the fixed reply
     * "The launcher is not ready.", so this method never throws to run.
     */
    fun summary(): String = runCatching {
        val state = Graph.study.state
        val store = Graph.store
        val focus = if (store.sessionActive) "Focus session running" else "No focus session"
        buildString {
            // The parts are joined with ". ", and the rating clause is added only when state.elo
            // is non-null, printed after toInt. Example with no session: "No focus session. solved
            // today 3, streak 5, rating 1500. 2 to-dos. water 750 of 2000 ml. 4 routines." With
            // elo null, ", rating 1500" is simply absent.
            append(listOf(
                focus,
                "solved today ${state.solvedToday}, streak ${state.streak}" +
                    state.elo?.let { ", rating ${it.toInt()}" }.orEmpty(),
                "${store.todos.size} to-dos",
                "water ${store.waterToday()} of ${store.waterGoal} ml",
                "${Routines.all().size} routines",
            ).joinToString(". "))
            // The final period is added after joining, so it closes the last part. If the text is
            // longer than the cap below, take keeps only the first 600 characters, and that
            // trailing period and the end of the last part are cut off.
            append('.')
        }.take(600) // cap the spoken summary at 600 characters
    }.getOrElse { "The launcher is not ready." }
}
