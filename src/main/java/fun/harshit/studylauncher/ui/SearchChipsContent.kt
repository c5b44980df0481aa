package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import `fun`.harshit.core.ds.CoreHelpers
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Store

/**
 * Chip row for the clipboard text: Open for links, Call for phone numbers, Search when it is
 * neither, and To-do in every case.
 */
internal class SearchChipsContent(
    private val isUrl: Boolean,
    private val ctx: Context,
    private val onClose: W4.a_2,
    private val isPhone: Boolean,
    private val onSetQuery: W4.c_2,
    private val store: Store,
    private val snack: DsSnack,
    private val clipDelegate: W.i0_2,
) : W4.f_2 {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any {
        invoke(
            p1 as z.p0_2,
            p2 as W.o_2,
            (p3 as Number).toInt(),
        )
        return J4.H_2.a
    }

    fun invoke(
        scope: z.p0_2,
        composer: W.o_2,
        changed: Int,
    ) {
        // When the changed flags report nothing new and the composer may skip, the previous output
        // is kept and nothing below runs.
        if ((changed and 0x11) == 16) {
            val skipping = composer as W.s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        val c = composer as W.s_2
        c.Z(1147365997)
        val empty = W.n_2.b
        if (isUrl) {
            c.Z(1147367019)
            val invalid = c.i(ctx) or c.g(onClose)
            var remembered = c.P()
            // The action is rebuilt only when ctx or onClose changed or nothing was stored yet;
            // otherwise the same instance is reused across recompositions.
            if (invalid || remembered === empty) {
                remembered = LaunchAndCloseAction2(ctx, onClose, clipDelegate, 0)
                c.j0(remembered)
            }
            c.r(false)
            DsComponentsKt.DsChip_cE_mTA8("Open", false, remembered as W4.a_2, null, null, null, false, null, c, 54, 248)
        }
        // This closes the group opened before the isUrl check whether or not the branch ran, so
        // every Z call stays paired with one r(false).
        c.r(false)
        c.Z(1147370751)
        if (isPhone) {
            c.Z(1147371835)
            val invalid = c.i(ctx) or c.g(onClose)
            var remembered = c.P()
            if (invalid || remembered === empty) {
                remembered = LaunchAndCloseAction2(ctx, onClose, clipDelegate, 1)
                c.j0(remembered)
            }
            c.r(false)
            DsComponentsKt.DsChip_cE_mTA8("Call", false, remembered as W4.a_2, null, null, null, false, null, c, 54, 248)
        }
        c.r(false)
        c.Z(1147377917)
        // Search is offered only when the clip is neither a link nor a phone number.
        val hasAction = isUrl || isPhone
        if (!hasAction) {
            c.Z(1147379404)
            val invalid = c.g(onSetQuery)
            var remembered = c.P()
            if (invalid || remembered === empty) {
                remembered = SearchFromClipAction(onSetQuery, clipDelegate)
                c.j0(remembered)
            }
            c.r(false)
            DsComponentsKt.DsChip_cE_mTA8("Search", false, remembered as W4.a_2, null, null, null, false, null, c, 54, 248)
        }
        c.r(false)
        c.Z(1147381772)
        // To-do is always shown and is rebuilt only when store or snack change.
        val invalid = c.i(store) or c.i(snack)
        var remembered = c.P()
        if (invalid || remembered === empty) {
            remembered = AddTodoAction(store, snack, clipDelegate, 2)
            c.j0(remembered)
        }
        c.r(false)
        DsComponentsKt.DsChip_cE_mTA8("To-do", false, remembered as W4.a_2, null, null, null, false, null, c, 54, 248)
    }

    companion object {
        @JvmStatic
        fun onOpen(context: Context, onClose: W4.a_2, clipDelegate: W.i0_2): J4.H_2 =
            openClipAsUrl(context, onClose, clipDelegate)

        @JvmStatic
        fun onCall(context: Context, onClose: W4.a_2, clipDelegate: W.i0_2): J4.H_2 =
            dialClipNumber(context, onClose, clipDelegate)

        @JvmStatic
        fun onTodo(clipDelegate: W.i0_2, store: Store, snack: DsSnack): J4.H_2 =
            addClipAsTodo(store, snack, clipDelegate)

        @JvmStatic
        fun onSearch(clipDelegate: W.i0_2, onSetQuery: W4.c_2): J4.H_2 =
            searchClipText(onSetQuery, clipDelegate)

        // Links without a scheme are opened over https.
        private fun openClipAsUrl(context: Context, onClose: W4.a_2, clipDelegate: W.i0_2): J4.H_2 {
            val hasScheme = e5.v_2.s0(SearchKt.`SearchResults$lambda$3`(clipDelegate), "http", false)
            val clip = SearchKt.`SearchResults$lambda$3`(clipDelegate)
            ThemeKt.openUrl(context, if (!hasScheme) CoreHelpers.concat("https://", clip) else clip)
            // The panel closes only after the URL has been handed off.
            onClose.invoke()
            return J4.H_2.a
        }

        // Only digits and '+' are handed to the dialer.
        private fun dialClipNumber(context: Context, onClose: W4.a_2, clipDelegate: W.i0_2): J4.H_2 {
            val clip: CharSequence = SearchKt.`SearchResults$lambda$3`(clipDelegate)
            val digits = StringBuilder()
            // For example, "+1 (555) 010-2030" dials "+15550102030". With no digit or '+' in the
            // clip, the dialer gets a bare "tel:".
            for (i in 0 until clip.length) {
                val ch = clip[i]
                if (Character.isDigit(ch) || ch == '+') {
                    digits.append(ch)
                }
            }
            val uri = Uri.parse("tel:" + digits.toString())
            // FLAG_ACTIVITY_NEW_TASK lets the dialer start from a context that is not an Activity.
            context.startActivity(Intent(Intent.ACTION_DIAL, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            onClose.invoke()
            return J4.H_2.a
        }

        private fun searchClipText(onSetQuery: W4.c_2, clipDelegate: W.i0_2): J4.H_2 {
            // Search only replaces the query and leaves the panel open.
            onSetQuery.invoke(SearchKt.`SearchResults$lambda$3`(clipDelegate))
            return J4.H_2.a
        }

        private fun addClipAsTodo(store: Store, snack: DsSnack, clipDelegate: W.i0_2): J4.H_2 {
            // Unlike Open and Call, adding a to-do keeps the panel open and confirms with a
            // snackbar.
            store.addTodo(SearchKt.`SearchResults$lambda$3`(clipDelegate))
            snack.say("Added to to-do")
            return J4.H_2.a
        }
    }
}
