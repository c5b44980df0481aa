/*
 * Shows the placeholder for a dashboard with no panels, with an "Add panel" action and an "Import
 * dashboard JSON" button below it. PlotEmptyState builds a PlotHomeEmptyLambda from three states
 * and invokes it on its own ColumnScope. Neither action changes the dashboard directly. Adding
 * puts a new draft PPanel into the editing state, and importing only sets showJson to true, so
 * whatever reads those states does the rest.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotStore

/** The empty-dashboard state inside its panel: add a panel, or import a dashboard as JSON. */
@Composable
internal fun ColumnScope.PlotEmptyState(
        showJson: MutableState<Boolean>,
        sources: MutableState<List<PDs>>,
        editing: MutableState<PPanel?>,
) = PlotHomeEmptyLambda(showJson, sources, editing)(this)

class PlotHomeEmptyLambda(
        private val showJson: MutableState<Boolean>,
        private val sources: MutableState<List<PDs>>,
        private val editing: MutableState<PPanel?>,
) {

    fun plotHomeSources(sources: MutableState<List<PDs>>): List<PDs> = sources.value
    fun setPlotHomeEditing(
            editing: MutableState<PPanel?>,
            panel: PPanel?,
    ) {
        editing.value = panel
    }
    // Builds a draft with a fresh id from PlotStore.newId, the title "New panel" and the type
    // "timeseries". When the sources list is empty, the data source id is an empty string.
    fun addNewPanel(
            sources: MutableState<List<PDs>>,
            editing: MutableState<PPanel?>,
    ) {
        val panelE: String = PlotStore.newId()
        val objS: PDs? = plotHomeSources(sources).firstOrNull()
        // New panels use the first data source, if any
        val dsSourceId: String = objS?.id ?: ""
        // Setting editing only opens the draft; the panel is not added to any dashboard here.
        setPlotHomeEditing(editing, PPanel(panelE, "New panel", "timeseries", dsSourceId))
    }

    fun openJsonImport(showJson: MutableState<Boolean>) {
        showJson.value = true
    }

    @Composable
    operator fun invoke(settingsCol: ColumnScope) {
        // Built once and reused.
        val functionSN = remember { { addNewPanel(sources, editing) } }
        DsEmpty("\uD83D\uDCCA", "This dashboard is empty",
                body = "Add a panel, or import a dashboard written as JSON.",
                actionLabel = "Add panel", onAction = functionSN)
        // The import lambda is rebuilt when showJson changes.
        val functionSN2 = remember(showJson) { { openJsonImport(showJson) } }
        // The button is centred by calling ColumnScope.align inside the settingsCol receiver,
        // because Modifier.align is only available in that scope.
        DsButton(
                "Import dashboard JSON",
                functionSN2,
                with(settingsCol) { Modifier.align(Alignment.CenterHorizontally) },
                DsButtonStyle.Ghost,
        )
    }

}
