/*
 * Draws one app-drawer grid cell for the AppInfo at the given index, always passing true as
 * AppTile's second argument, with launch and menu callbacks bound to that app.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.AppInfo
import kotlin.jvm.internal.Lambda

class AppDrawerItem20(
    private val items: List<Any>,
    private val onLaunch: (AppInfo) -> Unit,
    private val onMenu: (AppInfo) -> Unit,
) : Lambda<Unit>(4), @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws if the entry at index is not an AppInfo.
        val info = items[index] as AppInfo
        AppTile(
            info,
            true,
            { onLaunch(info) },
            { onMenu(info) },
            with(scope) { Modifier.animateItem() },
        )
    }
}
