package `fun`.harshit.studylauncher.ui

import J4.H_2
import W.f0_2
import W.o_2
import W.s_2
import W4.a_2
import W4.f_2
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.studylauncher.data.BookThemes

/** Row of chips, one per highlight colour; the chosen one is selected. */
internal class BooksReaderKtPagedBody29_3_1(private val color: f0_2) : f_2 {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as z.p0_2, p2 as o_2, (p3 as Number).toInt())
        return H_2.a
    }

    fun invoke(scope: z.p0_2, composer: o_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val skipping = composer as s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        val highlightNames = BookThemes.INSTANCE.highlightNames
        val colorState = color
        highlightNames.forEachIndexed { index, item ->
            val name = item as String
            // Exactly one chip is selected when the stored colour is a valid palette index, and
            // none when it is out of range.
            val selected = BooksReaderKt.`PagedBody$lambda$275$lambda$269`(colorState) == index
            val s = composer as s_2
            s.Z(1666100207)
            // Rebuilt when the colour holder or the index changes, so each click writes its own
            // index into the current holder.
            val inputsChanged = s.g(colorState) or s.e(index)
            var onClickValue = s.P()
            if (inputsChanged || onClickValue == W.n_2.b) {
                onClickValue = object : a_2 {
                    override fun invoke(): Any? = pickColor(index, colorState)
                }
                s.j0(onClickValue)
            }
            val onClick = onClickValue as a_2
            s.r(false)
            // `highlight` is indexed in step with `highlightNames`, so both lists must have the
            // same length and order.
            val chipColor = p0.p0_2.c((BookThemes.INSTANCE.highlight[index] as Number).toInt())
            DsComponentsKt.DsChip_cE_mTA8(name, selected, onClick, null, null, p0.B_2(chipColor), false, null, s, 0, 216)
        }
    }

    companion object {
        /**
         * Update the stored color value.
         *
         * @param index The index of the selected color in the highlight palette to set as the current color.
         */
        private fun pickColor(index: Int, color: f0_2): H_2 {
            BooksReaderKt.`PagedBody$lambda$275$lambda$270`(color, index)
            return H_2.a
        }
    }
}
