/*
 * Keeps one shared composable lambda that draws the three-line shimmer from
 * ComposableSingletonsEloBoostKt1.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

object ComposableSingletonsEloBoostKt {
    internal val lambda_1: @Composable () -> Unit =
        { ComposableSingletonsEloBoostKt1() }
}
