/*
 * Draws a four-row shimmer placeholder with a fixed progress value for each row.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

internal val SuiteShimmerLambda: @Composable () -> Unit = {
    DsShimmer(lines = 4, widths = listOf(1f, 0.7f, 1f, 0.5f))
}
