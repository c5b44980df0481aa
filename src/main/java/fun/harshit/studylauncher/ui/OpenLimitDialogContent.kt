/*
 * Draws the buttons for an app that has hit its open limit. The first button stays disabled while
 * wait is above zero. Once enabled, it passes the limit, clears limitFor, records the launch,
 * starts the app and sets page back to 0. "Not now" only clears limitFor.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.ui.Modifier

@Composable
internal fun ColumnScope.OpenLimitDialogContent(
    store: Store,
    app: AppInfo,
    appRepo: AppRepo,
    page: MutableIntState,
    wait: MutableIntState,
    limitFor: MutableState<AppInfo?>,
) {
    // While wait is 3, the label reads "Open anyway in 3s" and the button is disabled; at 0 it
    // reads "Open for 10 min".
    DsButton(
        if (wait.intValue > 0) "Open anyway in ${wait.intValue}s" else "Open for 10 min",
        { store.passLimit(app.pkg); limitFor.value = null; store.recordLaunch(app.pkg); appRepo.launch(app.pkg); page.intValue = 0 },
        Modifier.fillMaxWidth(),
        style = DsButtonStyle.Tonal,
        enabled = wait.intValue == 0,
    )
    DsButton("Not now", { limitFor.value = null }, Modifier.fillMaxWidth(), style = DsButtonStyle.Ghost)
}
