/*
 * Renders the range chips for a panel, all bound to one string state. A leading "Dashboard's" chip
 * is selected while the value is blank, and clicking it clears the value to an empty string. Each
 * PlotRange.PRESETS entry follows as a chip that is selected when the value equals that preset,
 * and clicking it writes that preset's string.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.PlotRange

/** The panel range chips: the dashboard's range, then each preset. */
internal class PanelEditorRangeLambda(
    private val panelRange: MutableState<String>,
) {
    fun panelEditorRange(panelRange: MutableState<String>): String = panelRange.value

    fun clearPanelRange(panelRange: MutableState<String>) {
        panelRange.value = ""
    }

    fun selectPanelRange(
        panelRange: MutableState<String>,
        chipVal: String,
    ) {
        panelRange.value = chipVal
    }

    @Composable
    operator fun invoke(ColLabelArray: RowScope) {
        // Any value made only of blank characters also counts as the dashboard's range, so "" and
        // "  " both select the first chip.
        val useDashboardRange = panelEditorRange(panelRange).isBlank()
        val onClear = remember { { clearPanelRange(panelRange) } }
        DsChip("Dashboard's", useDashboardRange, onClear)
        for (chipVal in PlotRange.PRESETS) {
            val selected = panelEditorRange(panelRange) == chipVal
            // Keyed on chipVal, so each preset's lambda writes that preset's value.
            val onSelect = remember(chipVal) { { selectPanelRange(panelRange, chipVal) } }
            DsChip(chipVal, selected, onSelect)
        }
    }
}
