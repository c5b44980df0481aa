/*
 * Draws the pin at one index of pins as a tile. Its open action goes through pinnedRowOpen, and
 * its menu action goes to onMenu or the row's menu flag.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

internal class PinnedRowItem(
    private val pins: List<Pin>,
    private val store: Store,
    private val onLaunch: ((AppInfo) -> Unit)?,
    private val ctx: Context,
    private val onMenu: ((AppInfo) -> Unit)?,
    private val menu: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into pins, or this throws.
        val pin = pins[i]
        // Both actions read pins[i] again when they run instead of using pin. They are remembered
        // on pins and i, so a new list or index yields new lambdas.
        PinTile(
            pin,
            store,
            remember(onLaunch, ctx, pins, i) { { pinnedRowOpen(onLaunch, ctx, pins[i]) } },
            remember(pins, i, onMenu) {
                {
                    val app = pins[i].app
                    // Without an app or a menu handler, the row's own menu opens instead.
                    if (app != null && onMenu != null) {
                        onMenu.invoke(app)
                    } else {
                        menu.value = true
                    }
                }
            },
        )
    }
}
