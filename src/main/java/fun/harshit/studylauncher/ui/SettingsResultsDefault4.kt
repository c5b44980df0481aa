/*
 * Draws the lazy list item at an index as a card that animates placement changes through the item
 * scope, and fills the card with a SettingsResultsRow for that setting, forwarding tick, bump, the
 * query and open.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.studylauncher.Setting

class SettingsResultsDefault4(
    private val items: List<Setting>,
    private val tick: Int,
    private val bump: () -> Unit,
    private val q: String,
    private val open: (SettingsPage, String?) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  public override fun invoke(scope: LazyItemScope, index: Int) {
    val it: Setting = items[index]
    DsCard(modifier = with(scope) { Modifier.animateItem() }, content = { SettingsResultsRow(it, tick, bump, q, open)(this) })
  }
}
