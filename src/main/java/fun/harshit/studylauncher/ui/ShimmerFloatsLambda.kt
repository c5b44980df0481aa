/*
 * Draws a four-row shimmer placeholder with four progress values, one for each of the four rows.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

internal val ShimmerFloatsLambda: @Composable ColumnScope.() -> Unit = {
    DsShimmer(rows = 4, progress = listOf(0.5f, 1f, 0.8f, 0.6f))
}
