/*
 * Renders a dashboard's settings: a name field and, when there is more than one dashboard, a
 * delete button. Deleting drops the dashboard from the dashes list through saveDashes, selects the
 * first remaining dashboard in both selId and PlotStore, and clears showDash. The snack then
 * offers an undo that puts the dashboard back at its old index. The constructor holds the states,
 * and each helper takes the ones it needs as parameters.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PlotStore
import androidx.compose.ui.Modifier

class PlotHomeDeleteLambda(
    private val dash: PDash,
    private val selId: MutableState<String>,
    private val snack: DsSnack,
    private val name: MutableState<String>,
    private val dashes: MutableState<List<PDash>>,
    private val showDash: MutableState<Boolean>,
) {

    fun plotHomeName(name: MutableState<String>): String = name.value
    fun updateDashName(
        name: MutableState<String>,
        dashName: String,
    ) {
        // Names keep only their first 40 characters, so a 45-character input is stored as its
        // first 40.
        name.value = dashName.take(40)
    }

    fun plotHomeDashes(dashes: MutableState<List<PDash>>): List<PDash> = dashes.value
    fun plotHomeSelId(selId: MutableState<String>): String = selId.value

    fun setPlotHomeSelId(
        selId: MutableState<String>,
        dashId: String,
    ) {
        selId.value = dashId
    }

    fun restoreDashboard(
        dash: PDash,
        idx: Int,
        dashes: MutableState<List<PDash>>,
        selId: MutableState<String>,
    ) {
        // Reads the current list from PlotStore rather than the dashes state, because the undo can
        // run after other changes.
        val dashList: List<PDash> = PlotStore.dashboards()
        // Already back in the store: nothing to restore
        for (dashE in dashList) {
            if (dashE.id == dash.id) {
                return
            }
        }
        // idx can be -1 when deleteDashboard did not find the dashboard in dashes. The position
        // passed to add is clamped to 0..out.size.
        val out = dashList.toMutableList()
        // With two dashboards left, an idx of 5 inserts at position 2, the end, and an idx of -1
        // inserts at position 0.
        out.add(
            idx.coerceIn(0, out.size),
            dash
        )
        saveDashes(dashes, out)
        // Reselects the restored dashboard in both selId and PlotStore, just as deletion moved the
        // selection away from it.
        setPlotHomeSelId(selId, dash.id)
        PlotStore.select(dash.id)
    }

    fun setPlotHomeShowDash(
        showDash: MutableState<Boolean>,
        value: Boolean,
    ) {
        showDash.value = value
    }

    fun deleteDashboard(
        dash: PDash,
        snack: DsSnack,
        dashes: MutableState<List<PDash>>,
        selId: MutableState<String>,
        showDash: MutableState<Boolean>,
    ) {
        // A linear scan where i counts the entries before the match, or becomes -1 when the
        // iterator runs out; for ids [a, b, c], deleting b gives 1.
        var i = 0
        val it: Iterator<PDash> = plotHomeDashes(dashes).iterator()
        while (true) {
            if (!it.hasNext()) {
                i = -1
                break
            }
            if (it.next().id == dash.id) {
                break
            }
            i += 1
        }
        val index = i
        val listPD = ArrayList<PDash>()
        // Keeps every dashboard whose id differs, so all entries sharing the deleted id are
        // removed.
        for (dashE in plotHomeDashes(dashes)) {
            if (dashE.id != dash.id) {
                listPD.add(dashE)
            }
        }
        saveDashes(dashes, listPD)
        // The deleted id can't stay selected. first() throws if listPD is empty.
        setPlotHomeSelId(selId, listPD.first().id)
        PlotStore.select(plotHomeSelId(selId))
        setPlotHomeShowDash(showDash, false)
        // The undo closure captures the index from before removal, so restoring puts the dashboard
        // back in its old slot.
        snack.undo("Deleted dashboard \"" + dash.title + "\"", { restoreDashboard(dash, index, dashes, selId) })
    }

    @Composable
    operator fun invoke(settingsCol: ColumnScope) {
        val nameValue = plotHomeName(name)
        val onNameChange = remember { { newName: String -> updateDashName(name, newName) } }
        DsField(nameValue, onNameChange, Modifier.fillMaxWidth(1.0f), "Name", singleLine = true)
        // Because the button only shows with two or more dashboards, the filtered list in
        // deleteDashboard has at least one entry for first() when it is clicked from here.
        if (plotHomeDashes(dashes).size > 1) {
            // The delete lambda is rebuilt when dash, selId or snack change. name, dashes and
            // showDash are not keys.
            val functionSN = remember(dash, selId, snack) { { deleteDashboard(dash, snack, dashes, selId, showDash) } }
            DsButton("Delete dashboard", functionSN, style = DsButtonStyle.Danger)
        }
    }

}
