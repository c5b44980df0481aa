package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import okhttp3.OkHttpClient

/**
 * Background update check for the sideloaded updater. Posts a tap-to-install notification when a
 * newer `versionCode` appears; it never downloads or installs by itself — the install happens
 * when the user taps the notification.
 */
class UpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // Network, HTTP or parse errors give null and are treated the same as having no update.
        val update = runCatching { Updater(ctx, OkHttpClient()).check() }.getOrNull()
        if (update != null) {
            // Only notify once per version; a newer version still notifies because its
            // versionCode is higher than what we last saw.
            val prefs = ctx.getSharedPreferences("updater", Context.MODE_PRIVATE)
            // The default of 0 lets the first update notify. The version is recorded even when
            // posting was refused, so it won't be offered again.
            if (prefs.getInt("notified", 0) < update.versionCode) {
                UpdateNotes.postAvailable(ctx, update)
                prefs.edit().putInt("notified", update.versionCode).apply()
            }
        }
        // Also run the suite's background check; its failures never fail this worker.
        runCatching { Suite.backgroundCheck(ctx) }
        // Always success, so a failed check waits for the next scheduled run instead of retrying
        // with backoff.
        return Result.success()
    }
}
