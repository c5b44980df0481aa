/*
 * Draws one chip for each (key, label) pair in kinds. Tapping a chip writes its key into kind, and
 * only the chip whose key matches is shown as selected.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

private class MissionEditorKindChips(private val kind: MutableState<String>) {
    @Composable
    operator fun invoke() {
        for ((k, label) in kinds) {
            DsChip(
                label,
                kind.value == k,
                { kind.value = k },
            )
        }
    }

}
