/*
 * Supplies the all-apps tile for a pinned row and the shared open action for pins. Web pins go to
 * openWebsite, and app pins go to the launch callback.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

internal class PinnedRowAllApps(
    private val store: Store,
    private val onDrawer: (() -> Unit)?,
    private val menu: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // onDrawer must be non-null here, because !! throws otherwise.
        AllAppsTile(store, onDrawer!!, remember { { menu.value = true } })
    }
}

internal fun pinnedRowOpen(onLaunch: ((AppInfo) -> Unit)?, ctx: Context, p: Pin) {
    // A pin with no app, or a null onLaunch, does nothing.
    if (p.isWeb) openWebsite(ctx, p) else p.app?.let { onLaunch?.invoke(it) }
}
