/*
 * Draws a focus-stats card from a list of per-day minute counts and an all-time total. The last
 * list entry counts as today. Three headline numbers come first, then a bar chart. The numbers and
 * the bar scale are all taken from the same list, and the companion helper works out the size and
 * colour of each bar.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

class FocusStatsCardContent(
    private val days: List<Int>,
    private val total: Int,
) {
    @Composable
    fun ColumnScope.invoke() {
        StatRow(
            listOf<@Composable (Modifier) -> Unit>(
                { m -> BigStat(fmtDuration(days.lastOrNull() ?: 0, true), "today", m) },
                { m -> BigStat(fmtDuration(days.takeLast(7).sum(), true), "last 7 days", m) },
                { m -> BigStat(fmtDuration(total, true), "all time", m) },
            ),
        )
        // The busiest day sets the scale, raised to at least 1 so that an empty or all-zero list
        // does not divide by zero in drawBars.
        val max = (days.maxOrNull() ?: 0).coerceAtLeast(1)
        Canvas(Modifier.fillMaxWidth().height(70.dp)) { drawBars(days, max) }
        Text("Minutes of focus sessions, last 14 days. Every solve is 5 XP, every focus minute 1 XP.", color = textLo, style = Ds.type.caption)
    }

    companion object {
        // One rounded bar per day, scaled to the busiest day and never shorter than 3px.
        private fun DrawScope.drawBars(
            days: List<Int>,
            max: Int,
        ) {
            // Each day gets an equal slot. An empty list leaves the loop below with nothing to
            // draw.
            val bw = size.width / days.size
            days.forEachIndexed { i, v ->
                val h = v.toFloat() / max * size.height
                drawRoundRect(
                    if (v > 0) violet else line,
                    topLeft = Offset(i * bw + bw * 0.18f, size.height - h.coerceAtLeast(3f)),
                    size = Size(bw * 0.64f, h.coerceAtLeast(3f)),
                    cornerRadius = CornerRadius(4f, 4f),
                )
            }
        }
    }
}
