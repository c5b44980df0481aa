/*
 * Holds three composable lambdas, each drawing a DsLeadingTile from one DsIcons glyph and one
 * theme colour, stored once so callers reuse the same instances.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsLeadingTile
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn

internal object ComposableSingletonsMediaThinUi {
  /**
   * Icon and colour are fixed here, so the call takes no arguments.
   */
  internal val lambda1: @Composable () -> Unit = {
    DsLeadingTile(DsIcons.headphones, color = violet)
  }

  internal val lambda2: @Composable () -> Unit = {
    DsLeadingTile(DsIcons.download, color = info)
  }

  internal val lambda3: @Composable () -> Unit = {
    DsLeadingTile(DsIcons.play, color = warn)
  }
}
