/*
 * Lists the given notifications under a header, each in a swipe row: one swipe direction launches
 * the posting app, and the other cancels the notification and adds its key to gone.
 */
package `fun`.harshit.studylauncher.ui

import android.service.notification.StatusBarNotification
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSwipeAction
import `fun`.harshit.core.ds.DsSwipeRow
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.ShieldService
import `fun`.harshit.studylauncher.data.AppInfo
import androidx.compose.foundation.layout.ColumnScope

@Composable
internal fun ColumnScope.NotifCardList(shown: List<StatusBarNotification>, apps: List<AppInfo>, onLaunch: (AppInfo) -> Unit, gone: MutableState<Set<String>>) {
    CardHeader("Notifications")
    for (notification in shown) {
        // Keying by the notification key keeps each row's swipe state with its own notification
        // when the list reorders or shrinks.
        key(notification.key) {
            // Matches on package name; when no app matches, info is null and Open does nothing.
            val info = apps.find { it.pkg == notification.packageName }
            val extras = notification.notification.extras
            DsSwipeRow(
                startAction = DsSwipeAction("Open", DsIcons.play, violet, { info?.let(onLaunch) }),
                endAction = DsSwipeAction("Clear", DsIcons.close, down, {
                    // A null service instance skips the call, and any cancel failure is swallowed,
                    // so the local hide below always runs.
                    runCatching { ShieldService.instance?.cancelNotification(notification.key) }
                    // Hidden locally even when the listener could not cancel it
                    gone.value = (gone.value + notification.key)
                }),
            ) { NotifCardItem(extras, info, notification, onLaunch) }
        }
    }
}
