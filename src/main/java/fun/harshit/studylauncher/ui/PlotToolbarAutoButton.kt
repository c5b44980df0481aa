package `fun`.harshit.studylauncher.ui

import W.s_2
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsIcons

// Auto-refresh toggle; the icon is tinted violet while on.
internal class PlotToolbarAutoButton(
    private val auto: Boolean,
    private val onAuto: (Boolean) -> Unit
) : (W.o_2, Int) -> Unit {

    override operator fun invoke(composer: W.o_2, i: Int) {
        if ((i and 3) == 2) {
            val impl = composer as s_2
            if (impl.D()) {
                impl.T()
                return
            }
        }
        // The label reports the current state, for example auto = true gives "Auto refresh on".
        val label = "Auto refresh " + (if (auto) "on" else "off")
        val refreshIcon: v0.g_2 = DsIcons.INSTANCE.getRefresh()
        // The icon is violet only while auto is on.
        val tint = if (auto) DsColorsKt.getViolet() else DsColorsKt.getTextLo()
        val impl = composer as s_2
        impl.Z(-138160521)
        // Rebuilt whenever onAuto or auto changed, so a press always sends the opposite of the
        // shown state.
        val changed = impl.g(onAuto) or impl.h(auto)
        var toggle = impl.P()
        if (changed || toggle == W.n_2.b) {
            toggle = { onAuto(!auto) }
            impl.j0(toggle)
        }
        val onToggle = toggle as () -> Unit
        impl.r(false)
        DsComponentsKt.DsIconButton_mxsUjTo(
            onToggle,
            label,
            null,
            false,
            tint,
            false,
            null,
            null,
            refreshIcon,
            impl,
            0,
            236
        )
    }
}
