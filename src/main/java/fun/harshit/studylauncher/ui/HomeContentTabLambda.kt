/*
 * Chooses which tab strip to draw for the home content. SubTabRow is used when stripBottom is set.
 * TabBarCompact is used when tabStripMode(store) returns "compact". Otherwise the full TabBar is
 * used. Only TabBar also gets a callback that reports the swipe state's current groupShift.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.Store

internal class HomeContentTabLambda(
    private val stripBottom: Boolean,
    private val tab: Int,
    private val onTab: (Int) -> Unit,
    private val store: Store,
    private val swipe: DsTabSwipeState,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val currentTab = tab

        // Reads groupShift each time it is called. Passing { livePeek() } instead of a value lets
        // TabBar see the shift as it changes during a swipe.
        fun livePeek(): Float {
            return swipe.groupShift
        }

        when {
            stripBottom -> SubTabRow(
                currentTab,
                onTab,
                store,
                Modifier.padding(bottom = Ds.space.xs),
            )

            tabStripMode(store) == "compact" ->
                TabBarCompact(
                    tab,
                    onTab,
                    store,
                )

            else -> TabBar(
                currentTab,
                onTab,
                store,
                { livePeek() },
            )
        }
    }
}
