package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.s_2
import android.content.res.Configuration
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.studylauncher.data.PPanel

// Update caption followed by the panel body sized to 55% of the screen height.
internal class PlotPanelCardNarrowBody(
    private val upd: String?,
    private val panel: PPanel,
    private val onEdit: () -> Unit,
    private val data: W.i0_2,
    private val tick: f0_2
) : (W.o_2, Int) -> Unit {

    override operator fun invoke(composer: W.o_2, i: Int) {
        if ((i and 3) == 2) {
            val impl = composer as s_2
            if (impl.D()) {
                impl.T()
                return
            }
        }
        val impl = composer as s_2
        // The optional caption sits inside this Z and r(false) bracket. r(false) follows the if,
        // so it runs whether or not upd is null.
        impl.Z(1706060952)
        // A null upd draws no caption, but the panel body below still shows.
        if (upd != null) {
            // "tnum" requests tabular figures, so every digit keeps one width.
            val style: P0.W_2 = P0.W_2.b(
                Ds.type.INSTANCE.getCaption(),
                0L,
                0L,
                null,
                null,
                "tnum",
                0L,
                0L,
                null,
                null,
                16777151
            )
            val textLo = DsColorsKt.getTextLo()
            val modifier: i0.q_2 = androidx.compose.foundation.layout.a_2.n(
                i0.q_2.Companion,
                0.0f,
                0.0f,
                0.0f,
                Ds.space.INSTANCE.getS_D9Ej5fM(),
                7
            )
            S.T3_2.b(
                upd,
                modifier,
                textLo,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                style,
                impl,
                0,
                0,
                65528
            )
        }
        impl.r(false)
        // Throws ClassCastException if the composition local does not hold a Configuration.
        val screenHeightDp = (impl.l(AndroidCompositionLocals_androidKt.a) as Configuration).screenHeightDp
        val panelData = plotPanelCardData(data)
        // Height follows the screen, not the card: 0.55 × 800 dp = 440.
        val height = 0.55f * screenHeightDp
        impl.Z(1706070762)
        var refresh = impl.P()
        if (refresh == W.n_2.b) {
            refresh = { setPlotPanelCardTick(tick, plotPanelCardTick(tick) + 1) }
            impl.j0(refresh)
        }
        val onRefresh = refresh as () -> Unit
        impl.r(false)
        PanelBody(panel, panelData, height, onEdit, onRefresh, impl, 24576)
    }
}
