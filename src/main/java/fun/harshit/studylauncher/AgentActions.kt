package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.AlarmClock
import android.provider.MediaStore
import android.provider.Settings
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.touch.TouchInjectorTools
import `fun`.harshit.studylauncher.ui.openProblem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Runs the assistant's actions. [runAny] routes a tool call to the tool family that owns it
 * (settings, screen, info, Shizuku) and runs everything else here, on the main thread.
 * Actions that need the user's OK are refused until the call is confirmed.
 */
object AgentActions {

    /** Tools that always ask first, whatever the model said. */
    val ALWAYS_CONFIRM = setOf(
        "call", "call_now", "send_sms", "message", "email", "unlock_app", "end_mode", "remove_routine",
        "shell_run", "app_force_stop", "grant_permission", "setting_put", "paper_stop", "paper_reset",
        "paper_delete", "hide_app",
    )

    /** Tools whose text result is the answer itself (a routine that runs one shows it). */
    val RESULT_TOOLS = setOf(
        "briefing", "status", "phone_state", "list_todos", "show_habits", "screen_time", "read_notifications",
        "search_notifications", "calendar_agenda", "phone_calendar_agenda", "list_scheduled", "find_car",
        "launcher_summary", "list_apps", "launcher_settings", "config_list", "config_get",
    ) + InfoTools.NAMES

    private fun JsonObject.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    private fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()

    /** One line telling the user what [a] will do. */
    fun describe(a: AgentAction): String {
        val g = a.args
        return when (a.tool) {
            "open_app" -> "Open ${g.s("label") ?: g.s("package") ?: "an app"}"
            "lock_app" -> "Lock ${g.s("label") ?: g.s("package") ?: g.s("app") ?: g.s("name")} for ${g.i("minutes") ?: 30} min"
            "unlock_app" -> "Unlock ${g.s("label") ?: g.s("package") ?: g.s("app") ?: g.s("name")}"
            "start_focus" -> "Start a ${g.i("minutes") ?: 25} min focus session"
            "stop_focus" -> "End the focus session"
            "start_pomodoro" -> "Start a Pomodoro"
            "set_target" -> "Set the daily target to ${g.s("n")}"
            "open_screen" -> "Open ${g.s("name") ?: "a screen"}"
            "call", "call_now" -> "Call ${g.s("to") ?: g.s("number") ?: ""}".trim()
            "message", "send_sms" -> "Message ${g.s("to") ?: ""}: ${g.s("text").orEmpty().take(60)}"
            "email" -> "Email ${g.s("to") ?: ""}: ${g.s("subject").orEmpty()}"
            "navigate" -> "Navigate to ${g.s("destination")}"
            "play_music" -> "Play ${g.s("query")}"
            "search_in_app" -> "Search ${g.s("app") ?: ""} for ${g.s("query")}".replace("  ", " ")
            "add_todo" -> "Add to-do: ${g.s("text")}"
            "config_set", "launcher_set" -> "Set ${g.s("setting") ?: g.s("id")} to ${g.s("value")}"
            "pc_command" -> "On your PC: ${g.s("action")}"
            else -> buildString {
                append(a.tool.replace('_', ' ').replaceFirstChar { it.uppercase() })
                val parts = g.entries.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { "$k=${it.take(40)}" } }
                if (parts.isNotEmpty()) append(" (").append(parts.joinToString(", ")).append(')')
            }
        }
    }

    /**
     * Runs [a] wherever its tool lives and gives the result text. Unconfirmed actions that need
     * an OK only say so.
     */
    suspend fun runAny(
        ctx: Context,
        a: AgentAction,
        apps: List<AppInfo>,
        onOpenScreen: (String) -> Unit,
        confirmed: Boolean,
    ): String {
        if ((a.confirm || a.tool in ALWAYS_CONFIRM) && !confirmed) return "Needs your OK: ${describe(a)}"
        val name = a.tool
        return when {
            name in ConfigTools.NAMES -> withContext(Dispatchers.IO) { ConfigTools.run(name, a.args, true) }
            name in PhoneTools.NAMES ->
                withContext(if (name in PhoneTools.SLOW) Dispatchers.IO else Dispatchers.Main) { PhoneTools.run(ctx, name, a.args) }
            name in InfoTools.NAMES -> withContext(Dispatchers.IO) { InfoTools.run(ctx, name, a.args) }
            name in ShizukuTools.NAMES -> withContext(Dispatchers.IO) { ShizukuTools.run(ctx, name, a.args) }
            name in TouchInjectorTools.NAMES -> withContext(Dispatchers.IO) { TouchInjectorTools.run(ctx, name, a.args) }
            name == "look_at_screen" -> lookAtScreen(a.args.s("question"))
            else -> withContext(Dispatchers.Main) { run(ctx, a, apps, onOpenScreen) }
        }
    }

    /** [runAny] for an action that is not confirmed yet (callers pass the screen callback last). */
    suspend fun runAny(ctx: Context, a: AgentAction, apps: List<AppInfo>, onOpenScreen: (String) -> Unit): String =
        runAny(ctx, a, apps, onOpenScreen, false)

    /** Asks the server's assistant about the text now on screen (never for sensitive apps). */
    private suspend fun lookAtScreen(question: String?): String {
        val g = FocusGuardService.instance ?: return "The focus guard (accessibility) isn't running, so I can't see the screen."
        val (pkg, nodes) = g.snapshot() ?: return "I can't read the screen right now (is the phone locked?)."
        if (ScreenAgent.isSensitive(pkg)) return "This is a banking, payment or password app. I don't read those."
        val screen = nodes.joinToString("\n") { it.text.ifBlank { it.desc } }.take(4000)
        val ask = (question ?: "What is on this screen, and is there anything I should act on?") +
            "\nVisible text of the screen ($pkg):\n" + screen
        return runCatching { ServerBrain.ask(ask).text }.getOrElse { AgentClient.friendly(it) }
    }

    /** Finds an installed app by package or by (partial) label. */
    private fun findApp(g: JsonObject, apps: List<AppInfo>): AppInfo? {
        g.s("package")?.let { p -> apps.firstOrNull { it.pkg == p }?.let { return it } }
        val q = (g.s("label") ?: g.s("app") ?: g.s("name") ?: return null).trim().lowercase()
        return apps.firstOrNull { it.label.lowercase() == q }
            ?: apps.firstOrNull { it.label.lowercase().startsWith(q) }
            ?: apps.firstOrNull { q in it.label.lowercase() }
    }

    private fun start(ctx: Context, i: Intent, done: String): String =
        if (Launch.go(ctx, i)) done else "$done (tap the notification to open it)"

    /** Runs a launcher action on the main thread. */
    fun run(ctx: Context, a: AgentAction, apps: List<AppInfo>, onOpenScreen: (String) -> Unit): String {
        DirectTools.run(ctx, a.tool, a.args, apps)?.let { return it }
        val g = a.args
        val s = Graph.store
        return when (a.tool) {
            "start_focus" -> { val m = (g.i("minutes") ?: 25).coerceIn(5, 240); FocusSessions.start(ctx, m); "Focus session started for $m min." }
            "start_pomodoro" -> { FocusSessions.startPomodoro(ctx); "Pomodoro started." }
            "stop_focus" -> {
                if (s.sessionActive && s.hardBlocked()) "The hard lock is on, so the session can't be ended early."
                else { FocusSessions.stop(ctx); "Focus session ended." }
            }
            "set_target" -> { g.i("n")?.let { s.setTarget(it) }; "Daily target is ${s.targetCount}." }
            "open_daily" -> { onOpenScreen("daily"); "Opening the daily challenge." }
            "open_screen", "launcher_open" -> {
                val n = g.s("name") ?: g.s("screen") ?: return "Which screen?"
                onOpenScreen(n); openLauncher(ctx, n); "Opened $n."
            }
            "open_app" -> {
                val app = findApp(g, apps) ?: return "I couldn't find an app called ${g.s("label") ?: g.s("package")}."
                val i = ctx.packageManager.getLaunchIntentForPackage(app.pkg) ?: return "${app.label} can't be opened."
                start(ctx, i, "Opened ${app.label}.")
            }
            "lock_app" -> {
                val app = findApp(g, apps) ?: return "I couldn't find that app."
                val m = (g.i("minutes") ?: 30).coerceIn(1, 24 * 60)
                s.lockTemporarily(app.pkg, m); "${app.label} is locked for $m min."
            }
            "unlock_app" -> {
                val app = findApp(g, apps) ?: return "I couldn't find that app."
                if (s.hardBlocked()) return "The hard lock is on, so apps stay locked."
                s.unlockTemp(app.pkg); "${app.label} is unlocked."
            }
            "set_mode" -> Modes.activate(ctx, g.s("name").orEmpty())
            "end_mode" -> Modes.end(ctx)
            "add_todo" -> { val t = g.s("text") ?: return "What should I add?"; s.addTodo(t); "Added: $t" }
            "list_todos" -> s.todos.joinToString("\n") { "• $it" }.ifBlank { "Your to-do list is empty." }
            "log_water" -> { s.addWater(g.i("ml") ?: 250); "Water today: ${s.waterToday()} / ${s.waterGoal} ml." }
            "mark_habit" -> {
                val h = g.s("name") ?: return "Which habit?"
                val name = s.habits.firstOrNull { it.equals(h, ignoreCase = true) } ?: return "No habit called $h."
                if (!s.habitDoneOn(name, 0)) s.toggleHabit(name)
                "$name done today. Streak ${s.habitStreak(name)}."
            }
            "show_habits" -> s.habits.joinToString("\n") { "• $it${if (s.habitDoneOn(it, 0)) " ✓" else ""} 🔥${s.habitStreak(it)}" }
                .ifBlank { "No habits yet." }
            "add_journal" -> { val t = g.s("text") ?: return "What should I write?"; s.addJournal(t); "Saved to your journal." }
            "set_mood" -> { val v = (g.i("value") ?: return "Mood is 1 to 5.").coerceIn(1, 5); s.setMood(v); "Mood $v/5 logged." }
            "lock_screen" -> { Gestures.lock(ctx); "Locked." }
            "speak" -> { Voice.say(ctx, g.s("text").orEmpty()); "Said it." }
            "web_search" -> start(ctx, Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", g.s("query").orEmpty()), "Searching the web.")
            "open_url" -> {
                val u = g.s("url") ?: return "Which address?"
                start(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(if ("://" in u) u else "https://$u")), "Opened $u.")
            }
            "navigate" -> start(ctx, Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(g.s("destination").orEmpty()))), "Starting navigation.")
            "call" -> {
                val to = g.s("to")?.let { DirectTools.numberOf(ctx, it) ?: it }.orEmpty()
                start(ctx, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(to))), "The dialer is ready; you press call.")
            }
            "message" -> {
                val to = g.s("to")?.let { DirectTools.numberOf(ctx, it) ?: it }.orEmpty()
                val text = g.s("text").orEmpty()
                if (g.s("via") == "whatsapp") start(ctx, Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/" + to.filter(Char::isDigit) + "?text=" + Uri.encode(text))), "The WhatsApp message is ready; you press send.")
                else start(ctx, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(to)))
                    .putExtra("sms_body", text), "The message is ready; you press send.")
            }
            "email" -> start(ctx, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(g.s("to").orEmpty())))
                .putExtra(Intent.EXTRA_SUBJECT, g.s("subject").orEmpty()).putExtra(Intent.EXTRA_TEXT, g.s("body").orEmpty()), "The email is ready; you press send.")
            "share_text" -> start(ctx, Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, g.s("text").orEmpty()), null), "Sharing.")
            "open_camera" -> start(ctx, Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), "Camera open.")
            "set_alarm" -> start(ctx, Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, g.i("hour") ?: 7)
                .putExtra(AlarmClock.EXTRA_MINUTES, g.i("minute") ?: 0).putExtra(AlarmClock.EXTRA_MESSAGE, g.s("label").orEmpty())
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true), "Alarm set.")
            "set_timer" -> start(ctx, Intent(AlarmClock.ACTION_SET_TIMER).putExtra(AlarmClock.EXTRA_LENGTH, g.i("seconds") ?: (g.i("minutes") ?: 5) * 60)
                .putExtra(AlarmClock.EXTRA_MESSAGE, g.s("label").orEmpty()).putExtra(AlarmClock.EXTRA_SKIP_UI, true), "Timer set.")
            "open_settings" -> start(ctx, Intent(when (g.s("page")) {
                "wifi" -> Settings.ACTION_WIFI_SETTINGS
                "bluetooth" -> Settings.ACTION_BLUETOOTH_SETTINGS
                "display" -> Settings.ACTION_DISPLAY_SETTINGS
                "sound" -> Settings.ACTION_SOUND_SETTINGS
                "battery" -> Intent.ACTION_POWER_USAGE_SUMMARY
                "location" -> Settings.ACTION_LOCATION_SOURCE_SETTINGS
                "apps" -> Settings.ACTION_APPLICATION_SETTINGS
                else -> Settings.ACTION_SETTINGS
            }), "Opened settings.")
            "find_phone" -> { FindPhone.start(ctx); "Ringing." }
            "set_reminder" -> {
                val text = g.s("text") ?: return "What should I remind you of?"
                val at = runCatching { java.time.OffsetDateTime.parse(g.s("whenIso")).toInstant().toEpochMilli() }.getOrNull()
                    ?: return "Give the time as an ISO date-time with offset, for example 2025-01-31T18:30:00+05:30."
                scheduleReminder(ctx, at, text); "Reminder set."
            }
            "open_problem" -> { openProblem(ctx, g.s("slug") ?: return "Which problem (slug)?"); "Opened it." }
            "remove_routine" -> {
                val n = g.s("name") ?: return "Which routine?"
                val r = Routines.all().firstOrNull { it.name.equals(n, ignoreCase = true) } ?: return "No routine called $n."
                Routines.remove(r.id); "Removed the routine $n."
            }
            "set_time_limit", "set_open_limit" -> {
                val app = findApp(g, apps) ?: return "I couldn't find that app."
                if (s.hardBlocked()) return "The hard lock is on, so limits stay as they are."
                if (a.tool == "set_time_limit") { val m = g.i("minutes") ?: 0; s.setTimeLimit(app.pkg, m); "${app.label}: ${if (m > 0) "$m min a day" else "no time limit"}." }
                else { val n = g.i("n") ?: 0; s.setOpenLimit(app.pkg, n); "${app.label}: ${if (n > 0) "$n opens a day" else "no open limit"}." }
            }
            "hide_app" -> {
                val app = findApp(g, apps) ?: return "I couldn't find that app."
                if (app.pkg !in s.hidden) s.toggleHidden(app.pkg)
                "${app.label} is hidden behind the lock icon."
            }
            "add_to_folder" -> {
                val app = findApp(g, apps) ?: return "I couldn't find that app."
                val folder = g.s("folder") ?: return "Which folder?"
                if (folder !in s.foldersOf(app.pkg)) s.toggleInFolder(folder, app.pkg)
                "${app.label} is in $folder."
            }
            "rename_app" -> {
                val app = findApp(g, apps) ?: return "I couldn't find that app."
                s.renameApp(app.pkg, g.s("name").orEmpty()); "Renamed ${app.label}."
            }
            "split_apps" -> {
                val first = findApp(JsonObject(mapOf("label" to JsonPrimitive(g.s("first").orEmpty()))), apps) ?: return "I couldn't find the first app."
                val second = findApp(JsonObject(mapOf("label" to JsonPrimitive(g.s("second").orEmpty()))), apps) ?: return "I couldn't find the second app."
                val i1 = ctx.packageManager.getLaunchIntentForPackage(first.pkg) ?: return "${first.label} can't be opened."
                val i2 = ctx.packageManager.getLaunchIntentForPackage(second.pkg) ?: return "${second.label} can't be opened."
                Launch.go(ctx, i1)
                start(ctx, i2.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK), "Opened ${first.label} and ${second.label} side by side.")
            }
            "screen_task" -> ScreenAgent.start(ctx, g.s("goal") ?: return "What should I do on the screen?", apps)
            "park_here", "save_place" -> {
                val loc = Routines.lastLocation(ctx) ?: return "I don't have a location fix (is location on and allowed?)."
                if (a.tool == "park_here") {
                    s.kvPut("car_at", "${loc.latitude},${loc.longitude},${System.currentTimeMillis()}"); "Saved where the car is."
                } else {
                    val n = g.s("name") ?: return "What is the place called?"
                    s.savePlaces(Routines.places().filterNot { it.name.equals(n, ignoreCase = true) } + Place(n, loc.latitude, loc.longitude, 150))
                    "Saved $n."
                }
            }
            "find_car" -> {
                val (lat, lon) = s.kvGet("car_at")?.split(',')?.takeIf { it.size >= 2 } ?: return "I don't know where the car is. Say park here next time."
                start(ctx, Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lon&mode=w")), "Walking back to the car.")
            }
            "status" -> {
                val bm = ctx.getSystemService(android.os.BatteryManager::class.java)
                val pct = bm?.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
                val free = android.os.StatFs(ctx.filesDir.absolutePath).availableBytes / 1_000_000_000.0
                "Battery $pct%${if (bm?.isCharging == true) " (charging)" else ""}, ${"%.1f".format(free)} GB free."
            }
            "schedule_task" -> Scheduler.schedule(ctx, g)
            "list_scheduled" -> Scheduler.list()
            "cancel_scheduled" -> Scheduler.cancel(ctx, g.s("id").orEmpty())
            else -> "I can't do \"${a.tool}\" on this phone."
        }
    }
}
