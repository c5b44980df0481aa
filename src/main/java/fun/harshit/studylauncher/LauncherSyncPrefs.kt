package `fun`.harshit.studylauncher

import android.content.Context
import android.content.SharedPreferences

/** Event-sync state for [LauncherSync], kept in its own SharedPreferences. */
object LauncherSyncPrefs {
    val prefs: SharedPreferences by lazy { Graph.app.getSharedPreferences("launcher_sync", Context.MODE_PRIVATE) }

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", true)
        set(v) { prefs.edit().putBoolean("enabled", v).apply() }

    /** Bumped to re-send every row under new keys. */
    var epoch: Int
        get() = prefs.getInt("epoch", 0)
        set(v) { prefs.edit().putInt("epoch", v).apply() }

    /** The epoch whose backfill was last queued; -1 before the first. */
    var backfilledEpoch: Int
        get() = prefs.getInt("backfilled_epoch", -1)
        set(v) { prefs.edit().putInt("backfilled_epoch", v).apply() }

    var lastAgendaHash: String
        get() = prefs.getString("last_agenda_hash", "").orEmpty()
        set(v) { prefs.edit().putString("last_agenda_hash", v).apply() }

    var lastDailyDay: String
        get() = prefs.getString("last_daily_day", "").orEmpty()
        set(v) { prefs.edit().putString("last_daily_day", v).apply() }

    var lastStatusAt: Long
        get() = prefs.getLong("last_status_at", 0L)
        set(v) { prefs.edit().putLong("last_status_at", v).apply() }

    /** Sources the server reports as no longer sending data. */
    val activeStale: List<String>
        get() = prefs.getStringSet("active_stale", emptySet()).orEmpty().sorted()
}
