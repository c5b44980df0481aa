/*
 * Draws an icon button that, on each click, launches a forced app-list refresh as a new coroutine
 * in the held scope.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Refresh button: re-reads the app list in [scope].
 */
internal class RefreshButton(private val scope: CoroutineScope) {
    @Composable
    fun Content() {
        // Remembered per scope; every tap launches a separate coroutine and cancels none before
        // it.
        val onRefresh: () -> Unit = remember(scope) { { scope.launch { refreshAppsForced() } } }
        DsIconButton(
            onClick = onRefresh,
            icon = DsIcons.Refresh,
            contentDescription = "Refresh the app list",
        )
    }
}
