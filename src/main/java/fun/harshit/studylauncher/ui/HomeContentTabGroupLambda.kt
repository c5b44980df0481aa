/*
 * Wraps the tab-group bar in a callable that takes an AnimatedVisibilityScope and renders the bar
 * with the stored tab, callback, store and swipe state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.animation.AnimatedVisibilityScope

internal class HomeContentTabGroupLambda(
    private val tab: Int,
    private val onTab: (Int) -> Unit,
    private val store: Store,
    private val swipe: DsTabSwipeState,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The swipe shift is passed as a lambda, so TabGroupBar reads the current groupShift
        // whenever it calls it.
        TabGroupBar(tab, onTab, store, { swipe.groupShift }, Modifier.padding(top = Ds.space.xs))
    }

}
