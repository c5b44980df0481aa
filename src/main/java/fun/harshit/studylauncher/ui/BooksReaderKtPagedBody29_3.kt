package `fun`.harshit.studylauncher.ui

import J4.H_2
import W.f0_2
import W.i0_2
import W.o_2
import W.s_2
import W4.a_2
import W4.c_2
import W4.f_2
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.LocalBook
import z.z_2

/**
 * Editor sheet for an existing highlight: colour chips, a note field and a remove action.
 */
internal class BooksReaderKtPagedBody29_3(
    private val text: i0_2,
    private val local: LocalBook,
    private val id: String,
    private val color: f0_2,
    private val annos: i0_2,
    private val annoEdit: i0_2
) : f_2 {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as z_2, p2 as o_2, (p3 as Number).toInt())
        return H_2.a
    }

    /**
     * Displays a row of highlight color chips, a note text field bound to `text`, and a "Remove highlight" button.
     *
     * When the remove button is pressed, removes the highlight for `local`/`id`, updates `annos`, and dismisses `annoEdit`.
     */
    fun invoke(scope: z_2, composer: o_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val skipping = composer as s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        // The chip row uses the same `color` holder that the remove path leaves unchanged.
        DsComponentsKt.DsChipRow(null, e0.i_2.c(1074656980, BooksReaderKtPagedBody29_3_1(color), composer),
            composer, 48, 1)
        val note = BooksReaderKt.`PagedBody$lambda$275$lambda$266`(text)
        val s = composer as s_2
        s.Z(-1711430319)
        val textChanged = s.g(text)
        val textState = text
        var onChangeValue = s.P()
        val empty = W.n_2.b
        // Rebuilt when `text` changes, so edits never go to an older holder.
        if (textChanged || onChangeValue == empty) {
            onChangeValue = object : c_2 {
                override fun invoke(p1: Any?): Any? = setNote(textState, p1 as String?)
            }
            s.j0(onChangeValue)
        }
        val onChange = onChangeValue as c_2
        s.r(false)
        val modifier = i0.q_2.Companion
        DsComponentsKt.DsField(note, onChange, androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), "Note", null,
            null, null, null, false, 0, 0, null, null, null, false, false, false, null, false, false, false, null, s,
            3456, 0, 0, 4194288)
        s.Z(-1711427041)
        // Only the book and the highlight id are compared; `annos` and `annoEdit` keep their first
        // captured holders.
        val inputsChanged = s.i(local) or s.g(id)
        val book = local
        val highlightId = id
        val annosState = annos
        val editState = annoEdit
        var onRemoveValue = s.P()
        if (inputsChanged || onRemoveValue == empty) {
            onRemoveValue = object : a_2 {
                override fun invoke(): Any? = removeHighlight(book, highlightId, annosState, editState)
            }
            s.j0(onRemoveValue)
        }
        val onRemove = onRemoveValue as a_2
        s.r(false)
        // Removal does not ask for confirmation; one tap clears the highlight and closes the
        // editor.
        DsComponentsKt.DsButton("Remove highlight", onRemove, androidx.compose.foundation.layout.c_2.d(modifier, 1.0f),
            DsButtonStyle.Danger, null, false, null, null, s, 3462, 240)
    }

    companion object {
        /**
         * Update the note text state with the provided value.
         *
         * @param text The new string to store into the state variable.
         */
        private fun setNote(state: i0_2, text: String?): H_2 {
            BooksReaderKt.`PagedBody$lambda$275$lambda$267`(state, text)
            return H_2.a
        }

        /**
         * Removes the annotation with the given id from the local book, updates the annotations list state, and clears the annotation editor state.
         *
         * @param book The book from which the annotation is removed.
         * @param highlightId The annotation identifier to remove.
         * @param annos State holder for the reader's list of annotations; updated to reflect the removal.
         * @param annoEdit State holder representing the currently edited annotation; set to `null` to close the editor.
         */
        private fun removeHighlight(book: LocalBook, highlightId: String, annos: i0_2, annoEdit: i0_2): H_2 {
            // Annotations are updated first, and the editor is cleared only afterwards.
            BooksReaderKt.`PagedBody$lambda$129`(annos, BookAnnos.INSTANCE.remove(book.id, highlightId))
            BooksReaderKt.`PagedBody$lambda$147`(annoEdit, null)
            return H_2.a
        }
    }
}
