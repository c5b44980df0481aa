/*
 * Renders the stored side-panel buttons as rows, each with a delete icon, followed by a button
 * that opens the add dialog by setting the shared `adding` flag. Each stored entry is a triple of
 * pkg, label and command, and the pkg "*" stands for every app. Removal goes through the store by
 * list index, then the snack offers undo. Undo re-adds the same pkg, label and command through
 * addPanelButton.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.down
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

// The side panel's user buttons, one per row, each removable with undo. A row
// shows the app's shown name, falling back to the raw pkg when the stored pkg
// is no longer an installed app.
class SmartSettingsPanelButtons(
    private val store: Store,
    private val apps: List<AppInfo>,
    private val snack: DsSnack,
    private val adding: MutableState<Boolean>,
) {
    companion object {
        private fun removeButtonWithUndo(
            store: Store, index: Int, snack: DsSnack,
            label: String, pkg: String, cmd: String,
        ) {
            // The index is the row's position in the panelButtons() list of the composition that
            // drew it. The entry is removed before the snack appears so that undo has something to
            // restore.
            store.removePanelButton(index)
            // The undo lambda captures pkg, label and cmd but not the index, so undoing calls
            // addPanelButton with those values.
            snack.undo("Removed $label", { addButton(store, pkg, label, cmd) })
        }

        private fun addButton(store: Store, pkg: String, label: String, cmd: String) {
            store.addPanelButton(pkg, label, cmd)
        }

        /**
         * Only flips the flag; whatever reads `adding` is what shows the dialog.
         */
        private fun openAddDialog(adding: MutableState<Boolean>) {
            adding.value = true
        }
    }

    @Composable
    operator fun invoke(scope: ColumnScope) {
        CardNote("Add a button to the side panel for one app, or for every app. It runs any command you'd say to the agent.")
        store.panelButtons().forEachIndexed { i, b ->
            val pkg = b.first
            val label = b.second
            val cmd = b.third
            // "*" is checked before the app lookup, so the all-apps entry is never searched for
            // among installed apps.
            val name = if (pkg == "*") {
                "All apps"
            } else {
                // A linear search runs on every recomposition, and the first AppInfo with a
                // matching pkg wins if there are duplicates.
                apps.firstOrNull { it.pkg == pkg }?.let { it.shownName() } ?: pkg
            }
            // An empty leading slot is passed, so the row has no leading content.
            CardLine(
                label, subtitle = "$name → $cmd", leading = {},
                trailing = {
                    DsIconButton({ removeButtonWithUndo(store, i, snack, label, pkg, cmd) }, "Remove $label", tint = down, icon = DsIcons.Delete)
                },
            )
        }
        // Starts adding a new button.
        DsButton(
            "New button", { openAddDialog(adding) }, style = DsButtonStyle.Tonal,
            icon = DsIcons.Add, modifier = Modifier.padding(top = Ds.space.s),
        )
    }
}
