package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PlotRange

/**
 * Dashboard picker, auto refresh, add panel, the dashboard menu and the time-range chips. The
 * first four presets are quick chips; the other presets and "Custom" sit in the overflow menu.
 */
@Composable
internal fun PlotToolbar(
    dashes: List<PDash>,
    selected: String,
    rangeKey: String,
    auto: Boolean,
    sourceCount: Int,
    onSelect: (String) -> Unit,
    onNewDash: () -> Unit,
    onRange: (String) -> Unit,
    onCustomRange: () -> Unit,
    onAuto: (Boolean) -> Unit,
    onAddPanel: () -> Unit,
    onRename: () -> Unit,
    onSources: () -> Unit,
    onImport: () -> Unit,
    onExport: () -> Unit,
    onFoldAll: (Boolean) -> Unit,
) {
    val quick = PlotRange.PRESETS.take(4)
    val more = PlotRange.PRESETS.drop(4) + "Custom"
    Column {
        PlotToolbarContent(
            dashes, selected, auto, rangeKey, quick, more, rangeKey !in quick, sourceCount,
            onSelect, onNewDash, onAuto, onRange, onCustomRange, onRename, onSources, onImport, onExport,
            onFoldAll, onAddPanel,
        )(this)
    }
}
