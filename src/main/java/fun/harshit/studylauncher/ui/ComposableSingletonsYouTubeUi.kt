package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambda that shows the YouTube segment as a list item.
 */
object `ComposableSingletons$YouTubeUiKt` {
    /**
     * Built once with a fixed key and reused, so the lambda for the segment item is not re-created
     * each time the list recomposes.
     */
    internal var lambda_1: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(1995943060, false, @Composable fun LazyItemScope.() {
            YouTubeSegment()
        }) as @Composable LazyItemScope.() -> Unit
}
