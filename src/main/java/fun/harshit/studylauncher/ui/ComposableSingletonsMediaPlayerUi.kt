package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import z.z_2

internal object ComposableSingletonsMediaPlayerUi {
  /**
   * Stored once with a z_2 receiver, so FullPlayer's lambda is reused.
   */
  internal val lambda1: @Composable z_2.() -> Unit = {
    FullPlayer()
  }
}
