package `fun`.harshit.core.ds

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Adaptive layout scope: a page-width budget, a default grid cell width and the current window.
object DsAdaptiveScope {
    /** Maximum width of the page content column. */
    val pageMaxWidth: Dp = 640.dp
    /** Default minimum grid cell width. */
    val minCell: Dp = 300.dp

    /**
     * Goes through rememberDsWindow, so it can only be called from a composable.
     */
    @Composable
    fun window(): DsWindow =
        rememberDsWindow()
}
