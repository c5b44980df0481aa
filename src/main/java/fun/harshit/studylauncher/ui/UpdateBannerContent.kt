/*
 * Shows an update notice for a given UpdateInfo. Tapping it launches a coroutine on the supplied
 * scope that either downloads and installs the update or opens the install-permission settings,
 * depending on updater.canInstall(). Errors from that work show a short toast, while cancellation
 * is rethrown so the coroutine still ends as cancelled. The second line of text uses the same
 * canInstall check, so it tells the user what the tap will do.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import android.widget.Toast
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.UpdateInfo
import `fun`.harshit.studylauncher.Updater
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateBannerContent(
    private val scope: CoroutineScope,
    private val updater: Updater,
    private val info: UpdateInfo,
) {
    @Composable
    operator fun invoke() {
        val context = LocalContext.current
        // Keyed on scope, updater, info and context so the click lambda is rebuilt only when one of them
        // changes.
        Panel(onClick = remember(scope, updater, info, context) {
            {
                scope.launch {
                    // Failures while installing are reported with a short message
                    runCatching {
                        // canInstall is checked again at tap time, so after granting permission in
                        // settings, the next tap goes to the install path.
                        if (updater.canInstall()) updater.downloadAndInstall(info)
                        else updater.openInstallPermissionSettings()
                    }.onFailure { e ->
                        if (e is CancellationException) throw e
                        Toast.makeText(context, "Update failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }) {
            Text("Update ${info.version} available", color = violet, style = Ds.type.body)
            Text(
                if (updater.canInstall()) "Tap to install. ${info.notes}" else "Tap to allow installs, then tap again.",
                color = textLo,
                style = Ds.type.secondary,
            )
        }
    }
}
