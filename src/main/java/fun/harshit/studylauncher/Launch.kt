package `fun`.harshit.studylauncher

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Starts activities for the launcher and the assistant. Android lets an app open activities from
 * the background only when it is in the foreground or may draw over other apps; otherwise the
 * request becomes a tap-to-open notification.
 */
object Launch {
    private const val NOTE_ID = 46

    /** True when one of this app's processes is in the foreground. */
    fun inForeground(ctx: Context): Boolean {
        val am = ctx.getSystemService(ActivityManager::class.java) ?: return false
        val mine = ctx.applicationInfo.processName
        return am.runningAppProcesses.orEmpty().any {
            it.processName == mine &&
                it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    /** "Display over other apps" lets this app start activities from the background. */
    fun canOpenFromBackground(ctx: Context): Boolean = Settings.canDrawOverlays(ctx)

    /** Starts [intent]; true when it was started, false when it could only be offered as a notification or failed. */
    fun go(ctx: Context, intent: Intent): Boolean {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (!inForeground(ctx) && !canOpenFromBackground(ctx)) {
            val tap = PendingIntent.getActivity(ctx, intent.hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            postNote(ctx, NOTE_ID, "Tap to open", intent.`package` ?: intent.component?.packageName ?: "Keel", tap)
            return false
        }
        return try {
            ctx.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        } catch (_: SecurityException) {
            false
        }
    }

    /** Starts the given intent through Launch. */
    private fun launchIntent(ctx: Context, intent: Intent) = go(ctx, intent)

    /** Starts the given intent through Launch and returns its result. */
    private fun launchAfterOk(ctx: Context, intent: Intent) = go(ctx, intent)
}
