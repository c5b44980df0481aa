package `fun`.harshit.studylauncher.island

/** Pure crash-loop math, JVM-testable (no Android). */
object IslandCrashMath {
    /**
     * 10 × 60,000 ms = 600,000 ms, ten minutes.
     */
    const val WINDOW_MS = 10 * 60_000L
    const val LIMIT = 3

    /**
     * Blank or non-numeric lines are skipped rather than failing the parse.
     */
    fun parse(text: String): List<Long> = text.lineSequence().mapNotNull { it.trim().toLongOrNull() }.toList()
    fun render(times: List<Long>): String = times.joinToString("\n")

    /** Crash timestamps within the trailing window. */
    fun recent(times: List<Long>, now: Long): List<Long> = times.filter { now - WINDOW_MS <= it && it <= now }

    /**
     * Prunes first: [0] with now 700,000 becomes [700,000], since 0 is outside the window.
     */
    fun append(times: List<Long>, now: Long): List<Long> = recent(times, now) + now

    /** True once the recent crashes reach [LIMIT] within the window. */
    fun tripped(times: List<Long>, now: Long): Boolean = recent(times, now).size >= LIMIT
}
