/*
 * Inside a column, emits a SettingRow for each recent setting with tick and a change callback that
 * calls bump, remembered per bump instance.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.Setting
import androidx.compose.foundation.layout.ColumnScope

internal class SettingsHomeRecentRow(
    private val recentIds: List<Setting>,
    private val tick: Int,
    private val bump: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(p1: ColumnScope) {
    for (id in recentIds) {
        // Keying by id keeps each row's remembered state with its setting when the list reorders.
        key(id.id) {
            SettingRow(id, tick, changed = remember(bump) { { bump() } })
        }
    }
  }
}
