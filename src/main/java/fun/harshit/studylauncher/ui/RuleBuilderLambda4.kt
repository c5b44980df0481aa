/*
 * Edits a strategy's trade direction and its stop loss and take profit percentages, writing
 * straight into three MutableState<String> holders owned by the caller. The values stay as text,
 * and this function neither parses nor range-checks them.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSegmented

/** Trade direction, stop loss and take profit controls. */
@Composable
internal fun StopTargetEditor(
    side: MutableState<String>,
    stop: MutableState<String>,
    target: MutableState<String>,
) {
    DsPanelTitle("Risk and direction")
    // The option key is stored, so side.value holds "long", "short" or "both", never the display
    // labels.
    DsSegmented(
        options = listOf("long" to "Long", "short" to "Short", "both" to "Both (flip)"),
        selected = side.value,
        onSelect = { side.value = it },
        modifier = Modifier.padding(top = Ds.space.s),
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // Filtering runs before truncation, so typing "12.75%" keeps "12.75" and "100.25" becomes
        // "100.2". A cleared field stays empty, which the label treats as no stop loss.
        DsField(
            value = stop.value,
            // Keep only digits and the decimal point, at most five characters.
            onValueChange = { stop.value = it.filter { c -> c.isDigit() || c == '.' }.take(5) },
            label = "Stop loss % (blank = none)",
            modifier = Modifier.weight(1f),
            singleLine = true,
            keyboardOptions = DsDecimalKb,
        )
        // This uses the same filter as the stop loss field, so typing "abc3" stores "3".
        DsField(
            value = target.value,
            onValueChange = { target.value = it.filter { c -> c.isDigit() || c == '.' }.take(5) },
            label = "Take profit % (blank = none)",
            modifier = Modifier.weight(1f),
            singleLine = true,
            keyboardOptions = DsDecimalKb,
        )
    }
    DsHint(
        "A signal is read when a candle closes and acted on at the next " +
            "candle's open. Fees and slippage come from the Backtest tab.",
        modifier = Modifier.padding(top = Ds.space.s),
    )
}
