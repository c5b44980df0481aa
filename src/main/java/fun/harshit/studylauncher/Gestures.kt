/*
 * Sends lock-screen and notification-shade requests to the running FocusGuardService as global
 * actions, and shows a toast instead when no instance is set.
 */
package `fun`.harshit.studylauncher

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.os.Build
import android.widget.Toast

/** System gestures performed by the running accessibility service. */
object Gestures {
    private fun run(ctx: Context, action: Int) {
        val svc = FocusGuardService.instance
        if (svc == null) {
            Toast.makeText(ctx, "Turn on the focus guard in Settings to use gestures.", Toast.LENGTH_LONG).show()
            return
        }
        svc.performGlobalAction(action)
    }

    fun lock(ctx: Context) {
        // The lock-screen global action needs Android 9 (API 28), so older versions only get a
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            run(ctx, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
        else Toast.makeText(ctx, "Locking by gesture needs Android 9 or newer.", Toast.LENGTH_SHORT).show()
    }

    fun shade(ctx: Context) = run(ctx, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS)
}
