/*
 * Rings the default alarm sound at full alarm volume, vibrates and shows an ongoing notification
 * with a Stop action, then stops itself after 20 seconds. The object holds the player, the alarm
 * volume saved before raising it, and an application context for the timed stop. start calls stop
 * first, so a second start restarts the ring instead of stacking players.
 */
package `fun`.harshit.studylauncher

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat

/** Loud "find my phone" ring: max alarm volume plus a 20s timer. */
object FindPhone {
    private var player: MediaPlayer? = null
    /**
     * -1 means no volume is saved; stop restores only a value of zero or above.
     */
    private var savedVolume = -1
    private val main = Handler(Looper.getMainLooper())
    private var appCtx: Context? = null
    /**
     * Uses the stored application context so the timed stop also restores the volume and clears
     * the notification.
     */
    private val stopper = Runnable { stop(appCtx) }

    fun start(ctx: Context) {
        stop(ctx)
        appCtx = ctx.applicationContext
        val am = ctx.getSystemService(AudioManager::class.java)
        savedVolume = am.getStreamVolume(AudioManager.STREAM_ALARM)
        am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
            setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            isLooping = true; prepare(); start()
        }
        ctx.getSystemService(Vibrator::class.java)
            ?.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 600, 300), 0))
        val stop = PendingIntent.getBroadcast(ctx, 5,
            Intent(ctx, FindStopReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val n = NotificationCompat.Builder(ctx, "remote").setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Finding your phone").setContentText("Ringing for 20 seconds")
            .addAction(0, "Stop", stop)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .build()
        // A SecurityException from notify is swallowed, so the ring and vibration go on without
        // the notification.
        try { notifier(ctx).notify(42, n) } catch (_: SecurityException) {}
        main.postDelayed(stopper, 20_000)
    }

    /** @param ctx when given, also restores the volume, stops vibrating and clears the notification. */
    fun stop(ctx: Context?) {
        // Removing the pending timer first keeps an earlier 20-second stop from cutting short a
        // later ring.
        main.removeCallbacks(stopper)
        runCatching { player?.stop(); player?.release() }
        player = null
        ctx ?: return
        val am = ctx.getSystemService(AudioManager::class.java)
        if (savedVolume >= 0) am.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0)
        savedVolume = -1
        ctx.getSystemService(Vibrator::class.java)?.cancel()
        ctx.getSystemService(NotificationManager::class.java).cancel(42)
    }
}
