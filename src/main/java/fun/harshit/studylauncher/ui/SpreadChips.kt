/*
 * Offers a "none" chip and one spread-partner chip per symbol; choosing one sets or clears the
 * spreadWith state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.studylauncher.data.Markets

@Composable internal fun SpreadChips(symbols: List<String>, spreadWith: MutableState<String?>, symbol: MutableState<String>, market: MutableState<String>) {
    DsRowLabel("Spread / ratio vs")
    DsChip("none", chartSpreadWith(spreadWith) == null, { clearSpread(spreadWith) })
    // The current symbol is filtered out so it is not offered as its own partner, and chip text
    // comes from Markets.label for the active market.
    for (s in symbols) if (s != chartSymbol(symbol)) DsChip(Markets.label(chartMarket(market), s), chartSpreadWith(spreadWith) == s, { pickSpread(spreadWith, s) })
}

private fun pickSpread(spreadWith: MutableState<String?>, s: String) { setSpreadWith(spreadWith, s) }

private fun clearSpread(spreadWith: MutableState<String?>) { setSpreadWith(spreadWith, null) }
