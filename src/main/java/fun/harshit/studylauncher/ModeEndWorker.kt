package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/** Fires when a mode's time is up and ends it quietly. */
class ModeEndWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        // Sets up Graph, because this process may have started only to run this worker.
        Graph.init(applicationContext as Application)
        // Quiet ending skips the hard-block check, so the timer always ends the mode.
        Modes.end(applicationContext, quiet = true)
        return Result.success()
    }
}
