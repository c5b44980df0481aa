/*
 * Draws one switch row per existing folder, on when the app's package is in that folder's set, and
 * a tap toggles membership through the store. A single-line field bound to newName follows for
 * typing a new folder name.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun ColumnScope.FolderSheetContent(store: Store, app: AppInfo, newName: MutableState<String>) {
    // Loops over a list copy of the folder names; a folder with no entry in the map counts as an
    // empty set, so its switch shows off.
    store.folders.keys.toList().forEach { folder ->
        DsSwitchRow(folder, app.pkg in (store.folders[folder] ?: emptySet()), { store.toggleInFolder(folder, app.pkg) })
    }
    DsField(newName.value, { newName.value = it }, label = "New folder", singleLine = true)
}
