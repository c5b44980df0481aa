/*
 * Turns timestamps and queue counts into short English labels and decides staleness. All of these
 * are pure functions of their arguments, and the Compose status widgets supply their own clock and
 * state.
 */
package `fun`.harshit.core.ds

/**
 * Pure, locale-free phrasing for freshness and queue state. The logic here has
 * no Android dependency, so it can be unit tested off-platform.
 *
 * Every string describes a known fact: how long ago the last update was, or
 * how many writes are waiting.
 */
object DsStatusText {

    /**
     * "just now · 3 min ago · 2 h ago · yesterday". Deliberately coarser than
     * the raw clock.
     */
    fun age(updatedAtMs: Long, nowMs: Long): String {
        // A zero or negative timestamp means never updated. Future timestamps clamp the age to 0
        // s, which reads "just now".
        if (updatedAtMs <= 0L) return "never"
        val s = ((nowMs - updatedAtMs) / 1000L).coerceAtLeast(0L)
        return when {
            s < 45 -> "just now"
            s < 90 -> "1 min ago"
            // Rounds to the nearest minute, starting at 90 s: for example, 150 s gives (150+30)/60
            // = 3 min ago.
            s < 45 * 60 -> "${(s + 30) / 60} min ago"
            s < 90 * 60 -> "1 h ago"
            // Rounds to the nearest hour: 90 min is (5400+1800)/3600 = 2 h ago.
            s < 22 * 3600 -> "${(s + 1800) / 3600} h ago"
            // Beyond 36 h, the age rounds to the nearest day, so exactly 36 h reads 2 d ago.
            s < 36 * 3600 -> "yesterday"
            else -> "${(s + 43_200) / 86_400} d ago"
        }
    }

    /** "Updated 3 min ago", or "Not updated yet" before the first update lands. */
    fun updated(updatedAtMs: Long, nowMs: Long, prefix: String = "Updated"): String =
        if (updatedAtMs <= 0L) "Not updated yet" else "$prefix ${age(updatedAtMs, nowMs)}"

    /**
     * True once the data is more than [staleAfterMs] old, and also when we have
     * never updated at all.
     */
    fun isStale(updatedAtMs: Long, nowMs: Long, staleAfterMs: Long): Boolean =
        updatedAtMs <= 0L || nowMs - updatedAtMs > staleAfterMs

    /**
     * The queue strip text. Names the count and the observed connectivity
     * state. Returns null only when there is nothing waiting, so the strip can
     * simply disappear.
     */
    fun queued(queued: Int, online: Boolean, syncing: Boolean = false): String? = when {
        // The count is checked first, so a zero or negative count never produces text. Syncing
        // changes the copy only when the app is online.
        queued <= 0 -> null
        syncing && online -> "Syncing $queued…"
        online -> "$queued waiting to sync"
        else -> "Queued $queued, will sync when online"
    }
}
