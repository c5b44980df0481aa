/*
 * Builds the sideloaded updater's notifications, all on one channel: an "available" notice whose
 * tap broadcasts the version, code, url and sha extras to UpdateTapReceiver, a "failed" notice,
 * and an ongoing progress notice. Each path calls channel() before notifying or returning a
 * notification, so the channel exists first. Ids are 8 for available and 10 for failed, and
 * UpdateInstallWorker posts progress as 9.
 */
package `fun`.harshit.studylauncher

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

/**
 * Sideloaded-updater notifications: a tap-to-install "update available" (handled by
 * [UpdateTapReceiver], so the tap is a broadcast rather than an activity launch), an
 * "update failed" one, and download progress.
 */
object UpdateNotes {
    const val CHANNEL = "updates"
    /**
     * Called on every post; re-creating an existing channel is allowed, and it keeps its current
     * importance.
     */
    private fun channel(ctx: Context): NotificationManager =
        ctx.getSystemService(NotificationManager::class.java).also {
            it.createNotificationChannel(NotificationChannel(CHANNEL, "App updates", NotificationManager.IMPORTANCE_DEFAULT))
        }

    /** "Update available" — tapping it hands off to [UpdateTapReceiver], which enqueues
     *  [UpdateInstallWorker] to download, verify and install. */
    fun postAvailable(ctx: Context, info: UpdateInfo) {
        // Request code 8 with FLAG_UPDATE_CURRENT means a later post replaces the extras, so a tap
        // carries the newest version's url and sha.
        val pending = PendingIntent.getBroadcast(
            ctx, 8,
            Intent(ctx, UpdateTapReceiver::class.java).setPackage(ctx.packageName)
                .putExtra("version", info.version).putExtra("code", info.versionCode)
                .putExtra("url", info.url).putExtra("sha", info.sha256),
            android.app.PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // With blank notes the big text is "\nTap to download and install.", which trim turns into
        // "Tap to download and install.".
        val notif = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Update available: Keel ${info.version}")
            .setContentText(info.notes.ifBlank { "Tap to download and install" }.take(120))
            .setStyle(NotificationCompat.BigTextStyle().bigText((info.notes.ifBlank { "" } + "\nTap to download and install.").trim()))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        // A SecurityException means posting is not allowed; the notice is dropped silently.
        try {
            channel(ctx).notify(8, notif)
        } catch (e: SecurityException) {
        }
    }

    /**
     * Id 10 replaces an earlier failure notice but leaves the "available" notice (id 8) in place.
     */
    fun postFailed(ctx: Context, why: String) {
        val notif = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification).setContentTitle("Update failed")
            .setContentText(why.take(120)).setAutoCancel(true).build()
        try {
            channel(ctx).notify(10, notif)
        } catch (e: SecurityException) {
        }
    }

    /** Ongoing, indeterminate progress while downloading/verifying. */
    fun progress(ctx: Context, text: String): Notification {
        // Only builds the notification; the caller posts it, so the channel is created here first.
        channel(ctx)
        return NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Keel update")
            .setContentText(text)
            .setOngoing(true)
            .setProgress(0, 0, true)
            .build()
    }
}
