/*
 * Sends the leg at page, and its symbol, to TradesChartPanel and writes the picked trade id back
 * into selTrade. The page must be a valid index into legs, or the lookup throws.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.PaperLeg
import `fun`.harshit.studylauncher.data.PaperStrategy
import `fun`.harshit.studylauncher.data.PaperTrade

/** Trades chart for the leg at [page]; picking a trade updates [selTrade]. */
@Composable
internal fun StrategyDetailTradesContent(
	page: Int,
	strategy: PaperStrategy,
	full: PaperStrategy,
	trades: List<PaperTrade>,
	legs: List<PaperLeg>,
	selTrade: MutableState<String?>,
) {
	TradesChartPanel(
		strategy,
		full,
		trades,
		selTrade.value,
		legs[page].symbol,
		legs[page],
		true,
	) { selTrade.value = it }
}
