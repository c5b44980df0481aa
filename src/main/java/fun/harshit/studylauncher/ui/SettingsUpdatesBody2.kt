/*
 * Builds the updates settings section from shared state. It shows the fixed version text, the
 * status message when it is not empty, and, when an update is known, that update's version, its
 * notes and an action button. The status and update holders are MutableState, so writes to them
 * recompose this section.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.UpdateInfo
import `fun`.harshit.studylauncher.Updater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SettingsUpdatesBody2(
    status: MutableState<String>,
    update: MutableState<UpdateInfo?>,
    updater: Updater,
    scope: CoroutineScope
): @Composable ColumnScope.() -> Unit = {
    val type = Ds.type
    Text("Version 0.157.0", style = type.body.merge(Kit.tabular))
    if (status.value.isNotEmpty()) Text(status.value, color = textLo, style = type.label)
    update.value?.let { u ->
        Text(
            "Version ${u.version} is available. ${u.notes}",
            modifier = Modifier.padding(vertical = Ds.space.s),
            style = type.body
        )
        // The label and the click each check canInstall. Without install permission, the click
        // only opens the permission settings, and the user taps again after granting it. With
        // permission, the click launches updateDownload in the given scope for this update.
        DsButton(
            text = if (updater.canInstall()) "Update now" else "Allow installs, then tap again",
            onClick = remember(updater, scope, u) {
                {
                    // Without install permission, send the user to grant it first.
                    if (!updater.canInstall()) updater.openInstallPermissionSettings()
                    else scope.launch { updateDownload(updater, u, status) }
                }
            },
        )
    }
    Note("Keel also checks in the background and installs updates by itself when Android allows it.")
}
