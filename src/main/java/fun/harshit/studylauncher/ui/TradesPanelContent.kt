/*
 * Draws the trades card body from three lists and three state holders that the caller passes in.
 * trades feeds the counts and the empty check, shown (the filtered set) drives the no-match hint
 * and the show-all toggle, and list supplies the rows that are drawn. The sort, filter and
 * show-all choices are written back to the caller's MutableState, and TradesPanelChips renders the
 * filter chips.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.data.PaperTrade

// Body of the trades card: header with closed/open counts, sort and filter chips, the rows, and
// a show-all toggle once there are more than six trades to show.
@Composable
internal fun TradesPanelContent(
    trades: List<PaperTrade>,
    sortDelegate: MutableState<String>,
    shown: List<PaperTrade>,
    allDelegate: MutableState<Boolean>,
    filterDelegate: MutableState<String>,
    syms: List<String>,
    list: List<PaperTrade>,
    selTrade: String?,
    onPick: (String) -> Unit
) {
    val closed = trades.count { !it.open }
    val openCount = trades.count { it.open }
    // For example, 3 closed and 2 open trades give "3 closed, 2 open", while 3 closed and none
    // open give just "3 closed".
    CardHeader(
        "Trades",
        subtitle = "$closed closed" + if (openCount > 0) ", $openCount open" else ""
    )
    if (trades.isEmpty()) {
        DsHint("No trades yet. They appear here as soon as the strategy gets in and out.")
    } else {
        val modes = listOf(
            "time" to "Newest",
            "best" to "Best",
            "worst" to "Worst"
        )
        DsSegmented(
            modes,
            sortDelegate.value,
            {
                sortDelegate.value = it
            }
        )
        DsChipRow(Modifier.padding(top = Ds.space.s)) {
            TradesPanelChips(filterDelegate, syms)
        }
        // This checks shown rather than trades, so the hint appears only when trades exist but the
        // current filter excludes them all.
        if (shown.isEmpty()) {
            DsHint(
                "Nothing matches this filter.",
                Modifier.padding(top = Ds.space.s)
            )
        }
        Column(Modifier.padding(top = Ds.space.s).dsSize()) {
            for (t in list) {
                // Keying by trade id keeps each row's composition tied to its trade when sorting
                // reorders list.
                key(t.id) {
                    TradeRow(t, t.id == selTrade, {
                        onPick(t.id)
                    })
                }
            }
        }
        // For example, 9 filtered trades with the flag off give "Show all 9", and with the flag on
        // the label reads "Show fewer".
        if (shown.size > 6) {
            val label = if (allDelegate.value) {
                "Show fewer"
            } else {
                "Show all ${shown.size}"
            }
            DsButton(
                label,
                {
                    allDelegate.value = !allDelegate.value
                },
                Modifier.padding(top = Ds.space.xs),
                DsButtonStyle.Tonal
            )
        }
    }
}
