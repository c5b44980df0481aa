/*
 * Renders one chip per symbol and marks the chip equal to the current symbol as selected. Tapping
 * a chip stores its symbol in symbolState and sets backState to 0.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

internal class TradesSymbolChips(
    private val symbols: List<String>,
    private val symbol: String,
    private val symbolState: MutableState<String>,
    private val backState: MutableIntState,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        for (item in symbols) {
            val selected = item == symbol
            // Keying on item gives each chip its own remembered lambda; with symbols [A, B] and
            // symbol B, only B shows as selected until A is tapped.
            val onClick = remember(symbolState, item, backState) {
                {
                    symbolState.value = item
                    backState.intValue = 0
                }
            }
            DsChip(
                label = item,
                selected = selected,
                onClick = onClick,
            )
        }
    }
}
