package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Top-level composable lambda, created once, that renders PlotHome as a LazyItemScope item.
 */
internal val ComposableSingletonsPlotUi1: @Composable LazyItemScope.() -> Unit = {
  PlotHome()
}
