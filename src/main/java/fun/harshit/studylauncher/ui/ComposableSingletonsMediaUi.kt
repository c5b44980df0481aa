/*
 * Stores composable lambdas for the media screen as object fields, created once, so list items,
 * badges, icons and loading placeholders reuse the same instances. The receiver type decides where
 * each one can be called: LazyItemScope inside lazy lists, ColumnScope inside columns, and no
 * receiver elsewhere.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsLoading
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.violet
import androidx.compose.foundation.layout.ColumnScope

internal object ComposableSingletonsMediaUi {
  internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    MediaEntry()
  }

  internal val lambda2: @Composable () -> Unit = {
    DsBadge(text = "Saved", color = ok)
  }

  internal val lambda3: @Composable () -> Unit = {
    DsLoading()
  }

  internal val lambda4: @Composable () -> Unit = {
    DsIcon(DsIcons.play, "Play on Spotify", tint = violet)
  }

  /**
   * Each widths entry is the width fraction of one shimmer line, so the list length matches lines.
   */
  internal val lambda5: @Composable ColumnScope.() -> Unit = {
    DsShimmer(lines = 3, widths = listOf(0.4f, 1.0f, 0.8f))
  }

  /**
   * lambda7 below draws this same four-line placeholder.
   */
  internal val lambda6: @Composable ColumnScope.() -> Unit = {
    DsShimmer(lines = 4, widths = listOf(0.5f, 1.0f, 0.8f, 0.6f))
  }

  internal val lambda7: @Composable ColumnScope.() -> Unit = {
    DsShimmer(lines = 4, widths = listOf(0.5f, 1.0f, 0.8f, 0.6f))
  }

  internal val lambda8: @Composable () -> Unit = {
    DsIcon(DsIcons.check, "On this phone", tint = ok)
  }
}
