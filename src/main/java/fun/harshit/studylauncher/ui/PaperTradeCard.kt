package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PaperTrade

/** The picked trade of the trades chart: side, prices, times and result, with a close button. */
@Composable
internal fun TradeCard(t: PaperTrade, onClose: () -> Unit) {
    DsCard(Modifier.fillMaxWidth().padding(top = Ds.space.s)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${if (t.isLong) "Long" else "Short"} ${t.symbol}", style = Ds.type.label)
                if (t.tag.isNotBlank()) Text(t.tag, color = textLo, style = Ds.type.caption)
            }
            Text(paperSigned(t.pnl), color = paperColor(t.pnl), style = Ds.type.label.merge(Kit.tabular))
            DsIconButton(onClose, "Close trade", tint = textLo, icon = DsIcons.close)
        }
        DsKeyValueGrid(
            listOfNotNull(
                "Entry" to "${paperPx(t.entry)} · ${paperTime(t.tEntry)}",
                "Exit" to if (t.open) "still open" else "${paperPx(t.exit)} · ${paperTime(t.tExit)}",
                "Quantity" to t.qty.toString(),
                "Result" to String.format(java.util.Locale.US, "%+.2f%%", t.pnlPct),
                "Fees" to paperMoney(t.fees),
                t.real?.let { "Fill" to if (it) "live" else "paper" },
            ),
            columns = 2,
        )
    }
}

/** Symbol chips of the trades chart: picking one shows it from the latest candles. */
internal class SymbolSelectLambda(
    private val syms: List<String>,
    private val symbol: String,
    private val symbolState: MutableState<String?>,
    private val back: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        for (s in syms) {
            val onClick = remember(s) {
                {
                    symbolState.value = s
                    back.intValue = 0
                }
            }
            DsChip(s, s == symbol, onClick)
        }
    }
}
