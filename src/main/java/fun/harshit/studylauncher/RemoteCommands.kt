package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.CricketBus
import `fun`.harshit.studylauncher.data.NewsBus
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.touch.TouchInjectorTools
import `fun`.harshit.studylauncher.ui.RefreshBus
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

// ---- Notifications ---------------------------------------------------------

const val CH_REMOTE = "remote"

fun notifier(ctx: Context): NotificationManager {
    val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Creating an existing channel again keeps the user's settings, so this runs on every post.
    nm.createNotificationChannel(NotificationChannel(CH_REMOTE, "Remote and focus", NotificationManager.IMPORTANCE_HIGH))
    return nm
}

fun postNote(ctx: Context, id: Int, title: String, text: String, tap: PendingIntent? = null) {
    val b = NotificationCompat.Builder(ctx, CH_REMOTE)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setAutoCancel(true)
    // Without tap, touching the note only dismisses it.
    if (tap != null) b.setContentIntent(tap)
    // If notify throws SecurityException, the note is dropped with no error to the caller.
    try { notifier(ctx).notify(id, b.build()) } catch (_: SecurityException) { /* POST_NOTIFICATIONS denied */ }
}

/**
 * Runs remote commands and remote tool calls.
 */
object RemoteCommands {

    // Tools that are never remote-callable.
    private val blocked = setOf(
        "screen_task",
        "unlock_app",
        "end_mode",
    )

    fun run(ctx: Context, command: String, p: JsonObject?): String = runCommand(ctx, command, p, Graph.store)

    // Tools that may take a while to finish.
    val LONG_TOOLS: Set<String> = setOf(
        "plot_export", "plot_import",
        "strategies_list", "strategy_get", "strategy_run", "backtest_run", "backtest_compare",
        "plot_list", "plot_check",
        "paper_stop", "paper_reset", "paper_delete",
        "alert_create", "alert_enable", "alert_list", "alert_delete",
        "news_feed_set", "news_feeds_list",
        "radar_watch_set", "radar_watch_list",
        "cricket_follow_set", "cricket_follow_get",
    ) + ShizukuTools.NAMES

    private fun JsonObject?.str(k: String): String? = (this?.get(k) as? JsonPrimitive)?.contentOrNull

    private fun JsonObject?.intOf(k: String): Int? =
        str(k)?.let { it.toDoubleOrNull()?.toInt() }

    private fun runCommand(ctx: Context, command: String, p: JsonObject?, s: Store): String = when (command) {
        "release_lock" -> s.requestRelease(p.str("code") ?: "", p.intOf("minutes") ?: 30)
        "dnd_on" -> if (FocusSessions.setDnd(ctx, true)) "do-not-disturb on" else "needs Do Not Disturb access (Settings in Keel)"
        "dnd_off" -> if (FocusSessions.setDnd(ctx, false)) "do-not-disturb off" else "needs Do Not Disturb access (Settings in Keel)"
        "set_target" -> { s.setTarget(p.intOf("n") ?: s.targetCount); "target set to ${s.targetCount}" }
        "focus_start" -> { val m = (p.intOf("minutes") ?: 25).coerceIn(5, 240); FocusSessions.start(ctx, m); "focus session started for $m min" }
        "focus_stop" -> { FocusSessions.stop(ctx); "focus session stopped" }
        "paper_trade" -> {
            // On by default (empty/unset counts); only explicitly turned off silences it.
            if (s.kvGet("strategies_notify") == "off" || s.kvGet("strategies_notify") == "0") {
                "ignored (strategy alerts are off)"
            } else {
                val (title, text) = Paper.eventText(p)
                postNote(ctx, 45, title, text); RefreshBus.poke(); "shown"
            }
        }
        "assistant_proposal" -> {
            AssistantPhone.showProposal(ctx, p)
            AssistantPhone.launchSync(ctx)
            "proposal shown"
        }
        // Forwards a spoken-briefing request to AssistantPhone.startSpeak.
        "assistant_speak" -> {
            val rid = p.str("routine_id").orEmpty()
            if (rid.isBlank()) "ignored (no routine)"
            else {
                val tag = p.str("tag") ?: "routine:$rid:${p.str("date").orEmpty()}"
                AssistantPhone.startSpeak(ctx, tag, rid, p.str("title").orEmpty()); "briefing starting"
            }
        }
        "assistant_reminder" -> { AssistantPhone.showReminderPush(ctx, p); AssistantPhone.launchSync(ctx); "reminder shown" }
        "tool" -> "async tool" // tool calls are run through runTool
        "news_refresh" -> { NewsBus.poke(); "news refreshed" }
        "cricket_refresh" -> { CricketBus.poke(); "cricket refreshed" }
        "assistant_sync" -> { AssistantPhone.launchSync(ctx); "syncing reminders" }
        "refresh" -> {
            // Runs the refresh in the background and acknowledges the command right away.
            CoroutineScope(Dispatchers.IO).launch {
                runCatching { Graph.study.refresh(true) }
                runCatching { Graph.insights.refresh(true) }
                runCatching { StudyWidget.updateAll(ctx) }
                runCatching { MissionLive.update(ctx) }
            }
            "refreshing"
        }
        "show_stats" -> { val st = Graph.study.state; postNote(ctx, 44, "Keel", "Solved ${st.solvedToday} of ${s.targetCount} today · streak ${st.streak} · Elo ${st.elo ?: "-"} · ${st.revisionDue} due for revision"); "stats shown" }
        "find_phone" -> { FindPhone.start(ctx); "ringing" }
        else -> "unknown command"
    }

    /** Runs, once each and oldest first, the commands queued on the server after [Store.lastCommandId],
     *  and posts each one's result back. */
    suspend fun pull(ctx: Context) {
        val got = Graph.api.get("/actions/phone/commands?after=${Graph.store.lastCommandId.orEmpty()}", false) as JsonObject
        for (c in (got["commands"] as JsonArray).map { it as JsonObject }) {
            val id = c.str("id")!!
            val p = c["params"] as? JsonObject
            val command = c.str("command").orEmpty()
            val result = suspend {
                when (command) {
                    "tool" -> runTool(ctx, p)
                    "notification_reply" -> NotifReply.reply(ctx, ReplyRequest(p.str("request_id").orEmpty(), p.str("key").orEmpty(),
                        p.str("pkg").orEmpty(), p.str("text").orEmpty()), p.str("sent_at_ms")?.toLongOrNull() ?: 0L).status
                    else -> run(ctx, command, p)
                }
            }
            val post: suspend (String?) -> Unit = { Graph.api.post("/actions/phone/commands/$id/result", buildJsonObject { put("result", it) }) }
            // A long tool runs off the pull, so the commands behind it do not wait for it.
            if (command == "tool" && p.str("tool") in LONG_TOOLS) {
                Graph.store.rememberCommand(id)
                CoroutineScope(Dispatchers.IO).launch { runCatching { post(result()) } }
            } else result().let { Graph.store.rememberCommand(id); post(it) }
        }
    }

    // release_lock runs directly; every other tool goes through runToolInner.
    suspend fun runTool(ctx: Context, p: JsonObject?): String {
        val name = p.str("tool") ?: return "missing tool"
        if (name == "release_lock") {
            val args = p?.get("args") as? JsonObject
            return Graph.store.requestRelease(args.str("code") ?: "", args.intOf("minutes") ?: 30)
        }
        return runToolInner(ctx, name, p)
    }

    private suspend fun runToolInner(ctx: Context, name: String, p: JsonObject?): String {
        val args = (p?.get("args") as? JsonObject) ?: JsonObject(emptyMap())
        // send_sms / call_now only run once the owner has confirmed in chat.
        if ((name == "send_sms" || name == "call_now") && (args["confirmed"] as? JsonPrimitive)?.contentOrNull != "true")
            return "This sends a real SMS or places a real call. Ask the owner to confirm in chat, then call again with confirmed:true."
        // Changing a running paper-trading strategy also needs confirmation.
        if ((name == "paper_stop" || name == "paper_reset" || name == "paper_delete") &&
            (args["confirmed"] as? JsonPrimitive)?.contentOrNull != "true")
            return "This changes a running paper-trading strategy. Ask the owner to confirm in chat, then call again with confirmed:true."
        if (name in blocked) return "That tool isn't allowed remotely (it would undo a lock you set on purpose)."
        // Shutting down or sleeping the PC needs confirmation.
        if (name == "pc_command" && args.str("action") in setOf("shutdown", "sleep") &&
            (args["confirmed"] as? JsonPrimitive)?.contentOrNull != "true")
            return "Shutting down or sleeping the PC needs the owner's explicit yes: call again with confirmed:true after they confirm."
        return withContext(Dispatchers.Default) {
            if (name in ConfigTools.NAMES) withContext(Dispatchers.IO) { ConfigTools.run(name, args, true) }
            else if (name in PhoneTools.NAMES) {
                val dispatcher = if (name in PhoneTools.SLOW) Dispatchers.IO else Dispatchers.Main
                withContext(dispatcher) { PhoneTools.run(ctx, name, args) }
            }
            else if (InfoTools.NAMES.contains(name)) withContext(Dispatchers.IO) {
                InfoTools.run(ctx, name, args)
            }
            else if (name in TouchInjectorTools.NAMES) withContext(Dispatchers.IO) { TouchInjectorTools.run(ctx, name, args) }
            // Anything else goes to AgentActions.
            else withContext(Dispatchers.Main) { AgentActions.run(ctx, AgentAction(name, args, false), AppRepo.cache) { } }
        }.take(if (name in ConfigTools.NAMES) 30000 else 6000) // cap the output length
    }
}
