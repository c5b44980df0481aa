/*
 * Renders a chip for each recent setting; each click handler is remembered per open callback and
 * setting, maps the setting's tab to a page and opens it with the setting id.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.Setting

internal class SettingsHomeRecentChip(
    private val recentIds: List<Setting>,
    private val open: (SettingsPage, String?) -> Unit,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    for (id in recentIds) {
        DsChip(id.title, false, remember(open, id) { { open(SettingsIndex.pageOfTab(tab = id.tab), id.id) } })
    }
  }
}
