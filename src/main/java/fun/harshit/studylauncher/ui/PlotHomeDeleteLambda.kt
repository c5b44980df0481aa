package `fun`.harshit.studylauncher.ui

import W.Composer
import W.ComposerImpl
import W.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PlotStore
import i0.Modifier

class PlotHomeDeleteLambda(
    private val dash: PDash,
    private val selId: MutableState<String>,
    private val snack: DsSnack,
    private val name: MutableState<String>,
    private val dashes: MutableState<List<PDash>>,
    private val showDash: MutableState<Boolean>,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
    ): Any? {
        this.invoke(
            p0 as z.z_2,
            p1 as Composer,
            (p2 as Number).toInt(),
        )
        return Unit
    }

    fun plotHomeName(name: MutableState<String>): String = name.value
    fun updateDashName(
        name: MutableState<String>,
        dashName: String,
    ) {
        name.value = e5.o_2.j1(40, dashName)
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
        // Undo can fire after the dashboard is back in the store. The early return keeps it from
        // being inserted twice.
        val dashList: List<PDash> = PlotStore.dashboards()
        // Already back in the store: nothing to restore
        for (dashE in dashList) {
            if (dashE.id == dash.id) {
                return
            }
        }
        // idx can be -1 when deleteDashboard did not find the dashboard in dashes. The position
        // passed to add goes through b4.q_2.x with bounds 0 and out.size.
        val out = K4.t_2.Z0(dashList)
        out.add(
            b4.q_2.x(idx, 0, out.size),
            dash
        )
        saveDashes(dashes, out)
        // The restored dashboard becomes the selected one, both in selId and in PlotStore.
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
        // Finds the position of the first dashboard with a matching id, or -1 if none matches. For
        // example, with dashes [a, b, c], deleting b gives index 1.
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
        // Drops every entry with that id. Continuing the example, the list becomes [a, c].
        val listPD = ArrayList<PDash>()
        for (dashE in plotHomeDashes(dashes)) {
            if (dashE.id != dash.id) {
                listPD.add(dashE)
            }
        }
        saveDashes(dashes, listPD)
        // The deleted id can't stay selected. The cast to non-null PDash throws if listPD is
        // empty.
        setPlotHomeSelId(selId, (K4.t_2.t0(listPD) as PDash).id)
        PlotStore.select(plotHomeSelId(selId))
        setPlotHomeShowDash(showDash, false)
        // index is taken before removal, so undo can reinsert the dashboard where it was.
        snack.undo(T1.t_2.g("Deleted dashboard \"", dash.title, "\""), { restoreDashboard(dash, index, dashes, selId) })
    }

    fun invoke(
        settingsCol: z.z_2,
        composer: Composer,
        i: Int,
    ) {
        // Nothing changed since the last composition: skip this group
        if ((i and 17) == 16) {
            val impl = composer as ComposerImpl
            if (impl.D()) {
                impl.T()
                return
            }
        }
        val nameValue = plotHomeName(name)
        val impl = composer as ComposerImpl
        impl.Z(-1062576122)
        var objP: Any? = impl.P()
        if (objP === Composer.Empty) {
            objP = { newName: String -> updateDashName(name, newName) }
            impl.j0(objP)
        }
        val onNameChange = objP as (String) -> Unit
        impl.r(false)
        DsField(
            nameValue,
            onNameChange,
            androidx.compose.foundation.layout.c_2.d(Modifier.Companion, 1.0f),
            "Name",
            null,
            null,
            null,
            null,
            true,
            0,
            0,
            null,
            null,
            null,
            false,
            false,
            false,
            null,
            false,
            false,
            false,
            null,
            impl,
            100666800,
            0,
            0,
            4194032
        )
        // Delete is only offered while more than one dashboard exists, so at least one remains
        // after a delete.
        if (plotHomeDashes(dashes).size > 1) {
            impl.Z(-1062570905)
            // The delete lambda is rebuilt when dash, selId or snack report a change. name, dashes
            // and showDash are not checked.
            val z = impl.i(dash) or impl.g(selId) or impl.i(snack)
            var objP2: Any? = impl.P()
            if (z || objP2 === Composer.Empty) {
                objP2 = { deleteDashboard(dash, snack, dashes, selId, showDash) }
                impl.j0(objP2)
            }
            val functionSN = objP2 as () -> Unit
            impl.r(false)
            DsButton("Delete dashboard", functionSN, null,
                DsButtonStyle.Danger, null, false, null, null, impl, 3078, 244)
        }
    }

}
