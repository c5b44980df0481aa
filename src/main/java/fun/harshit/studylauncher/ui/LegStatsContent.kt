/*
 * Builds a composable row showing a leg's running profit and loss, which is banked plus open, in
 * colour c, followed by that figure as a whole-number percentage of the absolute total.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import kotlin.math.abs

@Suppress("FunctionName")
private fun LegStatsContent(banked: Double, openP: Double, c: Color, total: Double): @Composable () -> Unit = {
    val runPnl = banked + openP
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            paperSigned(runPnl),
            color = c,
            fontWeight = FontWeight.SemiBold,
            style = Ds.type.body.merge(Kit.tabular),
        )
        // Share of the total only makes sense when the total is non-zero.
        if (total != 0.0) {
            // Dividing by abs(total) keeps the sign of runPnl: banked 30, open -10 and total -80
            // give 20 / 80 * 100, shown as "25% of total".
            Text(
                "${"%.0f".format(runPnl / abs(total) * 100)}% of total",
                color = textLo,
                style = Ds.type.caption.merge(Kit.tabular),
            )
        }
    }
}
