package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.s_2
import W.y0_2
import `fun`.harshit.studylauncher.data.PPanel
import s.r_2

// Column holding the panel body shown while the card is unfolded.
internal class PlotPanelCardDataBody(
    private val panel: PPanel,
    private val h: Float,
    private val onEdit: () -> Unit,
    private val data: W.i0_2,
    private val tick: f0_2
) : (r_2, W.o_2, Int) -> Unit {

    override operator fun invoke(scope: r_2, composer: W.o_2, i: Int) {
        val modifier: i0.n_2 = i0.q_2.Companion
        val arrangement: z.f_2 = z.l_2.c
        val measurePolicy: z.y_2 = z.x_2.a(arrangement, i0.b_2.n, composer, 0)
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
        // Read on every pass, outside the cached block, so the body always gets the current data.
        val panelData = plotPanelCardData(data)
        impl.Z(1575708873)
        var refresh = impl.P()
        if (refresh == W.n_2.b) {
            // Built only while the slot still holds W.n_2.b, so it keeps the tick it first
            // captured. Each press adds one, for example 3 becomes 4.
            refresh = { setPlotPanelCardTick(tick, plotPanelCardTick(tick) + 1) }
            impl.j0(refresh)
        }
        val onRefresh = refresh as () -> Unit
        impl.r(false)
        // h is passed through unchanged, so this body takes its height from the card rather than
        // the screen.
        PanelBody(panel, panelData, h, onEdit, onRefresh, composer, 24576)
        impl.r(true)
    }
}
