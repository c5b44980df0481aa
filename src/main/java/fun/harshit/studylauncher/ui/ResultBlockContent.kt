/*
 * Builds the body of a backtest result card from a BtResult: a headline and subtitle, a re-run
 * button driven by the busy state, up to four metric tiles read from the leading run's metrics,
 * and a Canvas chart of every strategy curve plus the buy-and-hold series. The caller owns both
 * states. The scale switch writes logScale and the Canvas reads it while drawing, so flipping the
 * switch redraws the chart on the new axis. All series are scaled into one shared box, so the
 * curves can be compared directly.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsTile
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.textLo
import kotlin.math.exp
import kotlin.math.ln

/**
 * Body of the backtest result card: headline, re-run button, metric tiles and the
 * equity-curve chart with a log/linear scale switch.
 */
internal fun resultBlockContent(
    r: BtResult,
    busy: State<Boolean>,
    logScale: MutableState<Boolean>,
    run: () -> Unit,
    headerAction: @Composable () -> Unit,
    legend: @Composable () -> Unit,
    tileDetail: @Composable (label: String, key: String) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    val (title, subtitle) = headline(r)
    CardHeader(title, trailing = { headerAction() })
    Text(subtitle, color = textLo, style = Ds.type.secondary)
    // One-click re-run of the backtest.
    DsButton(
        if (busy.value) "Running…" else "Run again",
        { run() },
        Modifier.padding(top = Ds.space.s),
        DsButtonStyle.Tonal,
        enabled = !busy.value,
        icon = DsIcons.refresh,
    )
    // Metric tiles, two per row: total return, per year, worst drop and Sharpe,
    // limited to the metrics the leading run reports.
    val leader = leaderIdx(r)
    val metricCards = listOf(
        "returnX" to "Total return",
        "cagrPct" to "Per year",
        "maxDrawdownPct" to "Worst drop",
        "sharpe" to "Sharpe",
    ).filter { (key, _) -> r.metrics.getOrNull(leader)?.get(key) != null }
    if (metricCards.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // chunked(2) splits the metrics into rows. For example, three metrics give one row of
            // two tiles and one row of one.
            for (tileRow in metricCards.chunked(2)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                ) {
                    for ((tileKey, tileLabel) in tileRow) {
                        // A key only survives the filter above if r.metrics has an entry at leader
                        // with a non-null value for that key, so the direct indexing here only
                        // runs on data that exists.
                        DsTile(
                            null,
                            "$tileLabel ${show(tileKey, r.metrics[leader][tileKey])}",
                            Modifier.weight(1f),
                            1,
                        ) {
                            // The caller supplies the tile's detail content, chosen by its label
                            // and metric key.
                            tileDetail(tileLabel, tileKey)
                        }
                    }
                    // Keeps a lone tile at half width.
                    if (tileRow.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = Ds.space.m),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsChipRow(Modifier.weight(1f)) { legend() }
        val scaleOptions = listOf("log" to "Log", "lin" to "Linear")
        val key = if (logScale.value) "log" else "lin"
        // The selected key comes from logScale, and the callback sets logScale to true only for
        // "log", so the control and the state stay in step.
        DsSegmented(scaleOptions, key, { logScale.value = it == "log" })
    }
    val tickMeasurer = rememberTextMeasurer()
    Canvas(Modifier.fillMaxWidth().height(190.dp).padding(top = Ds.space.s)) {
        // Strategy curves first, buy-and-hold last so it is drawn thin on top.
        val series = r.curves.mapIndexed { i, curve -> curve to COLORS[i % COLORS.size] }
        // Buy-and-hold is added only when it has data. When present it is always the last entry of
        // lines, which the stroke width check below relies on.
        val bhLine = if (r.bh.isNotEmpty()) listOf(r.bh to textLo) else emptyList()
        val lines = series + bhLine
        // Points from every series are pooled so that all lines share the same axis bounds.
        val points = lines.flatMap { it.first }
        // minOf and maxOf throw on an empty collection, so drawing stops when there is nothing to
        // plot.
        if (points.isEmpty()) return@Canvas

        // Value on the vertical axis, in log space when the log scale is on.
        fun y(v: Double): Double = if (logScale.value) ln(v.coerceAtLeast(1e-6)) else v

        val minX = points.minOf { it.first }
        val maxX = points.maxOf { it.first }
        val minY = points.minOf { y(it.second) }
        val maxY = points.maxOf { y(it.second) }
        // If every value is equal, the floor stops a division by zero, and py then puts all points
        // on the bottom edge.
        val span = (maxY - minY).coerceAtLeast(1e-9)

        // The x range is floored at 1.0. A single x value therefore maps every point to the left
        // edge, and a range narrower than 1 does not stretch across the full width.
        fun px(x: Double): Float = ((x - minX) / (maxX - minX).coerceAtLeast(1.0) * size.width).toFloat()

        // The axis is flipped: maxY lands at the top (0) and minY at the bottom. A value halfway
        // through the span lands at half the height.
        fun py(v: Double): Float = (size.height - (y(v) - minY) / span * size.height).toFloat()

        // Four horizontal grid lines with their axis labels.
        for (i in 0 until 4) {
            // i = 0..3 gives lines at 0, 1/3, 2/3 and the full height, from top to bottom.
            val gy = size.height * i / 3f
            drawLine(chartInk.copy(alpha = 0.07f), Offset(0f, gy), Offset(size.width, gy), strokeWidth = 1f)
            // The tick value matches its line. In log mode exp turns it back into a multiple; with
            // values from 1 to 8 the ticks read 8, 4, 2 and 1.
            var tick = maxY - i * span / 3.0
            if (logScale.value) tick = exp(tick)
            // The label's y position is capped 14 px above the bottom, so the lowest label stays
            // inside the canvas.
            drawText(
                tickMeasurer,
                "${fmt(tick)}x",
                Offset(4f, (gy + 2f).coerceAtMost(size.height - 14f)),
                Ds.type.tick.copy(color = textLo),
            )
        }
        // Lines are drawn in list order, so each one paints over those before it.
        lines.forEachIndexed { idx, (pts, color) ->
            if (pts.isNotEmpty()) {
                val path = Path()
                pts.forEachIndexed { i, (x, v) ->
                    if (i == 0) path.moveTo(px(x), py(v)) else path.lineTo(px(x), py(v))
                }
                // Gradient fill under the first strategy curve.
                if (idx == 0 && r.curves.isNotEmpty()) {
                    // The fill copies the curve, drops to the bottom edge under the last and first
                    // x, and closes into an area.
                    val fill = Path()
                    fill.addPath(path)
                    fill.lineTo(px(pts.last().first), size.height)
                    fill.lineTo(px(pts.first().first), size.height)
                    fill.close()
                    // The gradient fades from 22% alpha at the top to transparent at the bottom.
                    drawPath(fill, Brush.verticalGradient(listOf(color.copy(alpha = 0.22f), Color.Transparent)))
                }
                // Only the buy-and-hold line gets the thin 1.5 stroke. When there is no
                // buy-and-hold, the last strategy curve keeps 2.5.
                val width = if (idx == lines.lastIndex && r.bh.isNotEmpty()) 1.5f else 2.5f
                drawPath(path, color, style = Stroke(width = width))
            }
        }
    }
}
