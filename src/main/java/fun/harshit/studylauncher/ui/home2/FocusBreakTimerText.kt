package `fun`.harshit.studylauncher.ui.home2

import S.T3_2
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsEnvKt
import `fun`.harshit.core.ds.DsTypeClarityKt

/** Countdown text (m:ss) in the center of the break ring. */
internal class FocusBreakTimerText(private val left: Long) : W4.f_2 {
    public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        invoke(p1 as z.t_2, p2 as W.o_2, (p3 as Number).toInt())
        return J4.H_2.a
    }

    public fun invoke(RingThin: z.t_2, composer: W.o_2, changed: Int) {
        if ((changed and 17) != 16 || !(composer as W.s_2).D()) {
            // Same m:ss format as the focus countdown. Example: 90 gives "1:30". The caller clamps
            // left to zero or more, so an overdue break shows "0:00".
            val text = String.format(
                "%d:%02d", left / 60,
                left % 60
            )
            T3_2.b(
                text, null,
                DsColorsKt.getTextHi(), 0L, null, null, null, 0L, null, null,
                0L, 0, false, 1, 0, null,
                DsTypeClarityKt.getFootnote(Ds.type).e(DsEnvKt.getDsTabular()),
                composer, 0, 3072, 57338
            )
            return
        }
        (composer as W.s_2).T()
    }
}
