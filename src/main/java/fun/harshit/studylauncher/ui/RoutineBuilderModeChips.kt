/*
 * Draws one chip for every mode returned by Modes.all(). A chip is selected when its name equals
 * the shared modeName state, and tapping it writes that mode's name back.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.Mode
import `fun`.harshit.studylauncher.Modes

/** One chip per mode; the chip whose name matches the current mode is selected. */
internal class RoutineBuilderModeChips(val modeName: MutableState<String>) {
    @Composable
    operator fun invoke() {
        for (m in Modes.all()) {
            val n = m.name
            DsChip(
                label = n,
                selected = modeName.value == n,
                onClick = { selectMode(m, modeName) },
                leading = m.emoji,
            )
        }
    }

    private companion object {
        /**
         * Selection is stored by name, so two modes sharing a name would both appear selected.
         */
        private fun selectMode(m: Mode, modeName: MutableState<String>) { modeName.value = m.name }
    }
}
