package `fun`.harshit.studylauncher

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/** Important alerts: a full-screen [AlertActivity] that rings, launched through a notification. */
object Alerts {
    private const val CHANNEL = "alerts"

    /** Whether the system lets this app open full-screen alerts (a special permission from API 34). */
    fun canFullScreen(ctx: Context): Boolean =
        Build.VERSION.SDK_INT < 34 || ctx.getSystemService(NotificationManager::class.java).canUseFullScreenIntent()

    /** Opens [AlertActivity] with [title], [body] and an optional [url] for its Open button. */
    fun show(ctx: Context, title: String, body: String, url: String?) {
        val intent = Intent(ctx, AlertActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            .putExtra("title", title).putExtra("body", body).putExtra("url", url)
        val id = (System.currentTimeMillis() % 100_000).toInt()
        val pi = PendingIntent.getActivity(ctx, id, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val nm = ctx.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Important alerts", NotificationManager.IMPORTANCE_HIGH))
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title).setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pi).setFullScreenIntent(pi, true).setAutoCancel(true)
            .build()
        // Without the full-screen permission the heads-up notification is the alert.
        runCatching { nm.notify(id, n) }
    }
}
