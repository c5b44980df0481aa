package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import `fun`.harshit.studylauncher.ui.computeFocus
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonObject

/**
 * Schedules the timed summaries from the Alerts settings. Called after each change to them, at
 * start, and by [WeeklyReviewWorker] after each run.
 */
object Briefing {
    private const val WEEKLY = "weekly-review"

    fun schedule(ctx: Context) {
        val s = Graph.store
        val wm = WorkManager.getInstance(ctx)
        val now = ZonedDateTime.now()
        // The morning briefing and the evening nudge: next at their hour, run by WeeklyReviewWorker
        // under their own name.
        for ((job, on, hour) in listOf(Triple("briefing", s.briefingOn, s.briefingHour), Triple("nudge", s.nudgeOn, s.nudgeHour))) {
            if (!on) { wm.cancelUniqueWork(job); continue }
            var at = now.withHour(hour).withMinute(0).withSecond(0).withNano(0)
            if (!at.isAfter(now)) at = at.plusDays(1)
            wm.enqueueUniqueWork(job, ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(WeeklyReviewWorker::class.java).setInputData(workDataOf("job" to job))
                    .setInitialDelay(at.toInstant().toEpochMilli() - System.currentTimeMillis(), TimeUnit.MILLISECONDS).build())
        }
        if (!s.weeklyOn) {
            wm.cancelUniqueWork(WEEKLY)
            return
        }
        // Next Sunday at 6 pm; later today when it is Sunday before 6 pm.
        var at = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
            .withHour(18).withMinute(0).withSecond(0).withNano(0)
        if (!at.isAfter(now)) at = at.plusWeeks(1)
        val delay = at.toInstant().toEpochMilli() - System.currentTimeMillis()
        wm.enqueueUniqueWork(WEEKLY, ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(WeeklyReviewWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS).build())
    }

    /** One run of the morning briefing (the briefing tool posts it) or of the evening nudge (posted
     *  only while the day's target is not met), then the next one armed. */
    suspend fun run(ctx: Context, job: String) {
        runCatching { Graph.study.refresh() } // the day's study numbers first
        if (job == "briefing") InfoTools.run(ctx, "briefing", JsonObject(emptyMap()))
        else {
            val f = computeFocus(Graph.store, Graph.study.state, 0, System.currentTimeMillis(), false)
            if (!f.targetMet) postNote(ctx, 48, "Evening nudge", "Solved ${f.solved} of ${f.target} today, streak ${Graph.study.state.streak}.")
        }
        schedule(ctx)
    }
}
