/*
 * Draws one notification as a rounded card, with a title built from the notification's title and
 * text and a source naming the posting app; tapping the card launches that app when it is known.
 */
package `fun`.harshit.studylauncher.ui

import android.app.Notification
import android.os.Bundle
import android.service.notification.StatusBarNotification
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.studylauncher.data.AppInfo

@Composable
internal fun NotifCardItem(extras: Bundle, info: AppInfo?, notification: StatusBarNotification, onLaunch: (AppInfo) -> Unit) {
    Box(
        Modifier
            .background(cardBg, shape = Ds.shape.medium),
        contentAlignment = Alignment.Center
    ) {
        // Missing extras are dropped before joining, so a title alone or a text alone shows with
        // no dash; without AppInfo the package name is shown and tapping does nothing.
        CardLine(
            title = listOfNotNull(extras.getCharSequence(Notification.EXTRA_TITLE), extras.getCharSequence(Notification.EXTRA_TEXT)).joinToString(" — "),
            subtitle = info?.let { shownName(it) } ?: notification.packageName,
            onClick = { info?.let(onLaunch) }
        )
    }
}
