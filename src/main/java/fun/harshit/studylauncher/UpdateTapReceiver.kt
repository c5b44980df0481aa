package `fun`.harshit.studylauncher

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Handles a tap on the "Update available" notification — the tap is a broadcast, not an
 * activity launch. It enqueues [UpdateInstallWorker], which does the download and install.
 */
class UpdateTapReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // These keys mirror postAvailable's extras and UpdateInstallWorker's reads. A missing
        // extra becomes "" or 0.
        val data = Data.Builder()
            .putString("version", intent.getStringExtra("version") ?: "")
            .putInt("code", intent.getIntExtra("code", 0))
            .putString("url", intent.getStringExtra("url") ?: "")
            .putString("sha", intent.getStringExtra("sha") ?: "")
            .build()
        // With one unique name and REPLACE, a repeated tap cancels any queued or running install
        // and starts a new one, so only one install runs at a time.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "update-install",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(UpdateInstallWorker::class.java).setInputData(data).build(),
        )
        // The "update available" notification's job is done; the worker posts its own progress.
        context.getSystemService(NotificationManager::class.java).cancel(8)
    }
}
