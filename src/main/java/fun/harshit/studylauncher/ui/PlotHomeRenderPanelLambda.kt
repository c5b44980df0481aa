/*
 * Renders one dashboard panel card by its index and supplies its edit, duplicate, move and delete
 * actions. invoke reads the panel, finds its data source by id, and passes the fold epoch, range,
 * auto flag and first and last flags to PlotPanelCard. Each companion function builds a new panels
 * list and hands an updated copy of the dash to update. Deletion also offers an undo through the
 * snack, which calls restorePanel with the dash id, the old index and the panel.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotStore

class PlotHomeRenderPanelLambda(
    private val dash: PDash,
    private val range: Long,
    private val snack: DsSnack,
    private val sources: MutableState<List<PDs>>,
    private val foldEpoch: IntState,
    private val auto: MutableState<Boolean>,
    private val editing: MutableState<PPanel?>,
    private val dashes: MutableState<List<PDash>>,
) {

    fun plotHomeSources(sources: MutableState<List<PDs>>): List<PDs> = sources.value
    fun plotHomeFoldEpoch(foldEpoch: IntState): Int = foldEpoch.intValue
    fun plotHomeAuto(auto: MutableState<Boolean>): Boolean = auto.value
    fun setPlotHomeEditing(
        editing: MutableState<PPanel?>,
        panel: PPanel?,
    ) {
        editing.value = panel
    }

    @Composable
    operator fun invoke(it: Int) {
        // This throws if the index is outside dash.panels, so callers must pass an index within
        // the list.
        val objP: PPanel = dash.panels[it]
        // Keyed by panel id so panel state follows the panel when it moves
        key(objP.id) {
            // objListR is null when no source's id matches the panel's ds, and the card receives
            // that null.
            val objListR: PDs? = plotHomeSources(sources).firstOrNull { ds -> ds.id == objP.ds }
            val dashId: String = dash.id
            val intEpochV: Int = plotHomeFoldEpoch(foldEpoch)
            val longTV: Long = range
            val zAuto: Boolean = plotHomeAuto(auto)
            // With a single panel, zFirst and z3 are both true.
            val zFirst: Boolean = it == 0
            val z3: Boolean = it == dash.panels.lastIndex
            // Editing works on the objP captured when the lambda was built, so the lambda is
            // rebuilt whenever the panel object changes.
            val functionSN = remember(objP) { { setPlotHomeEditing(editing, objP) } }
            // The duplicate lambda captures the index, dash and panel, so it is rebuilt when any of
            // them changes.
            val functionSN2 = remember(it, dash, objP) { { duplicatePanel(dash, it, objP, dashes) } }
            val functionSN3 = remember(dash, it) { { movePanelUp(dash, dashes, it) } }
            val functionSN4 = remember(dash, it) { { movePanelDown(dash, dashes, it) } }
            val functionSN5 = remember(dash, objP, snack, it) { { deletePanel(dash, snack, objP, dashes, it) } }
            PlotPanelCard(
                objP, objListR, dashId, intEpochV, longTV, zAuto, zFirst, z3,
                functionSN, functionSN2, functionSN3, functionSN4, functionSN5,
            )
        }
    }

    companion object {
        /**
         * Inserts a copy right after the original, with a new id and " copy" added to the title;
         * duplicating A at index 0 of [A, B] gives [A, A copy, B].
         */
        fun duplicatePanel(
            dash: PDash,
            it: Int,
            dashV13: PPanel,
            dashes: MutableState<List<PDash>>,
        ) {
            val objListP = dash.panels.toMutableList()
            objListP.add(
                it + 1,
                dashV13.copy(
                    id = PlotStore.newId(),
                    title = dashV13.title + " copy",
                )
            )
            update(dashes, dash.copy(panels = objListP))
        }

        fun movePanelUp(
            dash: PDash,
            dashes: MutableState<List<PDash>>,
            idx: Int,
        ) {
            // Delegates to move with a delta of -1, toward the start of the list.
            move(dash, dashes, idx, -1)
        }

        fun movePanelDown(
            dash: PDash,
            dashes: MutableState<List<PDash>>,
            idx: Int,
        ) {
            // Delegates to move with a delta of +1, toward the end of the list.
            move(dash, dashes, idx, 1)
        }

        fun deletePanel(
            it2: PDash,
            snack: DsSnack,
            panelObj: PPanel,
            listPV: MutableState<List<PDash>>,
            idx3: Int,
        ) {
            // The undo captures only the dash id, so the restore finds the dashboard by id instead
            // of using this possibly stale copy.
            val i: String = it2.id
            val panels = ArrayList<PPanel>()
            // Removes every panel whose id matches, keeping the others in their original order.
            for (panel in it2.panels) {
                if (panel.id != panelObj.id) {
                    panels.add(panel)
                }
            }
            update(listPV, it2.copy(panels = panels))
            snack.undo(
                "Deleted \"" + panelObj.title + "\"",
                {
                    restorePanelAt(i, idx3, panelObj, listPV)
                },
            )
        }

        /**
         * Undo target for deletePanel, which forwards the arguments to restorePanel in its
         * parameter order.
         */
        fun restorePanelAt(
            dashId: String,
            position: Int,
            panel: PPanel,
            dashes: MutableState<List<PDash>>,
        ) {
            restorePanel(dashes, dashId, position, panel)
        }
    }
}
