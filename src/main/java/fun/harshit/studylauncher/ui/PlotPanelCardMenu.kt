package `fun`.harshit.studylauncher.ui

import K4.t_2
import W.f0_2
import W.s_2
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsControlsKt
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem

// Refresh button followed by the panel menu without its first item.
internal class PlotPanelCardMenu(
    private val menu: List<DsMenuItem>,
    private val tick: f0_2
) : (z.p0_2, W.o_2, Int) -> Unit {

    override operator fun invoke(scope: z.p0_2, composer: W.o_2, i: Int) {
        // Returns early only when bit 4 is set, bit 0 is clear and impl.D() is true. For example,
        // 16 qualifies but 17 does not.
        if ((i and 0x11) == 16) {
            val impl = composer as s_2
            if (impl.D()) {
                impl.T()
                return
            }
        }
        val impl = composer as s_2
        impl.Z(-1386647797)
        var refresh = impl.P()
        if (refresh == W.n_2.b) {
            // Cached once with the first tick it sees; each press raises the tick by one.
            refresh = { setPlotPanelCardTick(tick, plotPanelCardTick(tick) + 1) }
            impl.j0(refresh)
        }
        val onRefresh = refresh as () -> Unit
        impl.r(false)
        DsComponentsKt.DsIconButton_mxsUjTo(
            onRefresh,
            "Refresh now",
            null,
            false,
            0L,
            false,
            null,
            null,
            DsIcons.INSTANCE.getRefresh(),
            impl,
            54,
            252
        )
        // The menu list goes through t_2.p0 with 1 before display, after the refresh button in the
        // row.
        DsControlsKt.DsMenu(
            t_2.p0(menu, 1),
            null,
            null,
            null,
            null,
            impl,
            0,
            30
        )
    }
}
