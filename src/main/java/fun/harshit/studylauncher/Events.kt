package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import `fun`.harshit.studylauncher.data.ContestInfo
import `fun`.harshit.studylauncher.ui.Agenda
import java.util.concurrent.TimeUnit

/** Timed alerts set from what the launcher learns: the contest alert and the calendar_soon trigger. */
object Events {
    /**
     * With contest alerts on, an alert 10 minutes before [c] starts. One pending alert at a time:
     * "contest-alert" is the name the settings switch cancels.
     */
    fun scheduleContest(ctx: Context, c: ContestInfo?) {
        if (c == null || !Graph.store.contestAlerts) return
        val delay = c.startSec * 1000 - 10 * 60_000L - System.currentTimeMillis()
        if (delay <= 0) return
        WorkManager.getInstance(ctx).enqueueUniqueWork(
            "contest-alert", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(MarketEventWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(workDataOf(
                    "id" to "contest-${c.slug}",
                    "title" to "${c.title} starts in 10 minutes",
                    "text" to "https://leetcode.com/contest/${c.slug}",
                ))
                .build(),
        )
    }

    /** Fires calendar_soon 10 minutes before each device calendar event of the next hour. */
    fun scheduleCalendar(ctx: Context) {
        val now = System.currentTimeMillis()
        for (e in Agenda.next(ctx, 60 * 60_000L, 5)) {
            val delay = e.begin - 10 * 60_000L - now
            if (delay < 0) continue
            // KEEP: calls repeat on every place check, and must not push a pending trigger back.
            WorkManager.getInstance(ctx).enqueueUniqueWork(
                "calendar-soon-${e.begin}-${e.title.hashCode()}", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(CalendarSoonWorker::class.java)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(workDataOf("title" to e.title))
                    .build(),
            )
        }
    }
}
