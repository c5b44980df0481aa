/*
 * Draws the new-button form with fields bound to MutableState values the caller owns, so the
 * chosen pkg, typed label and command live outside this class. Tapping the app button only sets
 * `pick` to true. The actual choice is made elsewhere and written back into `pkg`. A pkg of "*"
 * shows the all-apps text and invites picking a single app.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.studylauncher.data.AppInfo

// The new-button form: the app picker (or "All apps"), the button's label,
// and its command.
class SmartSettingsPicker(
    private val apps: List<AppInfo>,
    private val pkg: MutableState<String>,
    private val pick: MutableState<Boolean>,
    private val label: MutableState<String>,
    private val cmd: MutableState<String>,
) {
    companion object {
        private fun setCommand(cmd: MutableState<String>, value: String) {
            cmd.value = value
        }

        private fun setLabel(label: MutableState<String>, value: String) {
            label.value = value
        }

        private fun openPicker(pick: MutableState<Boolean>) {
            pick.value = true
        }
    }

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // App picker (or All apps) + the button's name and command.
        val sel = if (pkg.value == "*") "All apps (tap to choose one)"
        else apps.firstOrNull { it.pkg == pkg.value }?.shownName() ?: pkg.value
        DsButton(sel, { openPicker(pick) }, style = DsButtonStyle.Tonal, modifier = Modifier.fillMaxWidth())
        // Each keystroke writes straight into the caller's state through setLabel, and the field
        // reads it back from label.value on the next recomposition.
        DsField(label.value, { setLabel(label, it) }, Modifier.fillMaxWidth(), "Button name", singleLine = true)
        DsField(cmd.value, { setCommand(cmd, it) }, Modifier.fillMaxWidth(), "Command", "play lofi on spotify", singleLine = true)
    }
}
