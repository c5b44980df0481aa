/*
 * Renders the quick journal card. It has a single-line field bound to textDelegate and a Save
 * button that passes the text to the store and empties the field. Below them are rows for the
 * first five strings in shown. Each row's close button comes from Journal2RowTrailingLambda, which
 * hands the full entry string to removal with an undo message made from the entry's title part.
 * The caller owns the text state, so typing and saving both write through that shared
 * MutableState.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.ui.DeferredDelete

/** Quick journal with recent entries. */
class Journal2Lambda(
    private val shown: List<String>,
    private val textDelegate: MutableState<String>,
    private val store: LifeData,
    private val removal: DeferredDelete<String>,
) {
    private fun saveJournalBody(
        data: LifeData,
        text: MutableState<String>,
    ) {
        // The text is read before the next line clears it; swapping the two steps would save an
        // empty string.
        data.addJournal(text.value)
        text.value = ""
    }

    private fun setJournalTextBody(text: MutableState<String>, s: String) {
        text.value = s
    }

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(Ds.space.m),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsField(
                textDelegate.value,
                { setJournalTextBody(textDelegate, it) },
                Modifier.weight(1f),
                placeholder = "One line about today",
                maxLines = 1,
            )
            DsButton(
                "Save",
                { saveJournalBody(store, textDelegate) },
                style = DsButtonStyle.Tonal,
                enabled = !textDelegate.value.isBlank(),
            )
        }
        // Up to five entries, each split at the arrow into title and subtitle.
        for (entry in shown.take(5)) {
            // If an entry has no arrow, substringAfter and substringBefore both return the whole
            // string, so the title and subtitle show the same text.
            DsGroupRow(
                title = entry.substringAfter('\u2192'),
                subtitle = entry.substringBefore('\u2192'),
                trailing = { Journal2RowTrailingLambda(removal, entry)() },
            )
        }
    }
}

/** The button that ends a journal row: it asks [removal] to delete [entry], with undo. */
internal class Journal2RowTrailingLambda(
    private val removal: DeferredDelete<String>,
    private val entry: String,
) {
    @Composable
    operator fun invoke() {
        // The message shows only the part after the arrow, while the whole entry string is what
        // gets passed for deletion.
        DsIconButton(
            onClick = { removal.delete(entry, "Removed \"" + entry.substringAfter('\u2192') + "\"") },
            contentDescription = "Delete this entry",
            icon = DsIcons.close,
            tint = textLo,
        )
    }
}
