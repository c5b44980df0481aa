/*
 * Draws a four-row shimmer placeholder and leaves progress at DsShimmer's default.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

internal val ShimmerDefaultLambda: @Composable ColumnScope.() -> Unit = {
    DsShimmer(lines = 4)
}
