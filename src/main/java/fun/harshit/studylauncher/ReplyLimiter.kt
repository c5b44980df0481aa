package `fun`.harshit.studylauncher

/**
 * Reply rate limits, per package per minute and globally per hour. Counts are
 * kept in memory and reset on process death.
 */
class ReplyLimiter(
    private val perAppPerMin: Int = 10,
    private val globalPerHour: Int = 60,
) {
    /**
     * Per-package queues are kept even when empty, one per package ever seen.
     */
    private val perApp = HashMap<String, ArrayDeque<Long>>()
    private val global = ArrayDeque<Long>()

    @Synchronized fun tryAcquire(pkg: String, now: Long): Boolean {
        // Both windows slide: entries at least an hour (or a minute) old are dropped before
        // counting.
        while (global.isNotEmpty() && now - global.first() >= 3_600_000L) global.removeFirst()
        val app = perApp.getOrPut(pkg) { ArrayDeque() }
        while (app.isNotEmpty() && now - app.first() >= 60_000L) app.removeFirst()
        // A refusal records nothing. Ten sends in the first seconds refuse the eleventh until the
        // first is 60 s old.
        if (app.size >= perAppPerMin || global.size >= globalPerHour) return false
        app.addLast(now); global.addLast(now)
        return true
    }
}
