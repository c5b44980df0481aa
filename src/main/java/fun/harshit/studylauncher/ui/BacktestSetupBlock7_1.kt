/*
 * Shows three segmented pickers bound to the market, interval and side states. Each selection is
 * written straight into its state, which recomposes the picker with the new choice.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsSegmented

/** Segmented pickers for market, candle interval and trade side. */
internal class BacktestSetupBlock7_1(
    private val marketState: MutableState<String>,
    private val intervalState: MutableState<String>,
    private val sideState: MutableState<String>,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Each change lambda is remembered against its state holder, so it is rebuilt only when a
        // different holder is passed in.
        DsSegmented(
            listOf(Pair("Binance", "Spot"), Pair("Binance Perp", "Perpetual")),
            marketState.value,
            remember(marketState) {
                { value: String -> marketState.value = value }
            },
        )
        DsSegmented(
            listOf(Pair("1d", "1d"), Pair("1h", "1h"), Pair("1m", "1m")),
            intervalState.value,
            remember(intervalState) {
                { value: String -> intervalState.value = value }
            },
        )
        DsSegmented(
            listOf(Pair("long", "Long"), Pair("short", "Short"), Pair("both", "Both")),
            sideState.value,
            remember(sideState) {
                { value: String -> sideState.value = value }
            },
        )
    }
}
