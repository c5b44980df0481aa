/*
 * Helpers that bring MainActivity forward with an "open" extra naming what to show, and that queue
 * a one-shot ReminderWorker carrying the reminder text.
 */
package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

fun openLauncher(ctx: Context, what:String) {
  Launch.go(ctx, Intent(ctx, MainActivity::class.java).putExtra("open", what).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP))
}

fun scheduleReminder(ctx:Context, atMs:Long, text:String){
  // A time already past gives zero delay, so the reminder runs at once.
  val delay=(atMs-System.currentTimeMillis()).coerceAtLeast(0)
  WorkManager.getInstance(ctx).enqueue(OneTimeWorkRequestBuilder<ReminderWorker>().setInitialDelay(delay, TimeUnit.MILLISECONDS).setInputData(workDataOf("text" to text)).build())
}
