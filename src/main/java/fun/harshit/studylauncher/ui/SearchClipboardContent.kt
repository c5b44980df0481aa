package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Store
import java.util.regex.Pattern

/**
 * Shows the clipboard text under a caption, followed by the chips that act on it.
 */
internal class SearchClipboardContent(
    private val clipDelegate: W.i0_2,
    private val ctx: Context,
    private val onClose: W4.a_2,
    private val onSetQuery: W4.c_2,
    private val store: Store,
    private val snack: DsSnack,
) : W4.f_2 {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any {
        invoke(
            p1 as z.z_2,
            p2 as W.o_2,
            (p3 as Number).toInt(),
        )
        return J4.H_2.a
    }

    fun invoke(
        scope: z.z_2,
        composer: W.o_2,
        changed: Int,
    ) {
        if ((changed and 0x11) == 16) {
            val skipping = composer as W.s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        val pattern = Pattern.compile("^(https?://\\S+|[\\w-]+(\\.[\\w-]+)+(/\\S*)?)$")
        val input = SearchKt.`SearchResults$lambda$3`(clipDelegate)
        val isUrl = pattern.matcher(input).matches()
        val text = SearchKt.`SearchResults$lambda$3`(clipDelegate)
        var digitCount = 0
        var index = 0
        while (index < text.length) {
            if (Character.isDigit(text[index])) {
                digitCount++
            }
            index++
        }
        // A phone number has at least 8 digits and nothing but digits and "+- ()".
        var isPhone = false
        // For example, "+1 (555) 010-2030" has 11 digits and passes, while "call 5550102030" fails
        // on its letters.
        if (digitCount >= 8) {
            val candidate = SearchKt.`SearchResults$lambda$3`(clipDelegate)
            isPhone = true
            var i = 0
            while (i < candidate.length) {
                val ch = candidate[i]
                if (!Character.isDigit(ch) && !e5.o_2.A0("+- ()", ch)) {
                    isPhone = false
                    break
                }
                i++
            }
        }
        val caption = Ds.type.caption
        S.T3_2.b("From your clipboard", null, DsColorsKt.getTextLo(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, caption, composer, 6, 0, 65530)
        S.T3_2.b(e5.o_2.j1(140, SearchKt.`SearchResults$lambda$3`(clipDelegate)), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 3, 0, null, Ds.type.body, composer, 0, 3072, 57342)
        DsComponentsKt.DsChipRow(
            androidx.compose.foundation.layout.a_2.n(i0.q_2.Companion, 0.0f, Ds.space.s, 0.0f, 0.0f, 13),
            e0.i_2.c(-217020397, SearchChipsContent(isUrl, ctx, onClose, isPhone, onSetQuery, store, snack, clipDelegate), composer),
            composer,
            48,
            0,
        )
    }
}
