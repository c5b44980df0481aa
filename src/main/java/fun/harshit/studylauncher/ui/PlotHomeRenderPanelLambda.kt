package `fun`.harshit.studylauncher.ui

import W.Composer
import W.ComposerImpl
import W.IntState
import W.MutableState
import `fun`.harshit.core.ds.CoreHelpers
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
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
    ): Any? {
        this.invoke(
            (p0 as Number).toInt(),
            p1 as Composer,
            (p2 as Number).toInt(),
        )
        return Unit
    }

    fun plotHomeSources(sources: MutableState<List<PDs>>): List<PDs> = sources.value
    fun plotHomeFoldEpoch(foldEpoch: IntState): Int = foldEpoch.intValue
    fun plotHomeAuto(auto: MutableState<Boolean>): Boolean = auto.value
    fun setPlotHomeEditing(
        editing: MutableState<PPanel?>,
        panel: PPanel?,
    ) {
        editing.value = panel
    }

    fun invoke(
        it: Int,
        composer: Composer,
        i: Int,
    ) {
        var i: Int = i
        if ((i and 6) == 0) {
            // The bits of mask 6 are filled from impl.e(it) when the caller passed neither: 4 if
            // true, else 2.
            i = (if ((composer as ComposerImpl).e(it)) 4 else 2) or i
        }
        // Nothing changed since the last composition: skip this group
        if ((i and 19) == 18) {
            val impl = composer as ComposerImpl
            if (impl.D()) {
                impl.T()
                return
            }
        }
        // it must be a valid index into dash.panels, or the lookup throws.
        val objP: PPanel = dash.panels[it]
        val impl = composer as ComposerImpl
        // Keyed by panel id so panel state follows the panel when it moves
        impl.X(809434224, objP.id)
        // Null when no source's id equals the panel's ds, for example a panel created while no
        // sources existed. PlotPanelCard then receives null.
        val objListR: PDs? = plotHomeSources(sources).firstOrNull { ds -> ds.id == objP.ds }
        val dashId: String = dash.id
        val intEpochV: Int = plotHomeFoldEpoch(foldEpoch)
        val longTV: Long = range
        val zAuto: Boolean = plotHomeAuto(auto)
        val zFirst: Boolean = it == 0
        val z3: Boolean = it == Y4.a_2.D(dash.panels)

        impl.Z(809439645)
        val changedPanel = impl.g(objP)
        var objP3: Any? = impl.P()
        if (changedPanel || objP3 === Composer.Empty) {
            objP3 = { setPlotHomeEditing(editing, objP) }
            impl.j0(objP3)
        }
        val functionSN = objP3 as () -> Unit
        impl.r(false)

        impl.Z(809441531)
        val changedDash = impl.i(dash)
        // i4 is 4 when the bits in mask 14 equal 4, which the step above sets when impl.e(it)
        // returned true.
        val i4 = i and 14
        // The duplicate lambda captures the index, dash and panel, so it is rebuilt when any of
        // them reports a change.
        val z4 = (i4 == 4) or changedDash or impl.g(objP)
        var objP4: Any? = impl.P()
        if (z4 || objP4 === Composer.Empty) {
            objP4 = { duplicatePanel(dash, it, objP, dashes) }
            impl.j0(objP4)
        }
        val functionSN2 = objP4 as () -> Unit
        impl.r(false)

        impl.Z(809446973)
        // The move lambdas capture only dash and the index, so the panel itself is not checked.
        val z5 = impl.i(dash) or (i4 == 4)
        var objP5: Any? = impl.P()
        if (z5 || objP5 === Composer.Empty) {
            objP5 = { movePanelUp(dash, dashes, it) }
            impl.j0(objP5)
        }
        val functionSN3 = objP5 as () -> Unit
        impl.r(false)

        impl.Z(809447804)
        val z6 = impl.i(dash) or (i4 == 4)
        var hasPV: Any? = impl.P()
        if (z6 || hasPV === Composer.Empty) {
            hasPV = { movePanelDown(dash, dashes, it) }
            impl.j0(hasPV)
        }
        val functionSN4 = hasPV as () -> Unit
        impl.r(false)

        impl.Z(809449581)
        // The delete lambda also captures snack, so a change there rebuilds it too.
        val z7 = impl.i(dash) or impl.g(objP) or impl.i(snack) or (i4 == 4)
        var objP6: Any? = impl.P()
        if (z7 || objP6 === Composer.Empty) {
            objP6 = { deletePanel(dash, snack, objP, dashes, it) }
            impl.j0(objP6)
        }
        val functionSN5 = objP6 as () -> Unit
        impl.r(false)

        PlotPanelCard(
            objP, objListR, dashId, intEpochV, longTV, zAuto, zFirst, z3,
            functionSN, functionSN2, functionSN3, functionSN4, functionSN5,
            impl, 0, 0)
        // Closes the group opened by impl.X. Every Z or X call in this method is matched by one
        // r(false).
        impl.r(false)
    }

    companion object {
        fun duplicatePanel(
            dash: PDash,
            it: Int,
            dashV13: PPanel,
            dashes: MutableState<List<PDash>>,
        ) {
            // The copy goes right after the original. For example, duplicating A in [A, B] gives
            // [A, A copy, B].
            val objListP = K4.t_2.Z0(dash.panels)
            objListP.add(
                it + 1,
                dashV13.copy(
                    id = PlotStore.newId(),
                    title = CoreHelpers.concatPair(dashV13.title, " copy"),
                )
            )
            update(dashes, dash.copy(panels = objListP))
        }

        fun movePanelUp(
            dash: PDash,
            dashes: MutableState<List<PDash>>,
            idx: Int,
        ) {
            move(dash, dashes, idx, -1)
        }

        fun movePanelDown(
            dash: PDash,
            dashes: MutableState<List<PDash>>,
            idx: Int,
        ) {
            move(dash, dashes, idx, 1)
        }

        fun deletePanel(
            it2: PDash,
            snack: DsSnack,
            panelObj: PPanel,
            listPV: MutableState<List<PDash>>,
            idx3: Int,
        ) {
            // The undo gets the dashboard id rather than this PDash, so it looks the dashboard up
            // again when it runs.
            val i: String = it2.id
            val panels = ArrayList<PPanel>()
            // Removes every panel with the same id. idx3 is the panel's position before removal,
            // and undo restores it there.
            for (panel in it2.panels) {
                if (panel.id != panelObj.id) {
                    panels.add(panel)
                }
            }
            update(listPV, it2.copy(panels = panels))
            snack.undo(
                T1.t_2.g("Deleted \"", panelObj.title, "\""),
                {
                    restorePanelAt(i, idx3, panelObj, listPV)
                },
            )
        }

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
