package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Fires when a pomodoro break is over and starts the next focus block. Enqueued by [FocusSessions.stop]. */
class BreakEndWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        Graph.init(applicationContext as Application)
        val s = Graph.store
        if (s.pomodoroLeft > 0) FocusSessions.start(applicationContext, s.pomodoroWork) else s.clearBreak()
        return Result.success()
    }
}
