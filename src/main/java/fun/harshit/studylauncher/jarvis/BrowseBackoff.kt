package `fun`.harshit.studylauncher.jarvis

import kotlin.math.max
import kotlin.math.min

/**
 * Poll backoff: starts fast, grows while a job runs, and resets whenever the
 * observed status changes. Active cards poll faster than inactive ones.
 */
class BrowseBackoff {
    private var ms: Long = 2000L

    /** Reset to the fast floor when the status changed since the last observation. */
    fun changed() { ms = 2000L }

    /**
     * The next delay (ms) before the next poll, then grow the floor for the one
     * after. [active] polls faster; [failed] slows hard.
     */
    fun next(active: Boolean, failed: Boolean): Long {
        val base = ms
        // Grows 1.5x per poll, capped by activity: 2000, 3000, 4500, 6750, then 10000 when active.
        ms = min(ms * 3 / 2, if (active) 10000L else 30000L)
        // A failure triples this poll's delay, up to 60000. An inactive job waits at least 10000.
        val slowed = if (failed) min(base * 3, 60000L)
                     else if (active) base else max(base, 10000L)
        return slowed
    }
}
