/*
 * Draws the mode editor's action buttons and deletes modes with an undo. "Add an app" only sets
 * pickFor for the caller to act on. Clear empties the extra-app list. Delete saves the mode list
 * without any entry of that name, bumps tick, closes the editor by clearing editing, and offers an
 * undo.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Mode
import `fun`.harshit.studylauncher.Modes

@Composable
fun ModeEditorActions(
    extra: MutableState<List<String>>, mode: Mode, modes: List<Mode>, snack: DsSnack,
    pickFor: MutableState<Boolean>, tick: MutableState<Int>, editing: MutableState<Mode?>,
) {
    DsButton(
        "Add an app",
        onClick = { pickFor.value = true },
        style = DsButtonStyle.Tonal,
    )
    if (extra.value.isNotEmpty()) {
        DsButton(
            "Clear",
            onClick = { extra.value = emptyList() },
            style = DsButtonStyle.Ghost,
        )
    }
    if (!mode.name.isBlank()) {
        DsButton(
            "Delete",
            onClick = { deleteMode(modes, snack, mode, tick, editing) },
            style = DsButtonStyle.Danger,
        )
    }
}

/**
 * Entries are matched by name, so every mode sharing this name is removed.
 */
private fun deleteMode(modes: List<Mode>, snack: DsSnack, mode: Mode, tick: MutableState<Int>, editing: MutableState<Mode?>) {
    Modes.save(modes.filter { it.name != mode.name })
    tick.value++; editing.value = null
    // Undo saves the list exactly as it was passed in, which puts the deleted mode back at its old
    // position, and bumps tick again.
    snack.undo("Deleted ${mode.name} mode") { Modes.save(modes); tick.value++ }
}
