/*
 * Shows the first 40 trades of a backtest result as monospace lines giving entry and exit dates
 * and a signed percentage. Each line is coloured up or down by the sign of the trade's result, and
 * the date formatter is kept across recompositions.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontFamily
import `fun`.harshit.core.ds.Down
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.Up
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Lists up to 40 trades as "entry → exit   ▲ +x%" lines, coloured by their result. */
internal class BacktestResultBlock5(
    private val result: BtResult,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The formatter is built once per composition with the device locale, so dates read like 3
        // Mar 24 and recomposition needs no new formatter.
        val date: DateFormat = remember {
            SimpleDateFormat(/* pattern = */"d MMM yy", /* locale = */Locale.getDefault())
        }
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs), horizontalAlignment = Alignment.Start) {
            result.trades.take(40).forEach { t ->
                val entry: Number = t.first
                val exit: Number = t.second
                val pnl: Number = t.third
                // Entry and exit times are taken as epoch milliseconds, and toLong drops any
                // fractional part.
                val entryT: Double = entry.toDouble()
                val exitT: Double = exit.toDouble()
                val p: Double = pnl.toDouble()
                // A result of exactly 0.0 counts as a gain, so it shows the up arrow with a plus
                // and the Up colour.
                val dt: String = date.format(Date(entryT.toLong())) + " → " + date.format(Date(exitT.toLong())) + "   " + (if (p >= 0.0) "▲ +" else "▼ ")
                Text(
                    text = dt + fmt(p) + "%",
                    color = (if (p >= 0.0) Up else Down),
                    style = Ds.type.secondary.copy(fontFamily = FontFamily.Monospace),
                )
            }
        }
    }
}
