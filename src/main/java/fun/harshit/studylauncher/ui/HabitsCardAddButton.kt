/*
 * A filled plus icon button that sets the adding flag it was given to true when tapped. The flag
 * is a MutableState owned outside, and nothing in this file sets it back to false.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons

private fun setHabitsCardAdding(backing: MutableState<Boolean>, value: Boolean) {
    backing.value = value
}

/** `+` button that switches the habits card into adding a habit. */
private class HabitsCardAddButton(
    private val adding: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        DsIconButton(onClick = { openAddHabit(adding) }, contentDescription = "Add a habit", filled = true, icon = DsIcons.add)
    }

    private fun openAddHabit(adding: MutableState<Boolean>) { setHabitsCardAdding(adding, true) }
}
