package `fun`.harshit.core.suite

/** Exponential backoff with bounded jitter. */
object OutboxBackoff {
    fun delayMs(attempt: Int, baseMs: Long, maxMs: Long, jitter: Double, random: Double): Long {
        // Example: base 5000, attempt 3 gives 40000; jitter 0.25 puts it in 30000..50000, never
        // above maxMs.
        val exp = baseMs shl attempt.coerceIn(0, 20) // cap shift before it overflows
        val raw = exp.coerceIn(1L, maxMs)
        val j = jitter.coerceIn(0.0, 1.0)
        val scaled = raw * (1.0 - j + 2.0 * j * random.coerceIn(0.0, 1.0))
        return scaled.toLong().coerceIn(1L, maxMs)
    }
}
