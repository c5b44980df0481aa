package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * The [items] block of the LazyRow in [AppRail]: one pressable app icon per app.
 *
 * A tap launches the app, a long press opens its options menu; per-app [AppInfo]
 * drives [isLocked] and [shownName].
 */
internal class AppRailItemContent(
    private val items: List<AppInfo>,
    private val focus: FocusState,
    private val store: Store,
    private val onLaunch: (AppInfo) -> Unit,
    private val onMenu: (AppInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index comes from the LazyRow's item count and must be below items.size, or this throws.
        val a = items[index]
        // Lock state is recomputed from focus and store on every recomposition of this item.
        val locked = focus.isLocked(a.pkg, store)
        // The touch box is the minimum touch size plus small spacing, with the smaller app icon
        // centred inside it.
        Box(
            modifier = Modifier
                .size(Ds.space.s + Ds.size.minTouch)
                .dsPressable(
                    shape = Ds.shape.medium,
                    onClick = { onLaunch(a) },
                    onLongClick = { onMenu(a) },
                    label = "Open ${shownName(a)}",
                    pressedScale = 0.92f,
                    onLongClickLabel = "App options",
                ),
            contentAlignment = Alignment.Center
        ) { AppIcon(a, Ds.size.appIcon, locked, true) }
    }
}
