package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Fires when a focus session's time is up and ends it as completed. Enqueued by [FocusSessions.start]. */
class SessionEndWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        Graph.init(applicationContext as Application)
        FocusSessions.stop(applicationContext, completed = true)
        return Result.success()
    }
}
