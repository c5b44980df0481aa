package `fun`.harshit.studylauncher.ui

import W.Composer
import W.ComposerImpl
import W.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.PlotRange

/**
 * Adapts the three-argument untyped lambda form to the typed invoke below. A wrong argument type
 * throws ClassCastException, and p2 may be any Number.
 */
internal class PanelEditorRangeLambda(
    private val panelRange: MutableState<String>,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
    ): Any? {
        this.invoke(
            p0 as z.p0_2,
            p1 as Composer,
            (p2 as Number).toInt(),
        )
        return Unit
    }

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

    fun invoke(
        ColLabelArray: z.p0_2,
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
        // Computes the Dashboard's chip flag from the current panelRange text.
        val useDashboardRange = e5.o_2.L0(panelEditorRange(panelRange))
        val impl = composer as ComposerImpl
        impl.Z(1674896816)
        var objP: Any? = impl.P()
        // A new lambda is built only when the value read back is Composer.Empty. Otherwise the one
        // built on an earlier composition is reused.
        if (objP === Composer.Empty) {
            // The Dashboard's chip empties panelRange, while each preset chip writes its own
            // value.
            objP = { clearPanelRange(panelRange) }
            impl.j0(objP)
        }
        val onClear = objP as () -> Unit
        impl.r(false)
        DsChip(
            "Dashboard's", useDashboardRange,
            onClear, null, null, null, false, null, impl, 390, 248)
        for (chipVal in PlotRange.PRESETS) {
            // When panelRange matches no preset, for example while it is empty, no preset chip is
            // selected.
            val selected = panelEditorRange(panelRange) == chipVal
            impl.Z(-1386069810)
            val changed = impl.g(chipVal)
            var objChip: Any? = impl.P()
            // Also rebuilt when impl.g(chipVal) reports true, so each preset's lambda writes that
            // preset's value.
            if (changed || objChip === Composer.Empty) {
                objChip = { selectPanelRange(panelRange, chipVal) }
                impl.j0(objChip)
            }
            val onSelect = objChip as () -> Unit
            impl.r(false)
            DsChip(chipVal, selected, onSelect, null, null, null, false, null, impl, 0, 248)
        }
    }
}
