package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsNewsUi {
  /**
   * The LazyItemScope receiver means this runs as a lazy list item.
   */
  internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    NewsPanel()
  }
}
