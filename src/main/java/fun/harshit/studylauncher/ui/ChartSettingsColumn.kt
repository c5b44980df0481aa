package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.studylauncher.data.Store

// Chart style row and spread symbol row, each in its own chip row.

@Composable internal fun ChartSettingsColumn(
    store: Store, sfx: String,
    ctype: MutableState<String>, symbols: List<String>, spreadWith: MutableState<String?>,
    symbol: MutableState<String>, market: MutableState<String>
) {
    // Style and spread chips sit in separate chip rows stacked in one column.
    Column {
        DsChipRow { ChartTypeChips(store, sfx, ctype) }
        // The spread list depends on the current symbol and market.
        DsChipRow { SpreadChips(symbols, spreadWith, symbol, market) }
    }
}
