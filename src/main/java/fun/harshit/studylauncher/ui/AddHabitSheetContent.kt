/*
 * Renders the add-habit sheet body: a heading, a name field with an Add button, chips for
 * suggested ideas not yet in the store's habits, and a Done button. The name text lives in a
 * MutableState handed in from outside. It is read and written only through the two helper
 * functions, so the field, the Add button's enabled check and the add call all see the same value.
 * Both the Add button and each idea chip go through addHabitToStore with the same store, snack and
 * name state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

/**
 * Every read and write of the field text in this sheet goes through this pair of accessors over
 * the shared name state.
 */
internal fun addHabitSheetName(backing: MutableState<String>): String = backing.value

internal fun setAddHabitSheetName(backing: MutableState<String>, value: String) {
    backing.value = value
}

/** "Add a habit" sheet with a text field and a
 *  suggestion chip per idea not yet added. */
internal class AddHabitSheetContent(
    private val name: MutableState<String>,
    private val store: Store,
    private val snack: DsSnack,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Text("Add a habit", style = Ds.type.heading, modifier = Modifier.padding(bottom = Ds.space.s))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsField(
                value = addHabitSheetName(name),
                onValueChange = {
                    // Habit names are capped at 30 characters.
                    setAddHabitSheetName(name, it.take(30))
                },
                modifier = Modifier.weight(1f),
                label = "New habit…",
                singleLine = true,
            )
            // Add stays disabled while the text is empty or only whitespace, such as "   ", so
            // this button never passes a blank name to addHabitToStore.
            DsButton("Add", onClick = { addHabitFromName(name, store, snack) }, enabled = addHabitSheetName(name).isNotBlank(), style = DsButtonStyle.Tonal)
        }
        // The list is recomputed on each recomposition, so an idea drops out of the chips once the
        // store's habits contain it. When every idea has been added, the Ideas caption and the
        // chips are skipped.
        val ideas = HABIT_IDEAS.filterNot { it in store.habits }
        if (ideas.isNotEmpty()) {
            Text("Ideas", style = Ds.type.caption, color = textLo, modifier = Modifier.padding(top = Ds.space.m, bottom = Ds.space.xs))
            DsChipFlow {
                AddHabitSheetIdeas(name, ideas, store, snack)()
            }
        }
        DsButton("Done", onClick = onDismiss, style = DsButtonStyle.Ghost, modifier = Modifier.fillMaxWidth().padding(top = Ds.space.m))
    }

    private fun addHabitFromName(name: MutableState<String>, store: Store, snack: DsSnack) { addHabitToStore(store, snack, name, addHabitSheetName(name)) }
}
