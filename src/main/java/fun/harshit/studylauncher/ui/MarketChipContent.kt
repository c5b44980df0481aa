package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Markets

/**
 * One row of select-chips, one per entry of [Markets.MARKETS]; the chip for [market] is shown selected and
 * tapping a chip reports its market to [onMarket].
 */
internal class MarketChipContent(
    private val market: String,
    private val onMarket: (String) -> Unit,
) {
    @Composable operator fun invoke(scope: RowScope) {
        for (m in Markets.MARKETS) {
            // The click lambda is remembered per (onMarket, m), so each chip keeps the same
            // handler across recompositions and gets a new one only when the callback or that
            // chip's market changes.
            DsChip(
                label = m,
                selected = (market == m),
                onClick = remember(onMarket, m) { { onMarket(m) } },
            )
        }
    }
}
