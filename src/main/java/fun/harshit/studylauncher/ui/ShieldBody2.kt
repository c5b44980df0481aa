/*
 * Draws the notification-shield part of a settings column. It starts with a switch that writes the
 * shield flag to Store. Below it are status notes for notification-listener access and for Do Not
 * Disturb access. Each note is followed by a button that opens the matching system settings page,
 * shown only while that access is missing. Both access checks are cached with remember and keyed
 * on the tick value, so the system is queried again only when the caller changes tick.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.app.NotificationManagerCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.data.Store

internal class ShieldBody2(
    private val store: Store,
    private val ctx: Context,
    private val tick: IntState,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Access checks are redone whenever tick changes
        val listenerTick = this.tick.intValue
        // getEnabledListenerPackages lists the packages whose notification listeners are enabled.
        // Access counts as granted only if this app's own package name is in that list.
        val listening = remember(listenerTick) {
            NotificationManagerCompat.getEnabledListenerPackages(this.ctx)
                .contains(this.ctx.packageName)
        }

        val dndTick = this.tick.intValue
        // This check is keyed on the same tick value as the listener check, so both refresh
        // together.
        val canDnd = remember(dndTick) { FocusSessions.canDnd(this.ctx) }

        // The switch shows the stored flag and changes it only through Store.changeShield. No
        // access check stops it from being turned on.
        SwitchRow(
            label = "Notification shield",
            sub = "While focus is on, notifications from locked apps are held back and delivered as one summary afterwards. Calls and alarms are never touched.",
            checked = store.shieldNotifications,
            onCheckedChange = { applyShieldSetting(store, it) },
        )
        Note(
            text = if (listening) "Notification access: granted" else "Notification access: needed for the shield",
            color = if (listening) up else warn,
        )
        if (!listening) {
            DsButton(
                text = "Grant notification access",
                onClick = { openNotificationListenerSettings(this.ctx) },
                modifier = Modifier.padding(top = Ds.space.xs),
                style = DsButtonStyle.Tonal,
            )
        }
        Note(
            text = if (canDnd) "Do Not Disturb access: granted (focus sessions switch it on for you)" else "Do Not Disturb access: needed for sessions to silence calls and sounds",
            color = if (canDnd) up else warn,
        )
        if (!canDnd) {
            DsButton(
                text = "Grant Do Not Disturb access",
                onClick = { openDoNotDisturbSettings(this.ctx) },
                modifier = Modifier.padding(top = Ds.space.xs),
                style = DsButtonStyle.Tonal,
            )
        }

        Note(
            text = "If Android says 'restricted setting', use App info → ⋮ → Allow restricted settings, then try again.",
        )
    }

    companion object {
        /**
         * Opens the system list where the user grants apps Do Not Disturb (notification policy)
         * access.
         */
        private fun openDoNotDisturbSettings(context: Context) {
            context.open(Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"))
        }

        private fun applyShieldSetting(store: Store, value: Boolean) {
            store.changeShield(value)
        }

        /**
         * Opens the system list of notification listeners, where the user can enable this app's
         * listener.
         */
        private fun openNotificationListenerSettings(context: Context) {
            context.open(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
            )
        }
    }
}
