/*
 * Draws the smart-feature switches, each reading its current value from Store and writing changes
 * back through a matching Store change call. The notification-history count lives in the caller's
 * histCount. A negative count hides the count sentence, zero or less hides the clear button, and
 * clearing resets it to 0 after NotifLog.clear. Turning contest alerts off also cancels the
 * WorkManager unique work named "contest-alert". The Bluetooth button only launches the caller's
 * permission launcher, whose result goes to the callback it was registered with.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.NotifLog
import `fun`.harshit.studylauncher.data.Store

// Smart options: screen actions in the side panel, notification history (with its
// count line), PC exam sync, contest alerts and the Bluetooth-name permission.
class SmartSettingsSwitches(
    private val store: Store,
    private val context: android.content.Context,
    private val btAsk: ActivityResultLauncher<String>,
    private val histCount: MutableIntState,
) {
    companion object {
        private fun setSmartActions(store: Store, value: Boolean) {
            store.changeSmartActions(value)
        }

        private fun setKeepNotifLog(store: Store, value: Boolean) {
            store.changeKeepNotifLog(value)
        }

        private fun clearNotifHistory(context: android.content.Context, histCount: MutableIntState) {
            NotifLog.clear(context)
            // Setting the count to 0 locally hides the clear button and changes the description to
            // "Saved now: 0." without reading the log again.
            histCount.intValue = 0
        }

        private fun setExamSync(store: Store, value: Boolean) {
            store.changeExamSync(value)
        }

        private fun setContestAlerts(store: Store, context: android.content.Context, value: Boolean) {
            // The Store value changes first, and the scheduled work is cancelled only when the new
            // value is false; turning alerts on schedules nothing here.
            store.changeContestAlerts(value)
            // Turning it off stops anything already scheduled, not just future runs.
            if (!value) {
                // Cancels by unique name, so this string has to match the name the work was
                // enqueued under, or nothing is cancelled.
                androidx.work.WorkManager.getInstance(context).cancelUniqueWork("contest-alert")
            }
        }

        private fun requestBluetoothConnect(btAsk: ActivityResultLauncher<String>) {
            btAsk.launch(android.Manifest.permission.BLUETOOTH_CONNECT)
        }

        /**
         * clearConfirm is a function value from rememberConfirm; clearNotifHistory sits only in
         * the lambda given to rememberConfirm, not in this call.
         */
        private fun runAction(action: () -> Unit) {
            action()
        }
    }

    @Composable
    operator fun invoke(scope: ColumnScope) {
        DsSwitchRow(
            "Actions from the screen", store.smartActions, { setSmartActions(store, it) },
            description = "The side panel spots phone numbers, links, codes and dates on the screen and offers one-tap actions (call, open, copy, add to calendar). Reads the screen only when you open the panel.",
        )

        DsSwitchRow(
            "Notification history", store.keepNotifLog, { setKeepNotifLog(store, it) },
            description = "Keeps the last 14 days of notifications on this phone only, so you can ask \"what did Alex message me\" or \"what was that OTP\". Never from banking or password apps." +
                if (histCount.intValue >= 0) " Saved now: ${histCount.intValue}." else "",
        )
        // Asks before clearing the stored notifications.
        val clearConfirm = rememberConfirm(
            "Clear the notification history?", "The last 14 days of notifications kept on this phone are erased.", "Clear",
        ) {
            clearNotifHistory(context, histCount)
        }

        // Uses > 0 rather than >= 0, so an empty history or a negative count shows no clear
        // button.
        if (histCount.intValue > 0) {
            // Destructive: confirm before erasing what it recorded.
            DsButton("Clear the history", { runAction(clearConfirm) }, style = DsButtonStyle.Danger)
        }

        // Mirrors a PC exam into Study mode.
        DsSwitchRow(
            "Follow my PC exams", store.examSync, { setExamSync(store, it) },
            description = "When an exam starts on the PC (secure browser), the phone switches to Study mode with Do Not Disturb, and goes back when it finishes.",
        )

        DsSwitchRow(
            "Contest alerts", store.contestAlerts, { setContestAlerts(store, context, it) },
            description = "A call-style pop-up 10 minutes before each LeetCode contest.",
        )

        // On API levels below S the button is not drawn, so the BLUETOOTH_CONNECT request is never
        // launched there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Bluetooth device names need the BLUETOOTH_CONNECT permission on Android 12+.
            DsButton(
                "Allow Bluetooth device names (for routines)", { requestBluetoothConnect(btAsk) },
                style = DsButtonStyle.Tonal, modifier = Modifier.padding(top = Ds.space.s),
            )
        }
    }
}
