package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.Setting
import z.z_2

internal class SettingsHomeRecentRow(
    private val recentIds: List<Setting>,
    private val tick: Int,
    private val bump: () -> Unit,
) : @Composable (z_2) -> Unit {
  @Composable
  override fun invoke(p1: z_2) {
    for (id in recentIds) {
        // Keying each row by its setting id keeps that row's remembered state with the setting
        // when the recent list reorders.
        key(id.id) {
            SettingRow(id, tick, onTick = remember(bump) { { bump() } })
        }
    }
  }
}
