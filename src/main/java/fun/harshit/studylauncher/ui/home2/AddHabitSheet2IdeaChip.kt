/*
 * Shows one unselected chip for each suggested idea. Tapping a chip calls addHabitSheet2 with the
 * shared store, snack and name state, the same call the sheet's Add button makes.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsSnack

internal class AddHabitSheet2IdeaChip(
    private val ideas: List<String>,
    private val store: LifeData,
    private val snack: DsSnack,
    private val name: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        for (item in ideas) {
            DsChip(
                label = item,
                selected = false,
                onClick = { AddHabitSheet2IdeaChip.Companion.pickIdea(
                    item,
                    store,
                    snack,
                    name
                ) },
            )
        }
    }

    internal companion object {
        private fun pickIdea(
            idea: String,
            data: LifeData,
            snack: DsSnack,
            name: MutableState<String>
        ) {
            // The idea goes in as the last argument, where the Add button passes name.value, so
            // tapping a chip does not depend on what is typed in the field.
            addHabitSheet2(data, snack, name, idea)
        }
    }
}
