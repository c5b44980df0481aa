/*
 * Draws a five-row shimmer placeholder as column content, using DsShimmer's default progress.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

internal val ShimmerFiveLambda: @Composable ColumnScope.() -> Unit = {
    DsShimmer(lines = 5)
}
