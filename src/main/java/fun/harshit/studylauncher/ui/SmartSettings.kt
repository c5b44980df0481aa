package `fun`.harshit.studylauncher.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.studylauncher.NotifLog
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * The smart panel: screen actions, notification history, exam sync, contest alerts, and the side
 * panel's own buttons with the form that adds one.
 */
@Composable
fun ColumnScope.SmartSettings(store: Store, apps: List<AppInfo>) {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val histCount = remember { mutableIntStateOf(NotifLog.count(ctx)) }
    // The log grows while the user is away; coming back counts again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { histCount.intValue = NotifLog.count(ctx) }
    val btAsk = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    val adding = remember { mutableStateOf(false) }
    val pkg = remember { mutableStateOf("*") }
    val pick = remember { mutableStateOf(false) }
    val label = remember { mutableStateOf("") }
    val cmd = remember { mutableStateOf("") }
    SmartSettingsSwitches(store, ctx, btAsk, histCount)(this)
    SmartSettingsPanelButtons(store, apps, snack, adding)(this)
    if (adding.value) DsDialog(
        "New side panel button",
        { adding.value = false },
        "Add",
        {
            // A button needs a name and a command; the form stays open until both are there.
            if (label.value.isNotBlank() && cmd.value.isNotBlank()) {
                store.addPanelButton(pkg.value, label.value.trim(), cmd.value.trim())
                adding.value = false; pkg.value = "*"; label.value = ""; cmd.value = ""
            }
        },
    ) { SmartSettingsPicker(apps, pkg, pick, label, cmd)(this) }
    if (pick.value) PickApp(
        apps, "Button for",
        { a -> pkg.value = a.pkg; pick.value = false },
        { pkg.value = "*"; pick.value = false },
    )
}
