/*
 * Renders the watchlist panel: a title and hint, an empty-state card when there are no items, one
 * list row per (market, symbol) pair, then a symbol adder bound to the selected market. The panel
 * reads three shared states: items for the rows, quotes for each pair's price, and market for the
 * adder. The companion actions are the only writers shown here. One sets market, and the other
 * appends to items and persists the list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Quote

/**
 * Content of the Markets "Watchlist" panel: the watched symbols with their live quotes, each opening its
 * chart on tap, and a symbol adder for the selected market.
 */
internal class WatchlistPanelContent(
    private val items: MutableState<List<Pair<String, String>>>,
    private val onOpen: (String, String) -> Unit,
    private val quotes: MutableState<Map<Pair<String, String>, Quote>>,
    private val snack: DsSnack,
    private val market: MutableState<String>,
) {
    @Composable operator fun invoke(scope: ColumnScope) {
            DsPanelTitle("Watchlist")
            DsHint(
                "Tap a row to open its chart. The first four also show on the Markets home-screen widget.",
                Modifier.padding(bottom = Ds.space.xs),
            )
            if (items.value.isEmpty()) DsEmpty("⭐", "Nothing here yet", body = "Add a symbol below.")
            // Rows are keyed by the pair itself, so Compose keeps each row's remembered state with
            // its symbol when items are removed or reordered. idx feeds only dsStagger.
            items.value.forEachIndexed { idx, k ->
                key(k) {
                    val q = quotes.value.get(k)
                    // A pair with no quote yet counts as 0.0 and so gets the gain colour. For
                    // example, changePct -1.2 picks lossC, while 0.0 picks gainC.
                    var pct = (q?.changePct ?: 0.0)
                    val col = (if (pct >= 0.0) gainC else lossC)
                    DsListRow(
                        title = Markets.label(k.component1(), k.component2()),
                        modifier = Modifier.dsStagger(idx),
                        subtitle = k.component1(),
                        trailing = { WatchlistRowContent(q, col, k, snack, items)() },
                        onClick = remember(onOpen, k) { { onOpen(k.component1(), k.component2()) } },
                    )
                }
            }
            val mktSnapshot = market.value
            // The remember has no keys, so the lambda is built once. It still acts on the current
            // value because it writes through the MutableState rather than a copied string.
            val onMarketSelected = remember { ({ it: String -> selectMarketAction(market, it) }) }
            // The hint changes only for the exact market string CoinGecko. Every other market gets
            // the ticker-style example.
            val placeholder = if (market.value == "CoinGecko") {
                "coin id, e.g. cardano"
            } else {
                "symbol, e.g. SOLUSDT, TCS, NVDA"
            }
            val onAdd = remember { ({ m: String, sym: String -> addWatchlistItemAction(items, m, sym) }) }
            SymbolAdder(mktSnapshot, onMarketSelected, placeholder, onAdd)
    }

    companion object {
        /**
      * Select the market used by the "add a symbol" picker.
      */
        internal fun selectMarketAction(market: MutableState<String>, m: String) {
            market.value = m
        }

        /**
      * Add the symbol [sym] on market [m] to the watchlist and persist it; no-op if it is already there.
      */
        internal fun addWatchlistItemAction(items: MutableState<List<Pair<String, String>>>, m: String, sym: String) {
            // Equality covers the whole pair. The same symbol may sit under two markets, but a
            // repeat on the same market is ignored and nothing is saved.
            if (!(items.value.contains(Pair(m, sym)))) {
                items.value = items.value + Pair(m, sym)
                MarketBoard.saveWatchlist(items.value)
            }
        }
    }
}
