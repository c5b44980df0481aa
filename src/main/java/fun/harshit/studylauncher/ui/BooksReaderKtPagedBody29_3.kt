package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.LocalBook

/**
 * Editor sheet for an existing highlight: colour chips, a note field and a remove action.
 */
internal class BooksReaderKtPagedBody29_3(
    private val text: MutableState<String>,
    private val local: LocalBook,
    private val id: String,
    private val color: MutableIntState,
    private val annos: MutableState<List<Anno>>,
    private val annoEdit: MutableState<Anno?>
) {

    /**
     * Displays a row of highlight color chips, a note text field bound to `text`, and a "Remove highlight" button.
     *
     * When the remove button is pressed, removes the highlight for `local`/`id`, updates `annos`, and dismisses `annoEdit`.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The chip row uses the same `color` holder that the remove path leaves unchanged.
        DsChipRow { BooksReaderKtPagedBody29_3_1(color).invoke(this) }
        val note = text.value
        val textState = text
        // Rebuilt when `text` changes, so edits never go to an older holder.
        val onChange = remember(textState) { { p1: String -> setNote(textState, p1) } }
        val modifier = Modifier
        DsField(note, onChange, modifier.fillMaxWidth(), "Note")
        // Only the book and the highlight id are compared; `annos` and `annoEdit` keep their first
        // captured holders.
        val book = local
        val highlightId = id
        val annosState = annos
        val editState = annoEdit
        val onRemove = remember(book, highlightId) { { removeHighlight(book, highlightId, annosState, editState) } }
        // Removal does not ask for confirmation; one tap clears the highlight and closes the
        // editor.
        DsButton("Remove highlight", onRemove, modifier.fillMaxWidth(), DsButtonStyle.Danger)
    }

    companion object {
        /**
         * Update the note text state with the provided value.
         *
         * @param text The new string to store into the state variable.
         */
        private fun setNote(state: MutableState<String>, text: String) {
            state.value = text
        }

        /**
         * Removes the annotation with the given id from the local book, updates the annotations list state, and clears the annotation editor state.
         *
         * @param book The book from which the annotation is removed.
         * @param highlightId The annotation identifier to remove.
         * @param annos State holder for the reader's list of annotations; updated to reflect the removal.
         * @param annoEdit State holder representing the currently edited annotation; set to `null` to close the editor.
         */
        private fun removeHighlight(book: LocalBook, highlightId: String, annos: MutableState<List<Anno>>, annoEdit: MutableState<Anno?>) {
            // Annotations are updated first, and the editor is cleared only afterwards.
            annos.value = BookAnnos.remove(book.id, highlightId)
            annoEdit.value = null
        }
    }
}
