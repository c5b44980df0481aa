package `fun`.harshit.studylauncher

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import `fun`.harshit.studylauncher.data.ContestInfo
import java.util.concurrent.TimeUnit

/** Reminders tied to upcoming events: the next contest and the phone calendar's next events. */
object Events {
    private const val CONTEST_LEAD_MS = 15 * 60_000L
    private const val CALENDAR_LEAD_MS = 10 * 60_000L
    private const val CALENDAR_WINDOW_MS = 24 * 60 * 60_000L

    /** A reminder shortly before the next contest starts, when contest alerts are on. */
    fun scheduleContest(ctx: Context, contest: ContestInfo?) {
        if (contest == null || !Graph.store.contestAlerts) return
        val at = contest.startSec.toLong() * 1000 - CONTEST_LEAD_MS
        if (at <= System.currentTimeMillis()) return
        scheduleReminder(ctx, at, "${contest.title} starts in 15 minutes.")
    }

    /**
     * Queues a "calendar_soon" routine trigger shortly before each of the next day's calendar
     * events. Each event is queued once under its own name, so repeated calls don't stack.
     */
    fun scheduleCalendar(ctx: Context) {
        if (ctx.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) return
        val now = System.currentTimeMillis()
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
            ContentUris.appendId(it, now)
            ContentUris.appendId(it, now + CALENDAR_WINDOW_MS)
        }.build()
        val cols = arrayOf(CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN)
        val wm = WorkManager.getInstance(ctx)
        runCatching {
            ctx.contentResolver.query(uri, cols, null, null, CalendarContract.Instances.BEGIN)?.use { c ->
                while (c.moveToNext()) {
                    val id = c.getLong(0)
                    val title = c.getString(1).orEmpty()
                    val begin = c.getLong(2)
                    val delay = begin - CALENDAR_LEAD_MS - now
                    if (delay < 0) continue
                    wm.enqueueUniqueWork("calendar_soon_${id}_$begin", ExistingWorkPolicy.KEEP,
                        OneTimeWorkRequestBuilder<CalendarSoonWorker>()
                            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                            .setInputData(workDataOf("title" to title))
                            .build())
                }
            }
        }
    }
}
