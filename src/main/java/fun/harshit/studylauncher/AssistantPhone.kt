/*
 * Connects the assistant's server to Android's alarm and notification services. sync polls a
 * schedule endpoint with a since cursor, arms exact alarm clocks for pending reminders and speak
 * entries, cancels those no longer pending, and records each reminder locally so today can
 * summarize them without a network call. Proposals become notifications whose buttons are
 * PendingIntents to AssistantActionReceiver, and alarms are PendingIntents to
 * AssistantAlarmReceiver. An answer of auto or undo triggers another sync. All state sits in one
 * SharedPreferences file: the cursor, capped lists of shown and spoken ids, the armed speak ids
 * and one key per listed reminder.
 */
package `fun`.harshit.studylauncher

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * The phone side of the assistant: reminders as alarm clocks, suggestion
 * notifications with action buttons, and the briefing offer.
 */
object AssistantPhone {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later launchSync calls
     * still run on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Channel id shared by every high-importance notification here; nm recreates it before each
     * post.
     */
    const val CH = "assistant"
    const val ACT_ALARM = "fun.harshit.studylauncher.ASSISTANT_ALARM"
    const val ACT_ANSWER = "fun.harshit.studylauncher.ASSISTANT_ANSWER"
    const val ACT_DONE = "fun.harshit.studylauncher.ASSISTANT_DONE"

    /**
     * Lazy, so Graph.app is first read when some method needs the stored state, not when the
     * object loads.
     */
    private val prefs by lazy {
        Graph.app.getSharedPreferences("assistant_phone", Context.MODE_PRIVATE)
    }

    /**
     * A missing key, a JSON null, an array or an object all give null, and so does a null
     * receiver, which lets callers chain through an absent payload.
     */
    private fun JsonObject?.str(k: String): String? = (this?.get(k) as? JsonPrimitive)?.contentOrNull

    /** Numbers may arrive as decimals; truncated to whole milliseconds. */
    private fun JsonObject.long(k: String): Long? = str(k)?.toDoubleOrNull()?.toLong()

    /**
     * Creating a channel that already exists leaves the user's importance setting in place, so
     * calling this before every notify is harmless and makes sure the channel exists on first use.
     */
    private fun nm(ctx: Context): NotificationManager {
        val m = ctx.getSystemService(NotificationManager::class.java)
        m.createNotificationChannel(
            NotificationChannel(CH, "Keel suggestions and reminders", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Suggestions you can accept, and your reminders." }
        )
        return m
    }

    /**
     * Request code and notification keys come from the reminder id, so re-arming the same id
     * replaces the earlier PendingIntent and its extras instead of adding a second alarm.
     */
    private fun alarmIntent(ctx: Context, id: String, title: String, body: String) =
        PendingIntent.getBroadcast(
            ctx, id.hashCode(),
            Intent(ctx, AssistantAlarmReceiver::class.java)
                .setAction(ACT_ALARM).putExtra("", id)
                .putExtra("title", title).putExtra("body", body),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    /**
     * Extras do not make PendingIntents distinct, so each button gets its own request code: for
     * nid 1000, Auto, Draft, Reject and Undo use 1001, 1002, 1003 and 1004.
     */
    private fun answerIntent(ctx: Context, nid: Int, proposalId: String, answer: String, code: Int) =
        PendingIntent.getBroadcast(
            ctx, code + nid,
            Intent(ctx, AssistantActionReceiver::class.java)
                .setAction(ACT_ANSWER)
                .putExtra("proposalId", proposalId)
                .putExtra("answer", answer)
                .putExtra("", nid)
                .putExtra("title", ""),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    /**
     * The new id is appended to the end of the insertion-ordered set, so takeLast(300) drops the
     * oldest ids once there are more than 300.
     */
    private fun markShown(id: String) {
        val s = shownIds().apply { add(id) }.toList().takeLast(300).joinToString("|")
        prefs.edit().putString("shown", s).apply()
    }

    private fun shownIds(): MutableSet<String> =
        (prefs.getString("shown", "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() }.toMutableSet()

    /** Fire a reminder exactly once. */
    fun showReminder(ctx: Context, id: String, title: String, body: String) {
        // The id is checked and recorded before anything is posted, so a reminder that sync sees
        // again on a later poll is not shown twice.
        if (id in shownIds()) return
        // Marked even if notify below then fails, so a denied notification is not retried.
        markShown(id)

        // The same key that sync cancels when the reminder stops being pending, so that cancel
        // removes this notification.
        val notifId = "reminder:$id".hashCode()
        val done = PendingIntent.getBroadcast(
            ctx, notifId,
            Intent(ctx, AssistantActionReceiver::class.java)
                .setAction(ACT_DONE).putExtra("", id).putExtra("", notifId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val note = NotificationCompat.Builder(ctx, CH)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title.ifBlank { "Reminder" })
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body.ifBlank { title }))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .addAction(0, "Done", done)
            .apply {
                // No launch intent means no tap action; the notification still posts.
                launchTap(ctx)?.let { setContentIntent(it) }
            }
            .build()
        // A SecurityException from notify is swallowed, so a reminder is never posted when
        // notifications are blocked.
        try {
            nm(ctx).notify(notifId, note)
        } catch (_: SecurityException) {
            // Notifications denied.
        }
    }

    /**
     * A proposal notification with Auto / Draft / Reject actions, or, when it
     * was already executed, a quiet one with Undo. Keyed by actionId, so a
     * re-poll replaces the notification instead of adding another.
     */
    fun showProposal(ctx: Context, p: JsonObject?) {
        // actionId wins over proposalId, and with neither the payload is dropped.
        val id = p.str("actionId") ?: p.str("proposalId") ?: return
        // Both the executed and the pending form use this id, so a proposal moving to executed
        // replaces its own card.
        val nid = "proposal:$id".hashCode()
        val title = p.str("title") ?: "Keel suggests"
        val body = p.str("body").orEmpty()
        val labels = ProposalLabels.parse(p.str("action_labels"))

        // Executed proposals go to the quiet channel, are not sticky and expire after 12 hours
        // (43,200,000 ms), keeping only Undo.
        if (ProposalLabels.isExecuted(p.str("status"), p.str("actions"))) {
            val note = NotificationCompat.Builder(ctx, quietChannel(ctx))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title).setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true).setTimeoutAfter(12 * 60 * 60 * 1000L)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .addAction(0, ProposalLabels.label(labels, "undo", "Undo"),
                    answerIntent(ctx, nid, id, "undo", 4))
                .apply { launchTap(ctx)?.let { setContentIntent(it) } }
                .build()
            try { nm(ctx).notify(nid, note) } catch (_: SecurityException) {}
            return
        }
        // Not auto-cancelled, so tapping the body leaves the buttons in place until answer
        // replaces this card.
        val note = NotificationCompat.Builder(ctx, CH)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .addAction(0, ProposalLabels.label(labels, "auto", "Auto"), answerIntent(ctx, nid, id, "auto", 1))
            .addAction(0, ProposalLabels.label(labels, "draft", "Draft"), answerIntent(ctx, nid, id, "draft", 2))
            .addAction(0, ProposalLabels.label(labels, "reject", "Reject"), answerIntent(ctx, nid, id, "reject", 3))
            .apply { launchTap(ctx)?.let { setContentIntent(it) } }
            .build()
        try { nm(ctx).notify(nid, note) } catch (_: SecurityException) {}
    }

    /** Low-importance channel for things done without asking. */
    private fun quietChannel(ctx: Context): String {
        // Checked before creating, so the channel is set up once and a later create does not
        // repeat.
        val m = ctx.getSystemService(NotificationManager::class.java)
        if (m.getNotificationChannel(CH_QUIET) == null) {
            m.createNotificationChannel(
                NotificationChannel(CH_QUIET, "Keel did this for you", NotificationManager.IMPORTANCE_LOW)
                    .apply { description = "Things Keel added by itself, with an Undo button." }
            )
        }
        return CH_QUIET
    }

    /** Shows a reminder from a push payload. */
    fun showReminderPush(ctx: Context, p: JsonObject?) {
        // Without reminder_id nothing is shown; missing title and body become empty, and
        // showReminder then falls back to "Reminder".
        val id = p.str("reminder_id") ?: return
        showReminder(ctx, id, p.str("title").orEmpty(), p.str("body").orEmpty())
    }

    private const val CH_QUIET = "assistant_quiet"

    /** Sends the user's answer to a proposal and reports the outcome. */
    suspend fun answer(ctx: Context, proposalId: String, answer: String, nid: Int) {
        // Numeric ids travel as numbers, anything else as a string.
        val idValue = proposalId.toLongOrNull()?.let { JsonPrimitive(it) } ?: JsonPrimitive(proposalId)
        // Any thrown error becomes status -1 with no body, which fails the 2xx check and yields
        // the "no connection" text.
        val r = runCatching {
            Graph.api.postRaw(
                "/actions/assistant/answer",
                buildJsonObject {
                    put("proposalId", idValue)
                    put("answer", answer)
                },
            )
        }.getOrElse { -1 to null }
        val obj = r.second as? JsonObject
        // Only a 2xx status can succeed; a null body still passes this check, because str on null
        // gives null.
        val ok = r.first in 200..299 && obj.str("") != "false"
        // Example: note "Moved" and conflict "Gym" give "Moved Clashes with: Gym"; with result
        // "Added" the text becomes "Added. Moved Clashes with: Gym".
        val extra = listOfNotNull(obj.str("note"), obj.str("conflict")?.let { "Clashes with: $it" })
            .joinToString(" ")
        val text = if (ok) {
            (obj.str("result") ?: "done") + (if (extra.isNotBlank()) ". $extra" else "")
        } else {
            "Could not do that (${obj.str("error") ?: "no connection"}). Tap Auto, Draft or Reject again."
        }

        // Posted under nid + 9 so the proposal card at nid keeps its buttons for the retry the
        // text asks for.
        if (!ok) {
            // A failed tap gets a notification too, so it does not look ignored.
            postNote(ctx, nid + 9, "Keel", text)
            return
        }

        // Reuses nid, so the outcome replaces the proposal card or the executed card.
        val note = NotificationCompat.Builder(ctx, CH)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Keel")
            .setContentText(text.replaceFirstChar { it.uppercase() })
            .setAutoCancel(true)
            // Dismissed after ten minutes, together with its Undo.
            .setTimeoutAfter(10 * 60_000L)
            .apply {
                if (answer == "auto") {
                    // Auto acts directly, so it gets an Undo.
                    addAction(0, "Undo", answerIntent(ctx, nid, proposalId, "undo", 4))
                }
            }
            .build()
        // Ten minutes is 600,000 ms.
        try {
            nm(ctx).notify(nid, note)
        } catch (_: SecurityException) {
        }
        // Auto and undo change the schedule; refresh it.
        if (answer == "auto" || answer == "undo") sync(ctx)
    }

    fun startSpeak(ctx: Context, id: String, routineId: String, title: String) {
        // Each entry starts at most once.
        if (!claimSpeak(id)) return
        // Claimed before this try, so the fallback card below does not claim again and the entry
        // never starts twice.
        try {
            ContextCompat.startForegroundService(
                ctx, BriefingService.intent(ctx, routineId, title, date = SpeakEntry.dateOf(id)),
            )
        } catch (_: Exception) {
            offerToPlay(ctx, routineId, title, SpeakEntry.dateOf(id))
        }
    }

    /** Synchronized so two callers cannot both claim the same entry. */
    @Synchronized
    fun claimSpeak(id: String): Boolean {
        // Check and write happen under the object's lock, and apply updates the in-memory
        // preferences at once, so a second caller in this process sees the id.
        val spoken = spokenIds()
        if (id in spoken) return false
        // Capped at the 200 most recent ids so the stored string cannot grow without bound.
        prefs.edit().putString("spoken", (spoken + id).toList().takeLast(200).joinToString("|")).apply()
        return true
    }

    /** Runs sync in the background. */
    fun launchSync(ctx: Context) {
        // Errors are swallowed; a failed sync leaves the cursor unchanged, so the next call asks
        // again from the same point.
        scope.launch {
            runCatching { sync(ctx) }
        }
    }

    /** Marks a reminder done on the server; failures are ignored. */
    suspend fun markDone(id: String) {
        // Posts an empty JSON object; the id travels only in the path.
        runCatching {
            Graph.api.postRaw(
                "/actions/assistant/reminder/$id/done",
                buildJsonObject {},
            )
        }
    }

    private fun spokenIds(): MutableSet<String> =
        (prefs.getString("spoken", "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() }.toMutableSet()

    /** Notification that starts the briefing when tapped. */
    fun offerToPlay(ctx: Context, routineId: String, title: String, date: String? = null) {
        // The request code comes from routineId, so a newer offer for the same routine updates
        // this PendingIntent, including its date.
        val start = PendingIntent.getForegroundService(
            ctx, routineId.hashCode(),
            BriefingService.intent(ctx, routineId, title, date = date),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val note = NotificationCompat.Builder(ctx, CH)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText("Your briefing is ready. Tap to hear it.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(start)
            .addAction(0, "Hear it", start)
            .build()
        // Keyed by routine, so a newer card for the same routine replaces the old one.
        try { nm(ctx).notify("speak:$routineId".hashCode(), note) } catch (_: SecurityException) {}
    }

    // ── Poll: reminders and speak entries ───────────────────────────────────

    /** Pull pending alarms into the OS and offer the briefing when it is due. */
    suspend fun sync(ctx: Context) {
        // Shares the lazy prefs file with the rest of this object, so the cursor sits beside the
        // shown, spoken and open keys.
        val s = prefs
        // Starts at 0, so the first poll asks for everything.
        var since = s.getLong("since", 0L)
        // A failed request or a non-object body returns early without touching alarms or the
        // cursor.
        val res = runCatching {
            Graph.api.get("/actions/assistant/schedule?since=$since", false) as? JsonObject
        }.getOrNull() ?: return

        // A missing reminders array is treated as empty, so the speak part below still runs.
        val alarms = res["reminders"] as? JsonArray ?: JsonArray(emptyList())
        val am = ctx.getSystemService(AlarmManager::class.java)
        val now = System.currentTimeMillis()

        for (el in alarms) {
            val r = el as? JsonObject ?: continue
            val id = r.str("") ?: continue
            val title = r.str("title").orEmpty()
            val body = r.str("body").orEmpty()
            // Entries without a fire time are skipped before their updated_ms is read, so they
            // never move the cursor.
            val fire = r.long("fire_at_ms") ?: continue
            val status = r.str("status").orEmpty()
            val updated = r.long("updated_ms")
            // The cursor moves to the newest update seen: since 100 with updates 150 and 120 ends
            // at 150.
            if (updated != null && updated > since) since = updated
            // Speak entries listed here are armed as speaks, not as reminders.
            if (handleSpeak(ctx, am, r, now)) continue
            // A glanceable agenda needs every listed reminder, fired or not.
            trackOpen(id, status, fire, title)

            // Built the same way as when the alarm was set, so cancel below finds the armed
            // PendingIntent.
            val intent = alarmIntent(ctx, id, title, body)
            // Stored open state was already updated above, so today drops this reminder even when
            // the cancels fail.
            if (status != "pending") {
                // Not pending: the alarm must not fire later.
                runCatching { am.cancel(intent) }
                // Clears a reminder that was already on screen.
                runCatching { nm(ctx).cancel("reminder:$id".hashCode()) }
                continue
            }
            when {
                // Exact alarm for reminders still ahead.
                fire > now -> {
                    // setAlarmClock fires exactly even in idle modes; any failure, such as a
                    // denied exact-alarm permission, is ignored and the reminder is not armed.
                    try {
                        am.setAlarmClock(
                            AlarmManager.AlarmClockInfo(fire, launchTap(ctx)), intent,
                        )
                    } catch (_: Throwable) {
                    }
                }
                // Missed: show it if it is less than a day late.
                now - fire < 86_400_000L -> showReminder(ctx, id, title, body)
            }
        }

        // Speak entries: arm one alarm each. Cancel the ones the server no
        // longer lists, or a removed entry rings into nothing.
        val speak = res["speak"] as? JsonArray
        // When the server omits the speak array, the stored speak ids and their alarms are left
        // alone.
        if (speak != null) {
            val keep = mutableSetOf<String>()
            for (el in speak) {
                val o = el as? JsonObject ?: continue
                // Entries that are not speak entries are skipped and never kept.
                if (!handleSpeak(ctx, am, o, now)) continue
                val e = SpeakEntry.parse(o)
                // Only pending entries are kept; a non-pending one was cancelled by handleSpeak
                // and drops out of the stored list.
                if (e != null && e.pending) keep += e.id
            }
            // Stale entries would otherwise still ring. First clear, then forget.
            val before = (prefs.getString("speak_ids", "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() }
            // Ids armed on an earlier poll but absent or finished now.
            for (gone in before.toSet() - keep) {
                try { am.cancel(speakCancel(ctx, gone)) } catch (_: Throwable) {}
            }
            // Written after the cancels, so an id is forgotten only once its alarm was cleared.
            prefs.edit().putString("speak_ids", keep.joinToString("|")).apply()
        }
        // Saved last, so an exception before this point makes the next poll re-read the same
        // window.
        s.edit().putLong("since", since).apply()
    }

    /**
     * PendingIntent matching ignores extras, so this bare intent with the same component, action
     * and request code matches the one speakIntent armed.
     */
    private fun speakCancel(ctx: Context, id: String): PendingIntent =
        PendingIntent.getBroadcast(
            ctx, id.hashCode(),
            Intent(ctx, AssistantAlarmReceiver::class.java)
                .setAction(ACT_ALARM),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    /**
     * Arm one speak entry, keyed by its id: re-arming the same id replaces it.
     * Returns false when the object is not a speak entry.
     */
    private fun handleSpeak(
        ctx: Context,
        am: AlarmManager,
        o: JsonObject,
        now: Long,
    ): Boolean {
        // Anything SpeakEntry.parse rejects is left to the reminder path in sync.
        val e = SpeakEntry.parse(o) ?: return false
        val alarm = speakIntent(ctx, e)
        // Branches are checked in order; a pending entry that is past and not offerable matches
        // none, is not armed or played, and still counts as handled.
        when {
            // Same arming as for reminders; the shared request code means re-arming replaces the
            // earlier alarm.
            e.pending && e.fireAtMs > now -> try {
                am.setAlarmClock(AlarmManager.AlarmClockInfo(e.fireAtMs, launchTap(ctx)), alarm)
            } catch (_: Throwable) {}
            // claimSpeak runs in both inner branches, so an overdue entry plays or shows its card
            // at most once across polls.
            e.pending && SpeakEntry.offerable(e.fireAtMs, now) -> {
                if (SpeakEntry.autoStart(e.fireAtMs, now)) {
                    // Recent enough to play, dated to the time it was due.
                    startSpeak(ctx, e.id, e.routineId, e.title)
                } else if (claimSpeak(e.id)) {
                    // Older than that: a dated card to tap.
                    offerToPlay(ctx, e.routineId, e.title, SpeakEntry.dateOf(e.id))
                }
            }
            // No longer pending: disarm whatever was armed for this id.
            !e.pending -> try { am.cancel(alarm) } catch (_: Throwable) {}
        }
        // True means the object was a speak entry, whatever the branch did.
        return true
    }

    /**
     * Carries kind=speak and routine_id, which alarmIntent does not set.
     */
    private fun speakIntent(ctx: Context, e: SpeakEntry.Item): PendingIntent =
        PendingIntent.getBroadcast(
            ctx, e.id.hashCode(),
            Intent(ctx, AssistantAlarmReceiver::class.java)
                .setAction(ACT_ALARM).putExtra("kind", "speak").putExtra("", e.id)
                .putExtra("routine_id", e.routineId).putExtra("title", e.title),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    /**
     * One fixed request code, so every notification shares the same open-app PendingIntent.
     */
    private fun launchTap(ctx: Context): PendingIntent? {
        val pm = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return null
        return PendingIntent.getActivity(
            ctx, 7400, pm, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    // ── Open-reminder bookkeeping ───────────────────────────────────────────

    private const val OPEN = "open:"

    /**
     * One preference key per reminder, such as "open:r1" holding "5000|Call", so an update
     * replaces the earlier value.
     */
    private fun trackOpen(id: String, status: String, fireMs: Long, title: String) {
        prefs.edit().apply {
            if (status == "pending") putString(OPEN + id, "$fireMs|$title")
            else remove(OPEN + id)
        }.apply()
    }

    /** Today's summary, derived from the open reminders stored locally. */
    fun today(now: Long = System.currentTimeMillis()): AssistantToday {
        // Reads every stored open key; values that are not strings are skipped.
        val open = prefs.all.filterKeys { it.startsWith(OPEN) }.values
            .mapNotNull {
                val s = it as? String ?: return@mapNotNull null
                // Only the first bar splits, so a title containing '|' stays whole.
                val bar = s.indexOf('|')
                // Without a bar, indexOf gives -1, the prefix becomes empty and the entry is
                // skipped.
                val fire = s.substring(0, bar.coerceAtLeast(0)).toLongOrNull() ?: return@mapNotNull null
                // "5000|Call mom" yields the pair (5000, "Call mom").
                fire to s.substring(bar + 1)
            }
        // The list is in no set order; whatever order today needs, AssistantTodayMath.from
        // supplies it.
        return AssistantTodayMath.from(open, now)
    }

}
