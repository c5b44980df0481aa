/*
 * Draws one unselected chip for each idea string it is given; the caller does the filtering.
 * Tapping a chip passes that idea's text straight to addHabitToStore along with the shared name
 * state, without going through the text field.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Store

/** Ideas not already added, shown as one-tap suggestion chips. */
internal class AddHabitSheetIdeas(
    private val name: MutableState<String>,
    private val ideas: List<String>,
    private val store: Store,
    private val snack: DsSnack,
) {
    @Composable
    operator fun invoke() {
        ideas.forEach { idea ->
            DsChip(
                label = idea,
                selected = false,
                onClick = { addHabit(idea) },
            )
        }
    }

    private fun addHabit(idea: String) { addHabitToStore(store, snack, name, idea) }
}
