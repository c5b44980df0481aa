/*
 * Shows pass or fail checks for the token, companion link, permissions and settings the launcher
 * relies on, followed by a button to battery optimization settings. The checks read Store,
 * StudyState and system services while composing. Wrapping them in key on the tick value throws
 * that group away and rebuilds it whenever the tick changes, so the caller can bump the tick to
 * refresh them.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.core.app.NotificationManagerCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

// ---- Self-check -------------------------------------------------------------
@Composable
internal fun SelfCheckBody(
    context: Context,
    store: Store,
    study: StudyState,
    tick: State<Int>,
) {
    // A new tick re-runs all checks.
    key(tick.value) {
        val power = context.getSystemService(PowerManager::class.java)

        // The tracker check passes only with a token and no study error. Its detail reports the
        // missing token first, otherwise the error text, otherwise "Tracker connected".
        val trackerOk = store.token != null && study.error == null
        val trackerDetail = when {
            store.token == null -> "Tracker token is missing"
            else -> study.error ?: "Tracker connected"
        }

        Check(trackerOk, trackerDetail)
        Check(store.deviceId != null, "Linked to the companion app (needed for remote control)")
        Check(isGuardEnabled(context), "Accessibility focus guard is running (hard block and lock screens)")
        // Notification access is checked by looking for this package in the enabled listener list.
        Check(
            context.packageName in NotificationManagerCompat.getEnabledListenerPackages(context),
            "Notification access (shield)",
        )
        Check(FocusSessions.canDnd(context), "Do Not Disturb access (focus sessions)")
        Check(
            NotificationManagerCompat.from(context).areNotificationsEnabled(),
            "Notifications allowed (briefings, updates)",
        )
        Check(
            power.isIgnoringBatteryOptimizations(context.packageName),
            "Battery unrestricted, so the guard is not put to sleep",
        )
        Check(context.packageManager.canRequestPackageInstalls(), "Allowed to install its own updates")
        // This check also passes when strict is on, even if no distracting apps are picked.
        Check(store.distracting.isNotEmpty() || store.strict, "Distracting apps chosen")
    }

    DsButton(
        "Open battery settings",
        { context.open(Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")) },
        Modifier.padding(top = Ds.space.s),
        DsButtonStyle.Tonal,
    )
}
