package `fun`.harshit.core.suite

/** Exponential backoff for retries. */
object Backoff {
    /**
     * Attempt 0 gives 5s and 3 gives 40s. From attempt 8 the 15-minute cap applies.
     */
    fun delayMs(attempt: Int): Long = (5_000L shl attempt.coerceIn(0, 10)).coerceAtMost(15 * 60_000L) // 5s -> cap 15min
}
