package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.data.Store

// Header action of the journal card: saves the typed line, then clears the field.
internal class JournalSaveButton(
    private val store: Store,
    private val text: MutableState<String>,
)
{

    /**
     * Disabled while the field is empty or whitespace only, so blank lines never reach addJournal.
     * The text is saved before the field is cleared.
     */
    @Composable
    operator fun invoke()
    {
        DsButton(
            text = "Save",
            onClick = {
                store.addJournal(text.value)
                text.value = ""
            },
            style = DsButtonStyle.Tonal,
            enabled = !text.value.isBlank(),
        )
    }
}
