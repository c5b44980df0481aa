package `fun`.harshit.studylauncher.ui

import J4.H_2
import W.i0_2
import W.o_2
import W.s_2
import W4.c_2
import W4.f_2
import `fun`.harshit.core.ds.DsComponentsKt
import z.z_2

/** Note field of the new-note sheet. */
internal class BooksReaderKtPagedBody28_3(
    private val text: i0_2
) : f_2 {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as z_2, p2 as o_2, (p3 as Number).toInt())
        return H_2.a
    }

    fun invoke(scope: z_2, composer: o_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val skipping = composer as s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        // Reads the current note text on each pass, so the field follows outside changes to
        // `text`.
        val note = BooksReaderKt.`PagedBody$lambda$263$lambda$257`(text)
        val s = composer as s_2
        s.Z(-1711456335)
        val textState = text
        var onChangeValue = s.P()
        // Built only once and keeps the first `text` holder, because no change of `text` is
        // checked here.
        if (onChangeValue == W.n_2.b) {
            onChangeValue = object : c_2 {
                override fun invoke(p1: Any?): Any? = setNote(textState, p1 as String?)
            }
            s.j0(onChangeValue)
        }
        val onChange = onChangeValue as c_2
        s.r(false)
        DsComponentsKt.DsField(note, onChange, androidx.compose.foundation.layout.c_2.d(i0.q_2.Companion, 1.0f),
            "Your note", null, null, null, null, false, 0, 0, null, null, null, false, false, false, null, false,
            false, false, null, s, 3504, 0, 0, 4194288)
    }

    companion object {
        /** Stores the edited note text. */
        private fun setNote(state: i0_2, text: String?): H_2 {
            BooksReaderKt.`PagedBody$lambda$263$lambda$258`(state, text)
            return H_2.a
        }
    }
}
