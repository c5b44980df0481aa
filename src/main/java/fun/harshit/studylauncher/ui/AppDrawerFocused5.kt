/*
 * Draws one app-drawer grid cell: the entry at the index is read as AppInfo, its lock state is
 * asked of focus using the package name and store, and AppTile gets that flag plus launch and menu
 * callbacks bound to this app.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import kotlin.jvm.internal.Lambda

class AppDrawerFocused5(
    private val items: List<Any>,
    private val focus: FocusState,
    private val store: Store,
    private val onLaunch: (AppInfo) -> Unit,
    private val onMenu: (AppInfo) -> Unit,
) : Lambda<Unit>(4), @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws ClassCastException if items holds anything other than an AppInfo at this
        // index.
        val info = items[index] as AppInfo
        val locked = focus.isLocked(info.pkg, store)
        // animateItem is only reachable inside LazyGridItemScope, which is why the scope argument
        // is needed.
        AppTile(
            info,
            locked,
            { onLaunch(info) },
            { onMenu(info) },
            with(scope) { Modifier.animateItem() },
        )
    }
}
