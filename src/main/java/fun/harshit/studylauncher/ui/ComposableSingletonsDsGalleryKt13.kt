/*
 * Shows a DsShimmer placeholder of three lines with widths 0.6, 1 and 0.8.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsShimmer

internal val shimmerPreviewContent: @Composable () -> Unit = {
    DsShimmer(lines = 3, widths = listOf(0.6f, 1f, 0.8f))
}
