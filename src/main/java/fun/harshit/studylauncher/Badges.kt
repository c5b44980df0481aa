package `fun`.harshit.studylauncher

import android.app.Notification
import androidx.compose.runtime.mutableStateMapOf

/** Unread-notification badges per app, from the notification listener ([ShieldService]). */
object Badges {
    /** Package to the number of its notifications waiting; observed by the app grids. */
    val counts = mutableStateMapOf<String, Int>()

    /** Recounts from the listener's active notifications; group summaries are not counted. */
    fun refresh(svc: ShieldService) {
        val now = runCatching { svc.activeNotifications }.getOrNull() ?: return
        val next = now.filter { it.isClearable && it.notification.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
            .groupingBy { it.packageName }.eachCount()
        counts.keys.retainAll(next.keys)
        counts.putAll(next)
    }

    /** Titles of [pkg]'s waiting notifications, newest first. */
    fun peek(pkg: String): List<CharSequence> =
        runCatching { ShieldService.instance?.activeNotifications }.getOrNull().orEmpty()
            .filter { it.packageName == pkg }
            .sortedByDescending { it.postTime }
            .mapNotNull { it.notification.extras.getCharSequence(Notification.EXTRA_TITLE) }
}
