/*
 * Renders the scratchpad card: a header whose menu copies or clears the note, above a multi-line
 * field bound to a caller-owned text state. Only Clear and its undo write the store key "scratch"
 * here; typing just updates the state.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Graph

@Composable
private fun ScratchpadCardContent(text: MutableState<String>, context: Context, snack: DsSnack) {
    // Clear does nothing when the text is blank, including whitespace only, so no undo snack
    // appears for an empty note.
    CardHeader(
        title = "Scratchpad",
        icon = DsIcons.edit,
        trailing = {
            DsMenu(listOf(
                DsMenuItem("Copy", { copyText(context, snack, text.value) }),
                DsMenuItem("Clear", {
                    // Clearing is undoable: the undo restores both the field and the stored copy.
                    if (text.value.isNotBlank()) { val was = text.value; text.value = ""; Graph.store.kvPut("scratch", ""); snack.undo("Scratchpad cleared") { text.value = was; Graph.store.kvPut("scratch", was) } }
                }, destructive = true, icon = DsIcons.delete),
            ))
        },
    )
    // Input is cut to its first 8000 characters, so an oversized paste is truncated. The field's
    // own clear button is off, which leaves the menu's undoable Clear as the only clear action.
    DsField(text.value, { text.value = it.take(8000) }, modifier = Modifier.fillMaxWidth(), minLines = 3, maxLines = 10,
        placeholder = "Jot anything. It saves as you type.", clearable = false)
}
