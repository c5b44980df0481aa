/*
 * Renders the body of a screen-time card inside a column: a header row with today's total, a
 * comparison with the usual daily amount, and a small bar chart of the week, then per-app rows
 * with usage bars. The last entry of the week list is treated as today, so the average leaves it
 * out and the chart highlights it. Per-app bars are scaled against the first entry of today, so
 * that entry fills its track.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun ColumnScope.ScreenTimeCardBody(
    today: List<Pair<String, Long>>, week: List<Long>, total: Long, apps: List<AppInfo>, store: Store
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("Screen time today", style = Ds.type.heading)
            Text(Usage.fmt(total), style = Ds.type.figure)
            // Daily average, counting only days with some usage
            val nonzero = week.dropLast(1).filter { it > 0 }
            // Days with zero usage are dropped so they don't pull the average down; e.g. earlier
            // days [0, 60, 120] give an average of 90, and with no nonzero days the average is 0,
            // which hides the comparison line.
            val avg = if (nonzero.isEmpty()) 0L else nonzero.average().toLong()
            if (avg > 0) {
                // A total equal to the average takes the "less" branch with a zero difference.
                val delta = if (total > avg) "${Usage.fmt(total - avg)} more than your usual"
                else "${Usage.fmt(avg - total)} less than your usual"
                Text(
                    delta,
                    color = if (total > avg) warn else up,
                    style = Ds.type.secondary
                )
            }
        }

        if (week.isNotEmpty()) {
            Canvas(modifier = Modifier.size(110.dp, 48.dp)) {
                // The floor of 1 keeps the height division finite when every day is zero.
                val maxV = (week.maxOrNull() ?: 1L).coerceAtLeast(1L)
                // Each bar is bw wide in a slot of 1.6 bw, so the bars span the canvas width minus
                // a trailing 0.6 bw gap.
                val bw = (this.size.width / (week.size * 1.6f))
                week.forEachIndexed { i, v ->
                    val h = (v.toFloat() / maxV) * this.size.height
                    // The last bar is today and gets highlighted
                    val colors = if (i == week.lastIndex)
                        listOf(textHi.copy(.9f), violet)
                    else listOf(violet.copy(.55f), violetDeep.copy(.55f))

                    val brush = Brush.verticalGradient(colors)

                    // Bars grow up from the bottom edge, and the 3 px minimum keeps a visible stub
                    // for zero or tiny days.
                    drawRoundRect(
                        brush = brush,
                        topLeft = Offset(bw * i * 1.6f, this.size.height - h.coerceAtLeast(3f)),
                        size = Size(bw, h.coerceAtLeast(3f)),
                        cornerRadius = CornerRadius(bw / 2)
                    )
                }
            }
        }
    }
    val top = today.take(5)
    // Falls back to 1 when today is empty, though no rows are drawn then.
    val max = top.firstOrNull()?.second ?: 1L
    top.forEach { (pkg, ms) ->
        val app = apps.firstOrNull { it.pkg == pkg } ?: return@forEach
        Row(
            Modifier.fillMaxWidth().padding(top = Ds.space.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppIcon(app, 28.dp, false)
            Column(Modifier.weight(1f).padding(start = Ds.space.s)) {
                Row {
                    Text(app.shownName(), Modifier.weight(1f), style = Ds.type.label, maxLines = 2)
                    // Appends the app's limit in minutes when the store has one, and turns the
                    // text to the down color once usage is over time.
                    Text(
                        Usage.fmt(ms) + (store.timeLimits[pkg]?.let { " / ${it}m" }
                            ?: ""),
                        style = Ds.type.secondary.merge(Kit.tabular),
                        color = if (Usage.overTime(pkg)) down else textLo
                    )
                }

                val barColors = listOf(violetDeep, violet)

                Box(Modifier.fillMaxWidth().height(Ds.space.xs).background(line, Ds.shape.xs)) {
                    // The fill width is this app's share of the first app's time, e.g. 30 min
                    // against 60 min fills half the track.
                    Box(
                        Modifier.fillMaxWidth(ms.toFloat() / max).height(Ds.space.xs)
                            .background(Brush.horizontalGradient(barColors), Ds.shape.xs)
                    )
                }
            }
        }
    }
}
