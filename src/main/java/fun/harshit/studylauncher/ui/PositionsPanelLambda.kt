/*
 * Shows a position's unrealized P&L as two right-aligned lines: a semibold percentage from uPnlPct
 * above a smaller signed amount from uPnl, both in tabular figures. The caller supplies the color,
 * so whether a gain or a loss is shown in that color is decided outside this class.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.PaperPos

/** P&L of one position, as percent and as signed amount. */
internal class PositionsPanelLambda(
    private val position: PaperPos,
    private val color: Color,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.End,
        ) {
            Text(
                paperPct(position.uPnlPct),
                color = color,
                fontWeight = FontWeight.SemiBold,
                style = Ds.type.body.merge(Kit.tabular)
            )
            // Caption style keeps the signed amount secondary to the percentage above it.
            Text(
                paperSigned(position.uPnl),
                color = color,
                style = Ds.type.caption.merge(Kit.tabular)
            )
        }
    }
}
