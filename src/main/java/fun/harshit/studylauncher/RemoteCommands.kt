package `fun`.harshit.studylauncher

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat

// ---- Notifications ---------------------------------------------------------

const val CH_REMOTE = "remote"

fun notifier(ctx: Context): NotificationManager {
    val nm = ctx.getSystemService(NotificationManager::class.java)
    // Creating an existing channel again keeps the user's settings, so this runs on every post.
    nm.createNotificationChannel(NotificationChannel(CH_REMOTE, "Remote and focus", NotificationManager.IMPORTANCE_HIGH))
    return nm
}

fun postNote(ctx: Context, id: Int, title: String, text: String, tap: PendingIntent? = null) {
    val b = NotificationCompat.Builder(ctx, CH_REMOTE)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setAutoCancel(true)
    // Without tap, touching the note only dismisses it.
    if (tap != null) b.setContentIntent(tap)
    // If notify throws SecurityException, the note is dropped with no error to the caller.
    try { notifier(ctx).notify(id, b.build()) } catch (_: SecurityException) { /* POST_NOTIFICATIONS denied */ }
}
