/*
 * Shows the hidden apps as a three-column grid, drawn inside a column. The grid content lambda is
 * remembered on apps, store and the two callbacks, so it is rebuilt only when one of those
 * changes. Each tile launches its app after setting the vault flag to false, and passes its menu
 * action to onMenu.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.foundation.layout.ColumnScope

internal class AppDrawerContent(
    private val apps: List<AppInfo>,
    private val store: Store,
    private val onLaunch: (AppInfo) -> Unit,
    private val onMenu: (AppInfo) -> Unit,
    private val vault: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val items: LazyGridScope.() -> Unit = remember(apps, store, onLaunch, onMenu) {
            {
                // Only the apps the user has hidden are shown here.
                val hidden = apps.filter { it.pkg in store.hidden }
                // The "h-" prefix keeps these keys apart from other keys. Two hidden entries with
                // the same pkg would give duplicate keys, which a lazy grid rejects.
                items(hidden, key = { "h-" + it.pkg }) { info ->
                    AppTile(
                        info,
                        false,
                        remember(onLaunch, info) {
                            {
                                // The vault flag is set to false before onLaunch runs, so it
                                // already reads false during the launch.
                                vault.value = false
                                onLaunch(info)
                            }
                        },
                        remember(onMenu, info) { { onMenu(info) } },
                    )
                }
            }
        }

        // With three fixed columns, 7 hidden apps take 3 rows. The grid stops growing at 360dp and
        // scrolls beyond that.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.heightIn(max = 360.dp),
            content = items
        )
    }
}
