/*
 * Lays out the body of the add-habit sheet inside a caller's ColumnScope. It has a name field
 * capped at 30 characters with an Add button, chips for the HABIT_IDEAS entries not yet in
 * store.habits, and a Done button that only calls onDismiss. Both the Add button and the chips go
 * through addHabitSheet2 with the same name state and store, so typed and suggested habits take
 * one path.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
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
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title3

internal class AddHabitSheet2Content(
    private val onDismiss: () -> Unit,
    private val name: MutableState<String>,
    private val store: LifeData,
    private val snack: DsSnack,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text(
            text = "Add a habit",
            modifier = Modifier.padding(bottom = Ds.space.s),
            color = textHi,
            style = Ds.type.title3,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsField(
                value = name.value,
                onValueChange = { value -> AddHabitSheet2Content.Companion.openName(name, value) },
                modifier = Modifier.weight(1f),
                placeholder = "New habit",
            )
            DsButton(
                text = "Add",
                onClick = { AddHabitSheet2Content.Companion.addFromName(store, snack, name) },
                style = DsButtonStyle.Tonal,
                enabled = !name.value.isBlank(),
            )
        }
        // Only suggest ideas that are not already habits
        val ideas = HABIT_IDEAS.filter { !store.habits.contains(it) }
        // When every idea is already a habit, the filtered list is empty, and both the Ideas label
        // and the chip flow are skipped instead of leaving an empty heading.
        if (!ideas.isEmpty()) {
            Text(
                text = "Ideas",
                modifier = Modifier.padding(top = Ds.space.m, bottom = Ds.space.xs),
                color = textLo,
                style = Ds.type.footnote,
            )
            DsChipFlow {
                // The chip renderer is rebuilt from the current filtered list on each
                // recomposition, so an idea drops out of the chips once store.habits contains it
                // and this content recomposes.
                AddHabitSheet2IdeaChip(ideas, store, snack, name)()
            }
        }
        DsButton(
            text = "Done",
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.m),
            style = DsButtonStyle.Ghost,
        )
    }

    internal companion object {
        private fun openName(name: MutableState<String>, value: String) {
            // take(30) keeps at most the first 30 characters. A pasted 45-character string is
            // stored as its first 30, and shorter input is kept whole.
            name.value = value.take(30)
        }

        private fun addFromName(data: LifeData, snack: DsSnack, name: MutableState<String>) {
            // Passes the current field text as the habit name. The blank check is done only by the
            // button's enabled flag, not here.
            addHabitSheet2(data, snack, name, name.value)
        }
    }
}
