/*
 * Draws one chip per entry of PRICES. Tapping a chip finishes the pick at once by passing
 * px(label) to onDone, so no chip is ever shown as selected.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

private class OperandPickerPriceChips(
    private val onDone: (Operand) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        for (label in PRICES) {
            // Keyed on onDone as well, so a new callback from the caller replaces the stale one.
            val onClick = remember(onDone, label) {
                { onDone(px(label)) }
            }
            DsChip(label, false, onClick)
        }
    }
}

/** One chip per candle field. */
@Composable
internal fun ChipRow(onDone: (Operand) -> Unit) {
    OperandPickerPriceChips(onDone)()
}
