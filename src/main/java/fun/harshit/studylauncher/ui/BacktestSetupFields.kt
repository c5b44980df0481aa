package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.dsDecimalKb
import androidx.compose.foundation.layout.ColumnScope

/**
 * The typed inputs of a backtest's setup: a chip row for market, interval and side,
 * then coin and start date, then fee and stop loss.
 */
internal class BacktestSetupFields(
    val market: MutableState<String>,
    val interval: MutableState<String>,
    val side: MutableState<String>,
    val symbol: MutableState<String>,
    val from: MutableState<String>,
    val fee: MutableState<String>,
    val stop: MutableState<String>,
) {
    @Composable
    operator fun invoke(tabs: ColumnScope) {
        // Market, interval and side sit above the typed fields. The same state holders this class
        // exposes are handed to the chip row, so chip taps write straight into them.
        DsChipRow { BacktestSetupChipRow(market, interval, side) }
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            // Both fields take weight 1, so each gets half of the row's width left after the
            // spacing.
            DsField(symbol.value, { setSymbol(symbol, it) }, Modifier.weight(1f), "Coin", singleLine = true)
            DsField(from.value, { setFrom(from, it) }, Modifier.weight(1f), "From (YYYY-MM-DD)", singleLine = true)
        }
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            DsField(fee.value, { setFee(fee, it) }, Modifier.weight(1f), "Fee % per trade", singleLine = true, keyboardOptions = dsDecimalKb)
            DsField(stop.value, { setStopLoss(stop, it) }, Modifier.weight(1f), "Stop loss % (0 = none)", singleLine = true, keyboardOptions = dsDecimalKb)
        }
    }

    companion object {
        /** Coin ticker typing: uppercase, letters and digits only, capped to 20 characters. */
        fun setSymbol(state: MutableState<String>, input: String) {
            // Uppercasing runs before filtering, and the cap comes last, so it counts only kept
            // characters: "btc/usdt" becomes "BTCUSDT".
            state.value = input.uppercase().filter { it.isLetterOrDigit() }.take(20)
        }

        /** Start-date typing, capped to 10 characters. */
        fun setFrom(state: MutableState<String>, input: String) {
            // Ten is the length of the YYYY-MM-DD hint. Only the length is limited here, not the
            // shape of the date.
            state.value = input.take(10)
        }

        /** Fee typing: digits and dots only, capped to 5 characters. */
        fun setFee(state: MutableState<String>, input: String) {
            // Signs, commas and spaces are dropped before the cap, so "0.075 %" keeps "0.075",
            // exactly five characters.
            state.value = input.filter { it.isDigit() || it == '.' }.take(5)
        }

        /** Stop-loss typing: digits and dots only, capped to 5 characters. */
        fun setStopLoss(state: MutableState<String>, input: String) {
            // The label treats 0 as no stop loss; this setter only trims the text.
            state.value = input.filter { it.isDigit() || it == '.' }.take(5)
        }
    }
}
