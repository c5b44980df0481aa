package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit

/**
 * Schedules the timed summaries from the Alerts settings. Called after each change to them, at
 * start, and by [WeeklyReviewWorker] after each run.
 */
object Briefing {
    private const val WEEKLY = "weekly-review"

    fun schedule(ctx: Context) {
        val s = Graph.store
        val wm = WorkManager.getInstance(ctx)
        if (!s.weeklyOn) {
            wm.cancelUniqueWork(WEEKLY)
            return
        }
        // Next Sunday at the evening-nudge hour; later today when it is Sunday before that hour.
        val now = ZonedDateTime.now()
        var at = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
            .withHour(s.nudgeHour).withMinute(0).withSecond(0).withNano(0)
        if (!at.isAfter(now)) at = at.plusWeeks(1)
        val delay = at.toInstant().toEpochMilli() - System.currentTimeMillis()
        wm.enqueueUniqueWork(WEEKLY, ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(WeeklyReviewWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS).build())
    }
}
