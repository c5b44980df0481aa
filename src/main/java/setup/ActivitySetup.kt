package setup

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** Window setup for activities that must show over the lock screen, such as a full-screen alert. */
object ActivitySetup {
    /** Shows the activity over the lock screen and turns the screen on. */
    fun prepare(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }
    }

    /** Keeps the screen on while the activity shows. */
    fun configure(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
