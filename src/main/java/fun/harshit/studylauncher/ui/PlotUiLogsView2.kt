/*
 * Draws the log-level filter chips: each chip is selected when its name equals the shared state,
 * and tapping it writes that name into the state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

@Composable
private fun RowScope.logsLevelChips(level: MutableState<String>) {
    val levels = listOf("all", "error", "warn", "info", "debug")
    for (lv in levels) {
        val on = level.value == lv
        // Keyed on lv, so each chip keeps the same click lambda across recompositions.
        val onClick = remember(lv) { { level.value = lv } }
        DsChip(lv, on, onClick)
    }
}

/** The level filter chips of a logs panel. */
@Composable
internal fun PlotLogsLevelRow(level: MutableState<String>) {
    `fun`.harshit.core.ds.DsChipRow { logsLevelChips(level) }
}
