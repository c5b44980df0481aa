/*
 * Draws a four-line DsShimmer as a lazy list item; the LazyItemScope argument goes unused.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

object ComposableSingletonsForYouKt4 {
    @Composable
    operator fun invoke(t: LazyItemScope) {
        DsShimmer(
            lines = 4,
        )
    }
}
