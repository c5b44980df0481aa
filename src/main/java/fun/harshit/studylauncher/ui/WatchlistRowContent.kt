/*
 * Draws the trailing part of one watchlist row from a quote that may be null. It shows a 64 by 28
 * dp spark, the formatted last price over a coloured arrow-and-percent line, and a remove button.
 * Removal edits the shared items state and saves it through MarketBoard, then offers undo via the
 * snack. The undo restores and saves the list captured before removal.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Quote

/**
 * Trailing content of one watchlist row: the sparkline, the price and day-change summary, and the
 * remove button.
 */
internal class WatchlistRowContent(
    private val q: Quote?,
    private val col: Color,
    private val k: Pair<String, String>,
    private val snack: DsSnack,
    private val items: MutableState<List<Pair<String, String>>>,
) {
    @Composable operator fun invoke() {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spark(q?.spark.orEmpty(), col, Modifier.width(64.dp).height(28.dp))
                Column(horizontalAlignment = Alignment.End) {
                    var changePct = q?.changePct
                    // Before the first quote arrives, the price shows an ellipsis and the change
                    // line is empty, since changePct is then null.
                    val shown = (if (q == null) "…" else MarketBoard.money(k.component1(), q.last))
                    Text(shown, style = Ds.type.body.merge(Kit.tabular))
                    // Zero counts as a rise: 0.0 shows ▲ with pct(0.0), and -0.5 shows ▼ with
                    // pct(-0.5). col comes from the caller, so it is chosen apart from the arrow.
                    Text(changePct?.let { (if (it >= 0.0) "▲ " else "▼ ") + pct(it) }.orEmpty(), color = col, style = Ds.type.caption.merge(Kit.tabular))
                }
                RemoveButton(k, snack, items)
            }
    }

    @Composable
    private fun RemoveButton(k: Pair<String, String>, snack: DsSnack, items: MutableState<List<Pair<String, String>>>) {
        // The remember is keyed on k and snack only. items is a MutableState, so the remembered
        // lambda still acts on its current value.
        DsIconButton(
            onClick = remember(k, snack) { { removeWatchlistItem(k, snack, items) } },
            contentDescription = "Remove ${Markets.label(k.component1(), k.component2())} from watchlist",
            tint = textLo,
            icon = DsIcons.close,
        )
    }

    companion object {
        /**
      * Remove [k] from the watchlist, persist it via [MarketBoard.saveWatchlist], and offer an undo via
      * [snack] that restores the previous list.
      */
        internal fun removeWatchlistItem(k: Pair<String, String>, snack: DsSnack, items: MutableState<List<Pair<String, String>>>) {
            // The whole list before removal is kept, so undo puts k back at its old position
            // rather than at the end.
            val undo = items.value
            // List minus drops only the first occurrence of k. With no match, the list is
            // unchanged but is still saved, and the snack is still shown.
            items.value = items.value - k
            MarketBoard.saveWatchlist(items.value)
            snack.undo("Removed ${Markets.label(k.component1(), k.component2())}") { restoreWatchlist(items, undo) }
        }

        internal fun restoreWatchlist(items: MutableState<List<Pair<String, String>>>, undo: List<Pair<String, String>>) {
            // The captured list replaces the current one as a whole and is saved again, so the
            // state and the stored watchlist agree after undo.
            items.value = undo
            MarketBoard.saveWatchlist(undo)
        }
    }
}
