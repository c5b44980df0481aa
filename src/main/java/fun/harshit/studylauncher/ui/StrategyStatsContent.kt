/*
 * Builds the expanded body of a strategy card from one PaperStrategy. A key-value grid of four
 * summary figures comes first. Below it is either a muted note that no trade is open or a chip row
 * with one pill per open position. Missing percentages show as a dash, so the grid still gets four
 * entries.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PaperStrategy

// Expanded StrategyCard body: stats grid, then open-position pills or a note when flat.
internal class StrategyStatsContent(private val strategy: PaperStrategy) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        Column(modifier = Modifier.fillMaxWidth().padding(top = Ds.space.M)) {
            // Null percentages render as "-". Otherwise String.format rounds half up and "%%" adds
            // a literal percent sign, so a winRatePct of 62.5 becomes "63%" and a maxDrawdownPct
            // of 12.34 becomes "12.3%". The decimal separator follows the default locale.
            val stats = listOf(
                "Winners" to (strategy.winRatePct?.let { String.format("%.0f%%", it) } ?: "-"),
                "Trades" to strategy.tradesCount.toString(),
                "Worst drop" to (strategy.maxDrawdownPct?.let { String.format("%.1f%%", it) } ?: "-"),
                "In market" to (strategy.exposurePct?.let { String.format("%.0f%%", it) } ?: "-"),
            )
            DsKeyValueGrid(items = stats, columns = 4)
            // An empty positions list means the strategy is flat, so the note takes the place of
            // an empty chip row.
            if (strategy.positions.isEmpty()) {
                Text(
                    text = "Flat, no open trade",
                    modifier = Modifier.padding(top = Ds.space.M),
                    color = textLo,
                    style = Ds.type.secondary
                )
            } else {
                DsChipRow(modifier = Modifier.padding(top = Ds.space.M)) {
                    // One pill per open position, in list order.
                    strategy.positions.forEach { pos -> PosPill(pos) }
                }
            }
        }
    }
}
