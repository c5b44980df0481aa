/*
 * Builds the journal card: a header whose Save action and the text field share one MutableState,
 * then a list of saved entries. Typing writes to that state, and JournalSaveButton reads it and
 * clears it after saving, so the field and the button stay in step. An entry with no '→' returns
 * itself from both substring calls, so its full text shows as both title and subtitle.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.studylauncher.data.Store

internal class JournalCardContent(
    private val text: MutableState<String>,
    private val shown: List<String>,
    private val store: Store,
    private val removal: DeferredDelete<String>,
)
{

    @Composable
    operator fun invoke(scope: ColumnScope)
    {
        CardHeader(
            title = "Journal",
            trailing = { JournalSaveButton(store, text)() },
        )
        DsField(
            value = text.value,
            onValueChange = {
                text.value = it
            },
            modifier = Modifier.fillMaxWidth(1.0f),
            placeholder = "One line about today…",
            minLines = 2,
        )
        // The note appears only for an empty list; otherwise the loop below draws up to five rows.
        if (shown.isEmpty()) {
            CardNote(
                text = "Nothing written yet. One honest line a day adds up.",
                modifier = Modifier.padding(top = Ds.space.s),
            )
        }
        // At most five entries, each split at the arrow into two lines
        shown.take(5).forEach { entry ->
            CardLine(
                title = entry.substringBefore('→', entry),
                subtitle = entry.substringAfter('→', entry),
                trailing = { JournalEntryDeleteIcon(removal, entry)() },
            )
        }
    }
}
