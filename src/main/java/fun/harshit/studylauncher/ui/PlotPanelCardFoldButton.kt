package `fun`.harshit.studylauncher.ui

import W.s_2
import W.y0_2
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsControlsKt
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSupport
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.Store

// Fold/unfold button followed by the panel options menu, laid out in a row.
internal class PlotPanelCardFoldButton(
    private val foldState: W.i0_2,
    private val store: Store,
    private val foldKey: String,
    private val folded: Boolean,
    private val panel: PPanel,
    private val menu: List<DsMenuItem>,
    private val chevron: W.o1
) : (W.o_2, Int) -> Unit {

    /**
     * Returns early only when the low two bits of i read 2 (binary 10) and impl.D() is true. For
     * example, i = 6 can return, but i = 3 always draws.
     */
    override operator fun invoke(composer: W.o_2, i: Int) {
        if ((i and 3) == 2) {
            val impl = composer as s_2
            if (impl.D()) {
                impl.T()
                return
            }
        }
        val alignment: i0.h_2 = i0.b_2.l
        val modifier: i0.n_2 = i0.q_2.Companion
        val measurePolicy: z.o0_2 = z.n0_2.a(z.l_2.a, alignment, composer, 48)
        val impl = composer as s_2
        val compositeKeyHash = impl.P
        val localMap: y0_2 = impl.n()
        val materialized: i0.q_2 = i0.a_2.d(composer, modifier)
        val factory: G0.i_2 = G0.j.b
        impl.d0()
        if (impl.O_2) {
            impl.m(factory)
        } else {
            impl.m0()
        }
        W.d_2.f0(composer, G0.j.f, measurePolicy)
        W.d_2.f0(composer, G0.j.e, localMap)
        val setHash: G0.h_2 = G0.j.g
        if (impl.O_2 || impl.P() != compositeKeyHash) {
            m.A_2.s(compositeKeyHash, impl, compositeKeyHash, setHash)
        }
        W.d_2.f0(composer, G0.j.d, materialized)
        impl.Z(1575686803)
        // Uses plain `or`, not `||`, so all four checks run on every pass. The toggle is rebuilt
        // when any of its inputs changed.
        val changed = impl.g(foldState) or impl.i(store) or impl.g(foldKey) or impl.h(folded)
        var toggle = impl.P()
        if (changed || toggle == W.n_2.b) {
            // Captures folded as it is on this pass, so one press writes the opposite value.
            toggle = { setFold(store, foldKey, foldState, !folded) }
            impl.j0(toggle)
        }
        val onToggle = toggle as () -> Unit
        impl.r(false)
        // The label names the action, so a folded card reads "Unfold " plus the title.
        DsComponentsKt.DsIconButton_mxsUjTo(
            onToggle,
            DsSupport.joinLabel(if (folded) "Unfold " else "Fold ", panel.title),
            null,
            false,
            DsColorsKt.getTextLo(),
            false,
            null,
            e0.i_2.c(-1455558014, PlotPanelCardChevron(chevron), composer),
            null,
            composer,
            12582912,
            364
        )
        DsControlsKt.DsMenu(
            menu,
            null,
            DsSupport.joinDescription("Panel options for ", panel.title),
            null,
            null,
            composer,
            0,
            26
        )
        impl.r(true)
    }
}
