package `fun`.harshit.studylauncher

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import android.content.Context

/** Posts a reminder's text as a notification. */
class ReminderWorker(ctx: Context, p: WorkerParameters) : CoroutineWorker(ctx, p) {
    override suspend fun doWork(): Result {
        val text = inputData.getString("text") ?: ""
        // Ids repeat every 100 seconds, so a later reminder can replace an earlier one.
        val id = (System.currentTimeMillis() % 100_000).toInt()
        postNote(applicationContext, id, "Reminder", text)
        return Result.success()
    }
}
