/*
 * Builds the rows of the home menu. Each row first sets homeMenuDelegate to false so the menu
 * closes. It then raises an overlay flag, switches the tab or page index, opens the wallpaper
 * chooser, or flips the home style. The tab and page indices are plain ints shared with the
 * caller.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs

internal class LauncherRootInnerContent(
    private val tabDelegate: MutableIntState,
    private val context: Context,
    private val home2: Boolean,
    private val store: Store,
    private val pageDelegate: MutableIntState,
    private val homeMenuDelegate: MutableState<Boolean>,
    private val showJumpDelegate: MutableState<Boolean>,
    private val showAgentDelegate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(it: ColumnScope) {
        Column {
            DsListRow(title = "Go to anything", icon = { DsIcon(DsIcons.search, null) }, onClick = { homeMenuDelegate.value = false; showJumpDelegate.value = true })
            DsListRow(title = "Ask AI", icon = { DsIcon(DsIcons.sparkle, null) }, onClick = { homeMenuDelegate.value = false; showAgentDelegate.value = true })
            DsListRow(title = "Widgets", icon = { DsIcon(DsIcons.widgets, null) }, onClick = { homeMenuDelegate.value = false; tabDelegate.intValue = 3 })
            DsListRow(title = "Change wallpaper", icon = { DsIcon(DsIcons.wallpaper, null) }, onClick = { homeMenuDelegate.value = false; 
                // A failure to open the picker is ignored.
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity. The chooser wraps ACTION_SET_WALLPAPER so the user picks which app
                    // sets the wallpaper.
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), "Wallpaper").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                })
            // home2 is fixed when this object is built, so the title, subtitle and toggle target
            // all come from the same value.
            val home2State = home2
            val targetTitle = if (home2State)
                "Use the Classic home"
            else
                "Try the new home"
            // The click saves the opposite style through Home2Prefs and resets the tab to 0, so
            // the switched home begins on its first tab.
            DsListRow(title = targetTitle, subtitle = (if (home2State)
                "Back to tabs and cards"
            else
                "Tiles, a dock and an app library"), icon = { DsIcon(DsIcons.home, null) }, onClick = { homeMenuDelegate.value = false; Home2Prefs.setStyle(store, !home2State); tabDelegate.intValue = 0 })
            DsListRow(title = "Launcher settings", icon = { DsIcon(DsIcons.settings, null) }, onClick = { homeMenuDelegate.value = false; pageDelegate.intValue = 2 })
            // settingsGoto("home", "gestures") runs before the page moves to index 2, the same
            // page the Launcher settings row opens.
            DsListRow(title = "Gestures", subtitle = "What every swipe and long-press does", icon = { DsIcon(DsIcons.gestures, null) }, onClick = { homeMenuDelegate.value = false; settingsGoto("home", "gestures"); pageDelegate.intValue = 2 })
        }
    }
    
}
