package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

internal object ComposableSingletonsMediaPlayerUi {
  /**
   * Stored once with a ColumnScope receiver, so FullPlayer's lambda is reused.
   */
  internal val lambda1: @Composable ColumnScope.() -> Unit = {
    FullPlayer()
  }
}
