package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsField

/** Note field of the new-note sheet. */
internal class BooksReaderKtPagedBody28_3(
    private val text: MutableState<String>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reads the current note text on each pass, so the field follows outside changes to
        // `text`.
        val note = text.value
        val textState = text
        // Built only once and keeps the first `text` holder, because no change of `text` is
        // checked here.
        val onChange = remember { { p1: String -> setNote(textState, p1) } }
        DsField(note, onChange, Modifier.fillMaxWidth(), "Your note")
    }

    companion object {
        /** Stores the edited note text. */
        private fun setNote(state: MutableState<String>, text: String) {
            state.value = text
        }
    }
}
