/*
 * Draws the buttons for a blocked app's unlock dialog. "Go solve" closes the dialog and calls
 * openCompanion. Unless the store reports a hard block, an unlock button follows; it stays
 * disabled while wait counts down, then calls grantPass(15), closes the dialog, records the launch
 * and starts the app. "Cancel" only clears unlockFor.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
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
internal fun ColumnScope.UnlockDialogContent(
    context: Context,
    store: Store,
    app: AppInfo,
    appRepo: AppRepo,
    unlockFor: MutableState<AppInfo?>,
    wait: MutableIntState,
) {
    DsButton(
        "Go solve",
        {
            // Clearing unlockFor first dismisses the dialog before the companion is opened.
            unlockFor.value = null
            openCompanion(context)
        },
        Modifier.fillMaxWidth(),
    )
    // Under a hard block no bypass button is drawn, so the user can only go solve or cancel.
    if (!store.hardBlocked()) {
        DsButton(
            if (wait.intValue > 0) "Unlock anyway in ${wait.intValue}s" else "Unlock for 15 min",
            { store.grantPass(15); unlockFor.value = null; store.recordLaunch(app.pkg); appRepo.launch(app.pkg) },
            Modifier.fillMaxWidth(),
            style = DsButtonStyle.Tonal,
            enabled = wait.intValue == 0,
        )
    }
    // Cancel neither grants a pass nor launches anything.
    DsButton("Cancel", { unlockFor.value = null }, Modifier.fillMaxWidth(), style = DsButtonStyle.Ghost)
}
