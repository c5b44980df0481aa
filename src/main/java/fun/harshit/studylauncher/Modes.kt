/*
 * Stores the user's modes as a JSON array string in Graph.store and falls back to the built-in
 * defaults when nothing is saved or the text cannot be parsed. activate() locks the mode's apps
 * for its length and can turn on Do Not Disturb. It records the mode name, end time and locked
 * apps, then schedules a unique "mode-end" job that later calls end() quietly. end() unlocks the
 * apps recorded at activation, clears that record, may turn off Do Not Disturb, and cancels the
 * job.
 */
package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.json.JSONArray
import java.util.concurrent.TimeUnit

object Modes {
    private val defaults = listOf(
        Mode("Study", "📚", 120, dnd = true, useDistracting = true),
        Mode("Sleep", "🌙", 480, dnd = true, useDistracting = true),
        Mode("Commute", "🚌", 60, dnd = false, useDistracting = false),
        Mode("Gym", "💪", 90, dnd = true, useDistracting = false),
        Mode("Driving", "🚗", 120, dnd = true, useDistracting = false),
    )

    fun all(): List<Mode> = try {
        val raw = Graph.store.modesJson
        // An empty value means nothing has been saved yet; any parse failure also returns the
        // defaults instead of throwing.
        if (raw.isBlank()) defaults
        else JSONArray(raw).let { a -> (0 until a.length()).map { Mode.from(a.getJSONObject(it)) } }
    } catch (_: Throwable) { defaults }

    fun save(modes: List<Mode>) {
        Graph.store.saveModes(JSONArray().apply { modes.forEach { put(it.toJson()) } }.toString())
    }

    fun active(): Mode? {
        val s = Graph.store
        val name = s.activeMode
        // A mode whose end time has passed counts as inactive even before the worker ends it, and
        // a name missing from the list gives null.
        if (name.isBlank() || System.currentTimeMillis() >= s.activeModeEnds) return null
        return all().firstOrNull { it.name == name }
    }

    /** End time is scheduled ([ModeEndWorker]) so the mode unwinds even if no one opens the app. */
    fun activate(ctx: Context, name: String): String {
        val m = all().firstOrNull { it.name == name.trim() } ?: return "I don't have a mode called \"$name\"."
        // Hard lock only blocks a switch while a mode is already on.
        if (Graph.store.activeMode.isNotBlank() && Graph.store.hardBlocked()) return "Hard lock is on."
        // Quiet mode skips the hard-block check and the mode_off event.
        end(ctx, quiet = true) // one mode at a time — releases the previous one's locks
        val s = Graph.store

        // For example, Study locks the distracting set plus its extras, while Commute locks only
        // its extras.
        val locked = (if (m.useDistracting) s.distracting else emptySet()) + m.extra
        locked.forEach { s.lockTemporarily(it, m.minutes) }
        if (m.dnd) FocusSessions.setDnd(ctx, true)

        val now = System.currentTimeMillis()
        // end() unlocks exactly this list, so editing the mode later cannot leave apps locked. For
        // example, 120 minutes ends at now + 7,200,000 ms.
        s.setActiveMode(m.name, now + m.minutes * 60_000L, locked.toList())
        Routines.onEvent(ctx, "mode_on", m.name)

        // REPLACE keeps one pending end job, so activating again restarts the timer.
        WorkManager.getInstance(ctx).enqueueUniqueWork(
            "mode-end", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(ModeEndWorker::class.java).setInitialDelay(m.minutes.toLong(), TimeUnit.MINUTES).build(),
        )
        return "${m.emoji} ${m.name} mode is on for ${m.minutes} min" +
            (if (locked.isNotEmpty()) ", ${locked.size} apps locked" else "") +
            (if (m.dnd) ", Do Not Disturb on." else ".")
    }

    /** Ends the active mode. Cannot end during a hard block. Timer-fired end is quiet and
     *  honours everything by definition (it only arrives once the time is up). */
    fun end(ctx: Context, quiet: Boolean = false): String {
        val s = Graph.store
        if (s.activeMode.isBlank()) return if (quiet) "" else "No mode is on."
        if (!quiet && s.hardBlocked()) return "Hard lock is on."
        val name = s.activeMode

        s.activeModeApps.forEach { s.unlockTemp(it, true) }
        s.setActiveMode("", 0L, emptyList())
        // Don't drop DND if a focus session still needs it.
        if (FocusSessions.canDnd(ctx) && !s.sessionActive && all().firstOrNull { it.name == name }?.dnd != false) FocusSessions.setDnd(ctx, false)
        WorkManager.getInstance(ctx).cancelUniqueWork("mode-end")
        if (!quiet) Routines.onEvent(ctx, "mode_off", name)
        return if (quiet) "" else "$name mode ended."
    }
}
