package `fun`.harshit.studylauncher.ui.home2

/**
 * Crash breaker for the Home-2 layout. Start times are persisted as a
 * comma-separated list; on each start the pending boot time (if any) joins the
 * previous ones, only those within [WINDOW_MS] of now are kept, and reaching
 * [LIMIT] of them means Home-2 should fall back.
 */
internal object Home2Fallback {

    const val LIMIT = 2
    const val WINDOW_MS = 600_000L

    data class Decision(val crashes: List<Long>, val fallBack: Boolean)

    fun decode(raw: String?): List<Long> =
        raw.orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }

    fun encode(crashes: List<Long>): String = crashes.joinToString(",")

    /**
     * Prepends [pendingBootAt] when it is set (> 0) to [previous], keeps the
     * entries no older than [WINDOW_MS] and not in the future, and asks for a
     * fallback once [LIMIT] of them remain.
     */
    fun onStart(previous: List<Long>, pendingBootAt: Long, now: Long): Decision {
        val candidates = buildList {
            // Zero or less means no boot is pending.
            if (pendingBootAt > 0L) add(pendingBootAt); addAll(previous)
        }
        // Keeps entries zero to ten minutes old, so future stamps drop: with now 1,000,000, stamp
        // 400,000 stays and 399,999 goes.
        val live = candidates.filter { now - it in 0..WINDOW_MS }
        return Decision(live, live.size >= LIMIT)
    }
}
