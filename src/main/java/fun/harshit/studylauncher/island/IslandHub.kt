package `fun`.harshit.studylauncher.island

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings

import `fun`.harshit.core.suite.IslandActivity
import `fun`.harshit.core.suite.IslandCodec
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MediaHub

/**
 * Turns the island on or off and keeps its capsules (focus, media, stopwatch) in sync
 * with the running [IslandService].
 */
object IslandHub {

    /**
     * Flags are stored as "1" or "0"; flag() reads any stored value other than "0" as on.
     */
    const val KEY_ON = "island_on"
    const val KEY_NOTE = "island_note"
    const val KEY_FEEL_HAPTICS = "island_feel_haptics"
    const val KEY_FEEL_REDUCE = "island_feel_reduce"
    const val KEY_FOCUS = "island_src_focus"
    const val KEY_MEDIA = "island_src_media"
    const val KEY_TIMER = "island_src_timer"
    const val KEY_FULLSCREEN = "island_hide_fs"

    /** True if the person switched the island on after install; off until then. */
    fun switchedOn(): Boolean = kv(KEY_ON) == "1"

    /** A per-source switch. Default is on. */
    fun source(key: String): Boolean = flag(key, default = true)

    /**
     * syncSoon does nothing while the island is switched off, so the switch is only stored then.
     */
    fun setSource(ctx: Context, key: String, on: Boolean) {
        kvSet(key, if (on) "1" else "0")
        syncSoon(ctx)
    }

    /** Feel: haptic taps. On by default. */
    fun feelHaptics(): Boolean = flag(KEY_FEEL_HAPTICS, default = true)
    /**
     * Not synced here; the service sees the new value with the next intent built by base().
     */
    fun setFeelHaptics(on: Boolean) = kvSet(KEY_FEEL_HAPTICS, if (on) "1" else "0")

    /** Feel: reduce motion. Off by default. */
    fun feelReduce(): Boolean = flag(KEY_FEEL_REDUCE, default = false)
    fun setFeelReduce(on: Boolean) = kvSet(KEY_FEEL_REDUCE, if (on) "1" else "0")

    /** A note about the island, e.g. why it turned itself off. Empty when there is none. */
    fun note(): String = kv(KEY_NOTE).orEmpty()

    /** Bumped whenever the island state changes (switch, crash trip), so ui can refresh. */
    var version: Long by mutableLongStateOf(0L)
        private set

    /** Turn the island on or off; returns why it could not be turned on, or null. */
    fun setOn(ctx: Context, on: Boolean): String? {
        if (!on) {
            kvSet(KEY_ON, "0")
            kvSet(KEY_NOTE, "")
            stopService(ctx)
            version += 1
            return null
        }
        // Refused before anything is stored, so the switch and note keep their old values.
        if (!canDraw(ctx)) return "Allow 'Display over other apps' first."
        // The trip must be cleared before switching on, or the next enabled() call would find it
        // and turn the island straight off again.
        IslandCrashLog.clearTripped(ctx)
        kvSet(KEY_ON, "1")
        kvSet(KEY_NOTE, "")
        version += 1
        onAppStart(ctx)
        return null
    }

    // --- entry points called from the app -------------------------------------

    /**
     * Called when the app starts: after a short delay, follow the media state and show
     * the capsules if the island is enabled.
     */
    fun onAppStart(ctx: Context) {
        runCatching {
            if (!switchedOn()) return
            // enabled() is checked again when this runs, since the switch or permission may change
            // during the 3 seconds.
            main.postDelayed({
                runCatching {
                    if (enabled(ctx)) {
                        // Only the first call starts a collector; later calls return at once.
                        watchMedia(ctx)   // re-sync by itself when the media state changes
                        syncAll(ctx)      // put the capsules on screen straight away
                    }
                }
            }, 3_000)
        }
    }

    /** Recompute the capsules shortly; calls made while one is pending are folded into it. */
    fun syncSoon(ctx: Context) {
        runCatching {
            if (!switchedOn()) return
            // Folds a burst into one sync: five calls within 200 ms run syncAll once.
            if (pending) return
            pending = true
            main.postDelayed({
                // Cleared before syncing, so a call made during syncAll schedules a fresh one.
                pending = false
                runCatching { syncAll(ctx) }
            }, 200)
        }
    }

    /**
     * Collect what every enabled source has to say and send the capsules to the service.
     * Nothing is sent when there is nothing to show and nothing was showing.
     */
    private fun syncAll(ctx: Context) {
        if (!enabled(ctx)) return
        val self = ctx.packageName
        val now = System.currentTimeMillis()
        val s = Graph.store
        // At most one capsule per source.
        val caps = ArrayList<IslandActivity>(3)
        if (source(KEY_FOCUS))
            IslandSources.focus(
                self, s.sessionActive, s.sessionStartedAt, s.sessionEndsAt, s.breakEndsAt,
                s.pomodoroBreak, s.pomodoroLeft, s.pomodoroTotal, s.hardBlocked(), now,
            )?.let { caps += it }
        if (source(KEY_MEDIA)) {
            // The label falls back to the chapter title; the second line is the chapter
            // when it differs from the title, otherwise the author.
            val st = MediaHub.state.value
            IslandSources.media(
                self, st.active, st.playing,
                st.title.ifBlank { st.chapterTitle },
                st.chapterTitle.takeIf { it.isNotBlank() && it != st.title } ?: st.author,
                now,
            )?.let { caps += it }
        }
        if (source(KEY_TIMER))
            IslandSources.stopwatch(self, QuickStopwatch.running, QuickStopwatch.start, QuickStopwatch.base)
                ?.let { caps += it }
        // After something was showing, an empty batch is still sent once so the service clears it;
        // active then turns false and later empty syncs send nothing.
        if (caps.isEmpty() && !active) return
        send(ctx) { intent ->
            intent.putExtra("op", "batch")
            intent.putExtra("app", self)
            intent.putParcelableArrayListExtra("batch", ArrayList(caps.map { IslandCodec.toBundle(it) }))
        }
        // Set even when send() skipped or failed to start the service.
        active = caps.isNotEmpty()
    }

    /** Re-sync whenever the media state changes. */
    private fun watchMedia(ctx: Context) {
        // Once set, scope is not reset in this object, so the collector keeps running.
        if (scope != null) return
        // Main dispatcher keeps syncSoon on the same thread as the posted syncs; SupervisorJob
        // keeps a failed child from cancelling the scope.
        val s = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope = s
        s.launch {
            runCatching {
                MediaHub.state
                    .map { Triple(it.active, it.playing, "${it.title}|${it.chapterTitle}|${it.author}") }
                    .distinctUntilChanged()
                    .collect { syncSoon(ctx) }
            }
        }
    }

    // --- helpers ---------------------------------------------------------------

    private val main = Handler(Looper.getMainLooper())
    private var active = false
    private var scope: CoroutineScope? = null
    private var pending = false

    /**
     * Haptics need both the app-wide setting and the island setting; an unreadable app setting
     * counts as on.
     */
    private fun base(ctx: Context) = Intent(ctx, IslandService::class.java)
        .putExtra("haptics", (runCatching { Graph.store.haptics }.getOrNull() ?: true) && feelHaptics())
        .putExtra("hideFullscreen", hideFullscreen())
        .putExtra("reduceMotion", feelReduce())

    /** Hide the capsules when a full-screen app is up — on by default. */
    fun hideFullscreen(): Boolean = flag(KEY_FULLSCREEN, default = true)
    fun setHideFullscreen(on: Boolean) = kvSet(KEY_FULLSCREEN, if (on) "1" else "0")

    /** Any preference: stored as 1 or 0, read with a fallback. */
    private fun flag(k: String, default: Boolean): Boolean = kv(k)?.let { it != "0" } ?: default

    /** A stored value, or null when it is missing or cannot be read. */
    private fun kv(k: String): String? = runCatching { Graph.store.kvGet(k) }.getOrNull()

    /**
     * A failed write is dropped, leaving the old value in place.
     */
    private fun kvSet(k: String, v: String) {
        runCatching { Graph.store.kvPut(k, v) }
    }

    /** Whether the app may draw over other apps; false when that cannot be asked. */
    fun canDraw(ctx: Context): Boolean = runCatching { Settings.canDrawOverlays(ctx) }.getOrDefault(false)

    /** Whether the app is exempt from battery optimizations; false when that cannot be asked. */
    fun batteryUnrestricted(ctx: Context): Boolean = runCatching {
        val manager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        manager.isIgnoringBatteryOptimizations(ctx.packageName)
    }.getOrDefault(false)

    /**
     * Ask the service for a test capsule.
     * Returns an error sentence instead of throwing, or null when the service was started.
     */
    fun test(ctx: Context): String? {
        if (!canDraw(ctx)) return "Allow 'Display over other apps' first."
        // Report an island that turned itself off after crashes.
        if (IslandCrashLog.wasTripped(ctx)) return "The island turned itself off after crashes. Turn it on again first."
        return runCatching {
            // Started from the application context so the start does not depend on the caller's
            // context.
            ctx.applicationContext.startService(base(ctx).putExtra("op", "test"))
            null
        }.getOrElse {
            "Android would not start the island (${it.javaClass.simpleName})."
        }
    }

    /**
     * Ask the service for a sample of the capsules.
     * Returns an error sentence instead of throwing, or null when the service was started.
     */
    fun demo(ctx: Context): String? {
        if (!canDraw(ctx)) return "Allow 'Display over other apps' first."
        if (IslandCrashLog.wasTripped(ctx)) return "The island turned itself off after crashes. Turn it on again first."
        return runCatching {
            ctx.applicationContext.startService(base(ctx).putExtra("op", "demo"))
            null
        }.getOrElse {
            "Android would not start the island (${it.javaClass.simpleName})."
        }
    }

    /** Clear the shown capsules and the stored island state. */
    fun clearAll(ctx: Context) {
        val app = ctx.applicationContext
        IslandDiag.log(app, "hub", "clear all (asked on the Diagnostics page)")
        // Only a service that is already running gets the clear op, so clearing never starts it.
        runCatching {
            if (serviceRunning(app)) app.startService(base(app).putExtra("op", "clear"))
        }
        // Stored state is cleared even when no service was running.
        IslandDiag.clearState(app)
        active = false
    }

    /** Stop the service. */
    fun stopService(ctx: Context) {
        // Nothing shows once the service is stopped, so the next empty sync sends nothing.
        active = false
        runCatching { ctx.applicationContext.stopService(Intent(ctx, IslandService::class.java)) }
    }

    private fun send(ctx: Context, put: (Intent) -> Unit) {
        try {
            // This check may itself trip the crash limit and stop the service.
            if (!enabled(ctx)) return  // off, tripped by crashes, or not allowed to draw
            val app = ctx.applicationContext
            // The base extras go in first, so the caller's put can override them.
            val intent = base(ctx)
            put(intent)
            app.startService(intent)
        } catch (e: Throwable) {
            IslandDiag.log(ctx.applicationContext, "hub", "could not start the island: ${e.javaClass.simpleName}")
        }
    }

    /** Whether the island service is running right now, asked of the activity manager. */
    fun serviceRunning(ctx: Context): Boolean = runCatching {
        val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        manager.getRunningServices(200).any {
            it.service.className == IslandService::class.java.name
        }
    }.getOrDefault(false)

    /**
     * Whether the island may show: switched on, not turned off by the crash limit, and
     * allowed to draw over other apps. Trips the crash limit when it is reached.
     */
    fun enabled(ctx: Context): Boolean {
        if (!switchedOn()) return false
        // wasTripped short-circuits, so tripped() is only asked while the limit has not yet been
        // reached.
        if (!IslandCrashLog.wasTripped(ctx) && !IslandCrashLog.tripped(ctx, System.currentTimeMillis())) {
            return canDraw(ctx)
        }
        // Turn the island off for good, until it is turned on again by hand.
        kvSet(KEY_ON, "0")
        kvSet(KEY_NOTE, "Dynamic Island turned itself off after 3 crashes in 10 minutes. Turn it on again when you like.")
        // Later enabled() calls return false through wasTripped until setOn clears the mark.
        IslandCrashLog.markTripped(ctx)
        stopService(ctx)
        // Lets the UI pick up the new note.
        version += 1
        return false
    }

    /** Forward an activity op to the service. */
    internal fun forward(ctx: Context, op: String, app: String, id: String, bundle: Bundle?) {
        send(ctx) {
            it.putExtra("op", op)
            it.putExtra("app", app)
            it.putExtra("id", id)
            if (bundle != null) it.putExtra("activity", bundle)
        }
        // Marks something as showing so a later empty syncAll still sends a batch to clear it.
        active = true
    }

}
