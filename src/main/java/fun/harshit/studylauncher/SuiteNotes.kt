/*
 * Posts the suite's update notifications on one channel: updates available, an install awaiting
 * confirmation, and apps updated. Each post builds its notification, gets the manager through nm
 * (which registers the channel first) and drops a SecurityException, so a denied post is skipped.
 * Each kind has a fixed id, so a new post replaces the last one of that kind.
 */
package `fun`.harshit.studylauncher

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

/** Notifications for suite app updates; tapping one opens My apps or the install confirmation. */
object SuiteNotes {
    /**
     * nm re-creates this channel on every post; creating it again with the same id does not add a
     * second channel.
     */
    private const val CHANNEL = "updates"
    const val ID_AVAILABLE = 11
    /**
     * SuiteInstallReceiver cancels this id once an install's final result arrives, so a pending
     * confirmation disappears.
     */
    const val ID_CONFIRM = 13
    const val ID_UPDATED = 12

    /**
     * The channel must exist before notify, so it is registered here rather than once at startup.
     */
    private fun nm(ctx: Context): NotificationManager {
        val m = ctx.getSystemService(NotificationManager::class.java)
        m.createNotificationChannel(
            NotificationChannel(CHANNEL, "App updates", NotificationManager.IMPORTANCE_DEFAULT)
        )
        return m
    }

    /**
     * Shared by the available and updated notifications under one request code. CLEAR_TOP with
     * SINGLE_TOP brings an existing MainActivity forward instead of stacking a new one.
     */
    private fun openMyApps(ctx: Context): PendingIntent = PendingIntent.getActivity(
        ctx, ID_AVAILABLE,
        Intent(ctx, MainActivity::class.java)
            .putExtra("open", "myapps")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    /** Names the available updates; tapping opens My apps. */
    fun postAvailable(ctx: Context, names: List<String>) {
        // For ["Books"] this gives "1 app update available: Books"; two names give "2 app updates
        // …". The collapsed title is cut to 80 characters, and the big text keeps it whole.
        val title = "${names.size} app update${if (names.size == 1) "" else "s"} available: " +
            names.joinToString(", ")
        val note = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title.take(80))
            .setContentText("Tap to open My apps, where Update all is one tap.")
            .setStyle(NotificationCompat.BigTextStyle().bigText("$title\nTap to open My apps, where Update all is one tap."))
            .setContentIntent(openMyApps(ctx))
            .setAutoCancel(true)
            .build()
        try {
            nm(ctx).notify(ID_AVAILABLE, note)
        } catch (e: SecurityException) {
        }
    }

    /** [confirm] is the system's install confirmation intent; the notification launches it when tapped. */
    fun postConfirm(ctx: Context, name: String, confirm: Intent) {
        // Under the fixed ID_CONFIRM, only one confirmation shows at a time; a newer one replaces
        // the older.
        val pi = PendingIntent.getActivity(
            ctx, ID_CONFIRM, confirm,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val note = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Update ready: $name")
            .setContentText("Tap to confirm the install")
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        try {
            nm(ctx).notify(ID_CONFIRM, note)
        } catch (e: SecurityException) {
        }
    }

    /** Names the apps that were updated; tapping opens My apps. */
    fun postUpdated(ctx: Context, names: List<String>) {
        // The joined names are cut to 80 characters, so a long list is truncated.
        val note = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Updated: ${names.joinToString(", ")}".take(80))
            .setContentIntent(openMyApps(ctx))
            .setAutoCancel(true)
            .build()
        try {
            nm(ctx).notify(ID_UPDATED, note)
        } catch (e: SecurityException) {
        }
    }
}
