/*
 * Draws one chip per output line of an indicator, labelled from inf.lines. The chosen line is kept
 * as its position in shared state, so exactly the chip whose index matches is shown as on.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

private class OperandPickerLineChips(
    private val inf: IndInfo,
    private val lineDelegate: MutableState<Int>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        for ((index, label) in inf.lines.withIndex()) {
            val on = lineDelegate.value == index
            // Keyed on index so each chip's lambda writes its own position.
            val onClick = remember(index) {
                {
                    lineDelegate.value = index
                }
            }
            DsChip(label, on, onClick)
        }
    }
}

/** One chip per output line of the indicator. */
@Composable
internal fun RowScope.LineChips(inf: IndInfo, line: MutableState<Int>) {
    OperandPickerLineChips(inf, line)(this)
}
