package `fun`.harshit.studylauncher

import android.app.NotificationManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import okhttp3.OkHttpClient

/**
 * Downloads, verifies and installs an update off the UI. Enqueued by [UpdateTapReceiver] when the
 * "Update available" notification is tapped, and runs the install with `interactive = false`.
 */
class UpdateInstallWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val updater = Updater(applicationContext, OkHttpClient())
        // If "install unknown apps" isn't allowed, explain how to enable it.
        if (!updater.canInstall()) {
            UpdateNotes.postFailed(
                applicationContext,
                "Allow Keel to install apps (Settings > Install unknown apps), then tap again",
            )
            // Returns success so WorkManager never retries. After granting the permission, the
            // user taps the notification again to start a fresh run.
            return Result.success()
        }
        try {
            // Id 9 is the progress notification and is cancelled by that id once the install call
            // returns.
            applicationContext.getSystemService(NotificationManager::class.java)
                .notify(9, UpdateNotes.progress(applicationContext, "Downloading the update"))
        } catch (e: SecurityException) {
            // Posting notifications may not be allowed; the download goes on without it.
        }
        // These keys must match the ones UpdateTapReceiver puts into the input data. Missing
        // values become "" and 0.
        val info = UpdateInfo(
            version = inputData.getString("version") ?: "",
            versionCode = inputData.getInt("code", 0),
            url = inputData.getString("url") ?: "",
            sha256 = inputData.getString("sha") ?: "",
            notes = "",
        )
        // With no URL there is nothing to fetch, so the run ends without any failure notice.
        if (info.url.isEmpty()) return Result.success()
        // Any download, hash or install error becomes an "Update failed" notice (id 10) instead of
        // a failed run. That notice outlives the cancel(9) below.
        runCatching { updater.downloadAndInstall(info, interactive = false) }
            .onFailure { UpdateNotes.postFailed(applicationContext, it.message ?: "Update failed") }
        // Drop our progress notification.
        applicationContext.getSystemService(NotificationManager::class.java).cancel(9)
        return Result.success()
    }
}
