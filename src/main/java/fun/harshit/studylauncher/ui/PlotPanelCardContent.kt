package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.s_2
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsExtraCKt
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSupport
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.Store
import z.z_2

// ── Card content ──────────────────────────────────────────────────────────
internal class PlotPanelCardContent(
    private val panel: PPanel,
    private val note: String,
    private val folded: Boolean,
    private val full: W.i0_2,
    private val foldState: W.i0_2,
    private val store: Store,
    private val foldKey: String,
    private val menu: List<DsMenuItem>,
    private val chevron: W.o1,
    private val h: Float,
    private val onEdit: () -> Unit,
    private val data: W.i0_2,
    private val tick: f0_2
) : (z_2, W.o_2, Int) -> Unit {

    override operator fun invoke(scope: z_2, composer: W.o_2, i: Int) {
        var i2 = i
        // When bits 1 and 2 are both clear, records the scope check: 4 if impl.g(scope) is true,
        // otherwise 2.
        if ((i2 and 6) == 0) {
            i2 = i2 or (if ((composer as s_2).g(scope)) 4 else 2)
        }
        // 0x13 keeps bits 0, 1 and 4. The early return needs exactly bits 1 and 4, so 18 or 22
        // qualify but 19 does not.
        if ((i2 and 0x13) == 18) {
            val impl = composer as s_2
            if (impl.D()) {
                impl.T()
                return
            }
        }
        val title = panel.title
        val modifier: i0.n_2 = i0.q_2.Companion
        val impl = composer as s_2
        impl.Z(-1386682224)
        var openFull = impl.P()
        if (openFull == W.n_2.b) {
            // Only ever sets full to true; nothing in this card sets it back.
            openFull = { setPlotPanelCardFull(full, true) }
            impl.j0(openFull)
        }
        val onOpenFull = openFull as () -> Unit
        impl.r(false)
        DsExtraCKt.CardHeader(
            title,
            DsComponentsKt.`dsPressable_RlTB8q0$default`(
                modifier,
                onOpenFull,
                false,
                Ds.shape.INSTANCE.getSmall(),
                null,
                "Open full screen",
                0.985f,
                null,
                null,
                202,
                null
            ),
            note,
            false,
            e0.i_2.c(
                1045333876,
                PlotPanelCardFoldButton(foldState, store, foldKey, folded, panel, menu, chevron),
                impl
            ),
            null,
            impl,
            24576,
            40
        )
        // The data body is shown only while the card is unfolded, entering and leaving with the
        // given motions.
        val visible = !folded
        val motion = Ds.motion.INSTANCE
        // The last flags keep bits 1 to 3 of i2 and add 0x180000. For example, i2 = 4 gives
        // 0x180004.
        androidx.compose.animation.a_2.b(
            scope,
            visible,
            null,
            DsSupport.motionEnter(motion, 0.0f, 2, s.A_2.a(motion.spatialDefault(), 14)),
            DsSupport.motionExit(motion, 2, s.A_2.e(motion.spatialDefault(), 14)),
            null,
            e0.i_2.c(-1179572822, PlotPanelCardDataBody(panel, h, onEdit, data, tick), impl),
            impl,
            i2 and 0xe or 0x180000,
            18
        )
    }
}
