/*
 * Background job that initializes Graph from the application, passes a calendar_soon event to
 * Routines with the input title, or an empty string when absent, and reports success.
 */
package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class CalendarSoonWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        Graph.init(applicationContext as Application)
        Routines.onEvent(applicationContext, "calendar_soon", inputData.getString("title") ?: "")
        return Result.success()
    }
}
