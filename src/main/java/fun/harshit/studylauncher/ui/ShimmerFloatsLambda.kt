/*
 * Draws a four-row shimmer placeholder with four row widths, one for each of the four rows.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

internal val ShimmerFloatsLambda: @Composable ColumnScope.() -> Unit = {
    DsShimmer(lines = 4, widths = listOf(0.5f, 1f, 0.8f, 0.6f))
}
