package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPc {
  /**
   * Held in a val so this list item lambda is built once.
   */
  internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    PcCard()
  }
}
