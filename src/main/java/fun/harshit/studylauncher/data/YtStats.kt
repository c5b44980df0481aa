package `fun`.harshit.studylauncher.data

import java.time.LocalDate

data class YtStats(
    val total: Int,
    val done: Int,
    val skipped: Int,
    val totalSec: Int,
    val watchedSec: Int,
    val leftSec: Int,
    val fraction: Float,
    /** when this course's progress last changed */
    val lastAt: Long,
    val streak: Int,
    val next: YtVideo?,
    val resume: YtVideo?,
    val etaDays: Int
) {
    /**
     * An empty course is never finished.
     */
    val finished get() = total > 0 && done >= total
    /** true once any watch time is banked or a video is done. */
    val started get() = watchedSec > 0 || done > 0
    /**
     * Counts etaDays from today on the device clock.
     */
    fun finishDate(): LocalDate = LocalDate.now().plusDays(etaDays.toLong())
}
