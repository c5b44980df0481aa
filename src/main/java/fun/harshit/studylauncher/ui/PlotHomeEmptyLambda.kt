package `fun`.harshit.studylauncher.ui

import W.Composer
import W.ComposerImpl
import W.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotStore
import i0.Alignment
import i0.Modifier

class PlotHomeEmptyLambda(
        private val showJson: MutableState<Boolean>,
        private val sources: MutableState<List<PDs>>,
        private val editing: MutableState<PPanel?>,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
            p0: Any?,
            p1: Any?,
            p2: Any?,
    ): Any? {
        // A wrong argument type throws ClassCastException. p2 may be any Number.
        this.invoke(p0 as z.z_2, p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun plotHomeSources(sources: MutableState<List<PDs>>): List<PDs> = sources.value
    fun setPlotHomeEditing(
            editing: MutableState<PPanel?>,
            panel: PPanel?,
    ) {
        editing.value = panel
    }
    /**
     * Only puts a new panel into editing. This method does not add it to any dashboard.
     */
    fun addNewPanel(
            sources: MutableState<List<PDs>>,
            editing: MutableState<PPanel?>,
    ) {
        // Each call takes a fresh id from PlotStore. Two new panels never share the id handed out
        // here.
        val panelE: String = PlotStore.newId()
        val objS: PDs? = K4.t_2.v0(plotHomeSources(sources)) as PDs?
        // New panels use the first data source, if any
        val dsSourceId: String = objS?.id ?: ""
        setPlotHomeEditing(editing, PPanel(panelE, "New panel", "timeseries", dsSourceId))
    }

    fun openJsonImport(showJson: MutableState<Boolean>) {
        showJson.value = true
    }
    fun invoke(
            settingsCol: z.z_2,
            composer: Composer,
            i: Int,
    ) {
        var i: Int = i
        // When neither bit of mask 6 is set, they are filled from impl.g(settingsCol): 4 if it
        // returns true, else 2.
        if ((i and 6) == 0) {
            i = (if ((composer as ComposerImpl).g(settingsCol)) 4 else 2) or i
        }
        // Nothing changed since the last composition: skip this group
        if ((i and 19) == 18) {
            val impl = composer as ComposerImpl
            if (impl.D()) {
                impl.T()
                return
            }
        }
        val impl = composer as ComposerImpl
        impl.Z(809417649)
        var objP: Any? = impl.P()
        // Built once and reused while the value read back is not Composer.Empty.
        if (objP === Composer.Empty) {
            objP = { addNewPanel(sources, editing) }
            impl.j0(objP)
        }
        val functionSN = objP as () -> Unit
        impl.r(false)
        DsEmpty("\uD83D\uDCCA", "This dashboard is empty", null,
                "Add a panel, or import a dashboard written as JSON.",
                "Add panel", functionSN, null, impl, 224310, 68)
        impl.Z(809422529)
        // The import lambda is rebuilt when impl.g(showJson) reports true.
        val changedShowJson = impl.g(showJson)
        var objP2: Any? = impl.P()
        if (changedShowJson || objP2 === Composer.Empty) {
            objP2 = { openJsonImport(showJson) }
            impl.j0(objP2)
        }
        val functionSN2 = objP2 as () -> Unit
        impl.r(false)
        DsButton(
                "Import dashboard JSON",
                functionSN2,
                (settingsCol as z.A_2).b(Modifier.Companion, Alignment.o),
                DsButtonStyle.Ghost,
                null,
                false,
                null,
                null,
                impl,
                3078,
                240,
        )
    }

}
