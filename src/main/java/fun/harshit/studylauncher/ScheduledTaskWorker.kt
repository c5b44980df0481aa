package `fun`.harshit.studylauncher

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Runs one scheduled task. The task id comes in as input data.
 */
class ScheduledTaskWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        // A missing id is ignored and the run still reports success, so it is not retried.
        inputData.getString("id")?.let { Scheduler.runNow(applicationContext, it) }
        return Result.success()
    }
}
