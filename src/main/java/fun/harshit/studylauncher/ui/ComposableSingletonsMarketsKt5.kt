/*
 * Draws a loading placeholder: four shimmer lines under a small top padding, the first and last at
 * 80% width and the middle two at full width.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer

/** Shimmer placeholder rows. */
internal object ComposableSingletonsMarketsKt5 {
    @Composable
    operator fun invoke() {
        DsShimmer(modifier = Modifier.padding(top = Ds.space.s), lines = 4,
            widths = listOf(0.8f, 1f, 1f, 0.8f))
    }
}
