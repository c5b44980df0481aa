package `fun`.harshit.studylauncher.jarvis

import java.util.concurrent.CancellationException

/**
 * Polls a research job until it finishes, fails, or runs too long.
 *
 * The clock, the sleep, and the transport are injected.
 */
object JobPoller {

    /** Stop waiting entirely after this long, in real time. */
    const val MAX_MS = 600_000L

    /** Default time between polls. */
    const val DEFAULT_EVERY_MS = 3_000L

    sealed interface Result {
        data class Done(val result: JarvisResult) : Result
        data class Failed(val message: String) : Result
    }

    /**
     * Poll [api] about [jobId].
     * [everyMs] is the time between polls, [now] is a millisecond clock,
     * [sleep] waits that many milliseconds, and [onTick] is called after each
     * pending check with the elapsed time and the server's progress text.
     * The whole loop is bounded by [MAX_MS] of real elapsed time measured on
     * [now]'s clock, so a tight poll cadence can never spin through the budget
     * early. A transport failure is tolerated a few times before it becomes a
     * clean "lost contact" result.
     */
    suspend fun poll(
        api: JobApi,
        jobId: String,
        everyMs: Long,
        now: () -> Long,
        sleep: suspend (Long) -> Unit,
        onTick: (elapsedMs: Long, progress: String?) -> Unit,
    ): Result {
        val start = now()
        // Never poll faster than a sane floor: a caller passing 0 must not
        // hammer the server or burn the whole budget in one tick.
        val interval = everyMs.coerceIn(500L, 15_000L)
        // Counts consecutive transport failures only; a successful status resets it, so five
        // failures in a row end the poll.
        var failures = 0
        while (true) {
            // Measured before each status call, so time spent in failed calls and sleeps counts
            // against the budget.
            val elapsed = now() - start
            // Strictly greater, so exactly MAX_MS elapsed still gets one more check.
            if (elapsed > MAX_MS) {
                return Result.Failed("That took too long, so I stopped waiting.")
            }
            val status = try {
                api.status(jobId)
            } catch (c: CancellationException) {
                // Never swallow cancellation: rethrow so a cancelled poll stops
                // instead of counting failures and sleeping.
                throw c
            } catch (e: Exception) {
                failures++
                if (failures >= 5) return Result.Failed("I lost contact with the server while it was working.")
                // Wait before retrying so a failing server is not hit back to back.
                sleep(interval)
                continue
            }
            if (status == null) {
                sleep(interval)
                continue
            }
            failures = 0

            // Matched case-insensitively; any unrecognised status counts as pending and keeps
            // polling until the budget runs out.
            when (status.status.lowercase()) {
                "completed", "finished", "complete", "done" ->
                    return Result.Done(status.result ?: JarvisResult("Done."))
                "failed", "failure", "error" ->
                    return Result.Failed(status.error ?: "The research job failed.")
                else -> {
                    onTick(elapsed, status.progress)
                    sleep(interval)
                }
            }
        }
    }
}
