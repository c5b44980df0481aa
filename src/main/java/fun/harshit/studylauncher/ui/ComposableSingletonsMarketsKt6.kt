/*
 * Shows a trade tape. A hint line splits the whole list's quantity into buy and sell volume and
 * gives the buying percentage. Below it, at most 14 rows each show a trade's time, price and
 * quantity, and the sell flag picks the price colour.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.data.Trade
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time & sales card: a "Last N trades: buyers took X, sellers hit Y" hint, then the latest
 *  14 trades with time, price and size. */
internal object ComposableSingletonsMarketsKt6 {
    @Composable
    operator fun invoke(tradeList: List<Trade>) {
        // Trades whose sell flag is false count as buys; quantities are summed, not trade counts.
        val buyVol = tradeList.filter { !it.sell }.sumOf { it.q }
        val sellVol = tradeList.filter { it.sell }.sumOf { it.q }
        val totalPrints = tradeList.size
        // The count covers the whole list even though only 14 rows are drawn; e.g. buy 3 and sell
        // 1 give 75% buying, and no volume gives "50".
        DsHint("Last $totalPrints trades: buyers took ${"%.3f".format(buyVol)}, sellers hit ${"%.3f".format(sellVol)}"
            + " (${if (sellVol + buyVol > 0) "%.0f".format(buyVol / (sellVol + buyVol) * 100) else "50"}% buying)",
            Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs))
        // Uses the device's default locale, and Date(tr.t) reads t as milliseconds since the
        // epoch.
        val fmt = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        // Takes the first 14 entries in list order.
        tradeList.take(14).forEach { tr ->
            Row(verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().heightIn(min = Ds.space.xl)) {
                Text(fmt.format(Date(tr.t)), Modifier.weight(1f), color = textLo,
                    style = Ds.type.caption.merge(Kit.tabular))
                Text(price(tr.p), Modifier.weight(1f), color = if (tr.sell) down else up,
                    style = Ds.type.caption.merge(Kit.tabular))
                Text("%.4f".format(tr.q), Modifier.weight(1f), color = textHi,
                    style = Ds.type.caption.merge(Kit.tabular))
            }
        }
    }
}
