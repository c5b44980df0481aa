/*
 * Renders a ghost-style button that requests the read-contacts permission through the caller's
 * launcher.
 */
package `fun`.harshit.studylauncher.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle

@Composable
internal fun ContactPermissionButton(ask: ActivityResultLauncher<String>) {
    // The grant or denial reaches the launcher's registered callback.
    DsButton("Allow contact search", { ask.launch("android.permission.READ_CONTACTS") }, style = DsButtonStyle.Ghost)
}
