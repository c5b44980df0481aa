/*
 * Builds the per-app action menu as a column of rows, with subtitles read live from the store.
 * Each editor row stores the app in one of the shared MutableState holders, and the distracting
 * row writes to the store instead. Every row then sets menuForDelegate to null, so the menu
 * closes.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.animation.AnimatedVisibilityScope

private class AppMenuContent(
    private val store: Store,
    private val app: AppInfo,
    private val folderForDelegate: MutableState<AppInfo?>,
    private val menuForDelegate: MutableState<AppInfo?>,
    private val renameForDelegate: MutableState<AppInfo?>,
    private val limitEditDelegate: MutableState<AppInfo?>,
    private val timeEditDelegate: MutableState<AppInfo?>
) {
    @Composable
    operator fun invoke(it: AnimatedVisibilityScope) {
        Column {
            // The subtitle is null when the app is in no folder, since takeIf rejects an empty
            // list. Otherwise the default ", " separator turns two folders into "A, B".
            DsListRow(title = "Folders", subtitle = store.foldersOf(app.pkg).takeIf { it.isNotEmpty() }?.joinToString(), icon = { DsIcon(DsIcons.folder, null) }, onClick = { folderForDelegate.value = app; menuForDelegate.value = null })
            DsListRow(title = "Rename", icon = { DsIcon(DsIcons.edit, null) }, onClick = { renameForDelegate.value = app; menuForDelegate.value = null })
            // A stored limit of 3 reads "3 a day"; a package missing from openLimits gets no
            // subtitle.
            DsListRow(title = "Daily open limit", subtitle = store.openLimits[app.pkg]?.let { n -> "$n a day" }, icon = { DsIcon(DsIcons.lock, null) }, onClick = { limitEditDelegate.value = app; menuForDelegate.value = null })
            DsListRow(title = "Daily time limit", subtitle = store.timeLimits[app.pkg]?.let { n -> "$n min a day" }, icon = { DsIcon(DsIcons.timer, null) }, onClick = { timeEditDelegate.value = app; menuForDelegate.value = null })
            // Read once so the title, subtitle and toggle all agree on the same flag value for
            // this composition.
            val distractingState = store.distracting.contains(app.pkg)
            // Unlike the other rows, this one changes the store directly rather than opening an
            // editor.
            DsListRow(title = (if (distractingState)
                "Not distracting"
            else
                "Mark as distracting"), subtitle = (if (distractingState)
                null
            else
                "Locked in focus mode"), icon = { DsIcon(DsIcons.block, null) }, onClick = { store.toggleDistracting(app.pkg); menuForDelegate.value = null })
        }
    }
    
}
