package `fun`.harshit.studylauncher

import android.Manifest
import android.app.NotificationManager
import android.app.usage.UsageStatsManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.provider.CalendarContract
import `fun`.harshit.core.suite.EventIngest
import `fun`.harshit.core.suite.IngestKeys
import `fun`.harshit.studylauncher.jarvis.Diag
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object LauncherSync {
    /**
     * Read from prefs on every access, so the increment in resendAll is already visible when
     * backfill builds its rows.
     */
    private val epoch: Int get() = LauncherSyncPrefs.epoch
    val on: Boolean get() = LauncherSyncPrefs.enabled

    // ── live emission ────────────────────────────────────────────

    fun emit(event: SyncEvent) {
        // Every path, edge triggers included, goes through this check, so turning sync off
        // silences them all.
        if (!on) return
        EventIngest.emit(event.kind, event.payload, event.ts, event.dedupeKey)
    }

    // ── backfill (runtime-guarded, everything through EventIngest) ──

    suspend fun backfill(ctx: Context) {
        if (!on) return
        // Counts the rows queued in this run, for the throttle and the final log. The 50th and
        // 100th rows, for example, are each followed by a 40 ms pause.
        var n = 0
        val now = System.currentTimeMillis()

        // Pause briefly every 50 events so the ingest queue is not flooded.
        suspend fun go(ev: SyncEvent) { emit(ev); if (++n % 50 == 0) delay(40) }

        val store = Graph.store
        store.todos.forEach { go(SyncRows.todo(it, false, now, epoch)) }
        store.journal.forEach { go(SyncRows.journal(it, epoch)) }
        Routines.all().forEach { go(SyncRows.routineDef(it, epoch)) }
        agenda(ctx, 30).forEach { go(it) }
        usageDays(ctx, 14).forEach { go(it) }
        // A failing status read is skipped, so the backfill still finishes and records its epoch.
        runCatching { status(ctx) }.getOrNull()?.let {
            go(SyncRows.phoneStatus(it, EventIngest.deviceId(), "0.157.0", now, epoch))
        }
        // Written only after every row above has been queued.
        LauncherSyncPrefs.backfilledEpoch = epoch
        Diag.log("events", "backfill epoch $epoch queued $n events")
    }

    suspend fun resendAll(ctx: Context) {
        // The epoch is incremented before backfill, so the whole resend carries the new epoch
        // value.
        LauncherSyncPrefs.epoch = epoch + 1
        backfill(ctx)
    }

    /** Periodic diff round: changed agenda (detected by content hash), today's
     *  per-app usage, phone-status when the gate allows it, and a daily
     *  insights row once per local day. */
    fun periodic(ctx: Context) {
        if (!on) return
        val now = System.currentTimeMillis()
        val today = SyncRows.day(now)

        val st = runCatching { status(ctx) }.getOrNull()
        // StatusGate decides from now, the last send time and charging state. The timestamp moves
        // only when a row is actually emitted.
        if (st != null && StatusGate.due(now, LauncherSyncPrefs.lastStatusAt, st.charging)) {
            LauncherSyncPrefs.lastStatusAt = now
            emit(SyncRows.phoneStatus(st, EventIngest.deviceId(), "0.157.0", now, epoch))
        }

        val agenda = agenda(ctx, 14)
        // The dedupe keys are joined with "|", hashed, and only the first 16 hex characters are
        // kept for comparison.
        val hash = IngestKeys.sha256Hex(agenda.joinToString("|") { it.dedupeKey }).take(16)
        // The agenda is re-sent when its hash changes, or on the first round of a new day. That
        // works because lastDailyDay is updated only further down, so this check still sees the
        // previous day. An empty agenda is never sent and leaves the stored hash unchanged.
        if (agenda.isNotEmpty() && (hash != LauncherSyncPrefs.lastAgendaHash || LauncherSyncPrefs.lastDailyDay != today)) {
            agenda.forEach { emit(it) }
            LauncherSyncPrefs.lastAgendaHash = hash
        }
        // Usage for the last 24 hours is emitted on every round without any diffing.
        usageDays(ctx, 1).forEach { emit(it) }

        if (LauncherSyncPrefs.lastDailyDay != today) {
            LauncherSyncPrefs.lastDailyDay = today
            val ins = Graph.insights.state
            // This shadows the outer status value st; here it holds the study state.
            val st = Graph.study.state
            emit(SyncRows.insights(
                ins.suggestions.map { Triple(it.title, it.why, it.slug) },
                st.solvedToday, st.streak, st.revisionDue, today, epoch,
            ))
        }
        // Backfill is not started from here; both values are only read.
        LauncherSyncPrefs.backfilledEpoch
        epoch
    }

    /** One phone-status row now, outside the periodic gate (see [StatusReporter]). */
    fun postStatus(ctx: Context) {
        if (!on) return
        val now = System.currentTimeMillis()
        // If collection fails, the method returns without touching lastStatusAt.
        val st = runCatching { status(ctx) }.getOrNull() ?: return
        // Updating lastStatusAt means the next periodic gate counts from this post.
        LauncherSyncPrefs.lastStatusAt = now
        emit(SyncRows.phoneStatus(st, EventIngest.deviceId(), "0.157.0", now, epoch))
    }

    // ── immediate edge triggers ──

    fun todoCreated(text: String): Result<Unit> = runCatching {
        // The edge triggers wrap emission in runCatching, so callers get errors as a Result rather
        // than an exception. This one passes the current time a second time as an extra trailing
        // argument.
        emit(SyncRows.todo(text, false, System.currentTimeMillis(), epoch, System.currentTimeMillis()))
    }

    fun todoCompleted(text: String): Result<Unit> = runCatching {
        emit(SyncRows.todo(text, true, System.currentTimeMillis(), epoch))
    }

    fun journal(text: String): Result<Unit> = runCatching {
        emit(SyncRows.journalNow(text, System.currentTimeMillis(), epoch))
    }

    fun turn(sessionId: String, idx: Int, role: String, text: String, lang: String,
             atts: List<Pair<String, String>>): Result<Unit> = runCatching {
        emit(SyncRows.turn(sessionId, idx, role, text, lang, System.currentTimeMillis(), atts, epoch))
    }

    fun routineRun(r: Routine, detail: String): Result<Unit> = runCatching {
        emit(SyncRows.routineRun(r, detail, System.currentTimeMillis(), epoch))
    }

    // ── collectors ───────────────────────────────────────────────

    private fun status(ctx: Context): SyncRows.Status {
        // A null receiver returns the sticky battery intent without registering anything. If that
        // intent is null, the defaults below apply.
        val b = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = b?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = b?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        val plug = b?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        val network = when {
            caps == null -> "none"
            // Wi-Fi is checked before cellular, so a network that has both transports reports
            // "wifi".
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
        val ringer = when (ctx.getSystemService(AudioManager::class.java).ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> "silent"
            AudioManager.RINGER_MODE_VIBRATE -> "vibrate"
            else -> "normal"
        }
        val dndFilter = ctx.getSystemService(NotificationManager::class.java).currentInterruptionFilter
        // True for any known filter other than ALL, meaning priority-only, alarms-only or none.
        val dnd = dndFilter != NotificationManager.INTERRUPTION_FILTER_ALL &&
                dndFilter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN
        // Divides the summed values by 1000 and truncates to Int. It becomes null when Usage.today
        // throws.
        val screenTime = runCatching {
            Usage.today(ctx).sumOf { it.second }.let { (it / 1000).toInt() }
        }.getOrNull()
        // Battery percent is level*100/scale; level 45 with scale 50 gives 90. A missing level
        // gives -1.
        return SyncRows.Status(
            battery = if (level >= 0) level * 100 / scale else -1,
            charging = plug != 0,
            net = network,
            ringer = ringer,
            dnd = dnd,
            focus = Graph.store.sessionActive,
            solved = Graph.study.state.solvedToday,
            target = Graph.store.targetCount,
            screenS = screenTime,
        )
    }

    private fun hasCal(ctx: Context) =
        ctx.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

    /** Device calendar agenda inside `[now-1h, now+days]`, at most 300 rows, hardened read. */
    private fun agenda(ctx: Context, days: Int): List<SyncEvent> {
        if (!hasCal(ctx)) return emptyList()
        val now = System.currentTimeMillis()
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
            .apply {
                // The window runs from one hour back to days ahead. The Long literal matters: 30
                // days is 2,592,000,000 ms, which would overflow Int.
                ContentUris.appendId(this, now - 3600_000)
                ContentUris.appendId(this, now + days * 86_400_000L)
            }.build()
        val out = mutableListOf<SyncEvent>()
        // A failing query is swallowed, and the method returns whatever rows were read up to that
        // point.
        runCatching {
            ctx.contentResolver.query(
                uri,
                arrayOf(
                    CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.EVENT_LOCATION,
                    CalendarContract.Instances.ALL_DAY,
                ),
                null, null,
                "${CalendarContract.Instances.BEGIN} ASC",
            )?.use { c ->
                while (c.moveToNext() && out.size < 300) {
                    // The column indices 0 to 5 follow the projection order above; ALL_DAY counts
                    // only when it equals 1.
                    out += SyncRows.agenda(
                        eventId = c.getString(0), begin = c.getLong(1), end = c.getLong(2),
                        title = c.getString(3).orEmpty(), location = c.getString(4),
                        allDay = c.getInt(5) == 1, epoch = epoch, now = now,
                    )
                }
            }
        }
        return out
    }

    private fun usageDays(ctx: Context, days: Int): List<SyncEvent> {
        if (!Usage.hasAccess(ctx)) return emptyList()
        val usm = ctx.getSystemService(UsageStatsManager::class.java)
        val now = System.currentTimeMillis()
        val packages = AppRepoSnapshot.packages()
        return runCatching {
            // Keeps apps with more than 60 s in the foreground. When the snapshot is non-empty,
            // only packages it lists are kept. Each row is bucketed by the stats' first timestamp,
            // and any failure yields an empty list.
            usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - days * 86_400_000L, now)
                .filter { it.totalTimeInForeground > 60_000 && (packages.isEmpty() || it.packageName in packages) }
                .map {
                    SyncRows.usage(
                        SyncRows.day(it.firstTimeStamp), it.packageName,
                        (it.totalTimeInForeground / 1000).toInt(), null, epoch, now,
                    )
                }
        }.getOrDefault(emptyList())
    }
}

/**
 * Writes each routine field under a fixed JSON key, with "on" carrying the routine's own on flag.
 */
fun Routine.asJson(): JsonObject = buildJsonObject {
    put("id", id); put("name", name); put("trigger", trigger); put("pkg", pkg)
    put("text", text); put("place", place); put("action", action)
    put("target", target); put("minutes", minutes); put("on", on)
}
