/*
 * Renders one settings search hit as an animated card in a lazy list. It looks the hit up by index
 * and gives the card a click action built from the query, the open callback and that hit.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsCard

internal class SettingsResultsItem(
  private val items: List<SettingsHit>,
  private val q: String,
  private val open: (SettingsPage, String?) -> Unit,
) {
  @Composable
  fun Content(scope: LazyItemScope, i: Int) {
    val hit = items[i]
    with(scope) {
      // Keyed on query, callback and hit, so the card's action is rebuilt only when one of those
      // three changes.
      val action = remember(q, open, hit) { SettingsResultsOpenHit(q, open, hit) }
      DsCard(Modifier.animateItem(), action) {
        SettingsResultsHitContent(hit)(this)
      }
    }
  }
}
