package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * The periodic round scheduled every 15 minutes by [MainActivity]: the status report, the owner's
 * queued commands, the event sync's diff round and the morning sleep check.
 */
class StatusWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        Graph.init(applicationContext as Application)
        val ctx = applicationContext
        runCatching { StatusReporter.post(ctx) }
        runCatching { RemoteCommands.pull(ctx) }
        runCatching { LauncherSync.periodic(ctx) }
        runCatching { SleepJob.runIfDue(ctx) }
        return Result.success()
    }
}
