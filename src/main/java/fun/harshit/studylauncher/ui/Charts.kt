/*
 * Draws the app's Compose charts: bar list, donut, density curve, activity heatmap, single-line
 * trend, multi-series trend, radar and scatter plot. Each chart takes plain lists of Pairs or
 * Triples, works out a value range and scale from them, paints on a Canvas, and adds text rows for
 * axis labels or a legend. Most charts show a short placeholder message instead when there is too
 * little data. In MultiLineTrend, one remembered cursor fraction drives the crosshair, the middle
 * date label and the legend values. In ScatterPlot, a remembered selected index drives the
 * enlarged dot and the caption below.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.Line
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

@Composable
fun BarList(
    items: List<Triple<String, Double, String>>,
    maxValue: Double? = null,
    color: Color = Violet,
) {
    // Uses maxValue when given, otherwise the largest value if it is positive, otherwise 1.0, so
    // an all-zero or empty list still divides safely; with values 3 and 6 the scale is 6 and the 3
    // bar fills half the track.
    val scale = maxValue ?: items.maxOfOrNull { it.second }?.takeIf { it > 0.0 } ?: 1.0
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        items.forEach { (label, value, trailing) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(label, Modifier.width(112.dp), maxLines = 2, style = Ds.type.secondary)
                Canvas(Modifier.weight(1f).height(8.dp)) {
                    val trackRadius = 4.dp.toPx()
                    // The full-width track is painted first in the Line colour so the value bar is
                    // drawn over it.
                    drawRoundRect(Line, size = size, cornerRadius = CornerRadius(trackRadius, trackRadius))
                    // Bar width is value/scale of the track, clamped to 0..width: a negative value
                    // gives no bar, and value 9 against scale 6 (1.5 × width) stops at the full
                    // track.
                    val barSize = Size((value / scale * size.width).toFloat().coerceIn(0f, size.width), size.height)
                    val barRadius = 4.dp.toPx()
                    drawRoundRect(color, size = barSize, cornerRadius = CornerRadius(barRadius, barRadius))
                }
                Text(
                    trailing,
                    Modifier.widthIn(min = 48.dp),
                    color = TextLo,
                    textAlign = TextAlign.End,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            }
        }
    }
}

@Composable
fun BigStat(value: String, label: String, modifier: Modifier = Modifier, color: Color = TextHi) {
    DsMetric(label, value, modifier, color = color)
}

@Composable
fun ChartPanel(
    title: String,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Panel(padding = Dp.Unspecified, fill = true) {
        CardHeader(title, subtitle = subtitle)
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) { content() }
    }
}

@Composable
fun DonutChart(slices: List<Triple<String, Double, Color>>, centerLabel: String) {
    // The total is floored at 1 so empty or all-zero slices give zero sweeps instead of dividing
    // by zero; slices that sum below 1 leave part of the ring empty, e.g. 0.2 and 0.3 sweep 72°
    // and 108°.
    val total = slices.sumOf { it.second }.coerceAtLeast(1.0)
    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(120.dp), contentAlignment = Alignment.Center) {
            Canvas(Modifier.fillMaxSize()) {
                val stroke = 16.dp.toPx()
                // In Compose arc angles, 0° is at three o'clock and angles grow clockwise, so -90°
                // starts the first slice at the top.
                var start = -90f
                slices.forEach { (_, value, color) ->
                    val sweep = (value / total * 360f).toFloat()
                    // The arc is inset by half the stroke so the thick ring stays inside the
                    // canvas; 2° is cut from each sweep to leave a gap, clamped so tiny slices
                    // vanish instead of going negative.
                    drawArc(
                        color, start, (sweep - 2f).coerceAtLeast(0f), false,
                        topLeft = Offset(stroke / 2, stroke / 2),
                        size = Size(size.width - stroke, size.height - stroke),
                        style = Stroke(stroke),
                    )
                    // The start advances by the full sweep, not the shortened one, so the gaps do
                    // not push later slices round; 25 of 100 sweeps 90° and is drawn as 88°.
                    start += sweep
                }
            }
            Text(centerLabel, style = Ds.type.title.merge(Kit.tabular))
        }
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            slices.forEach { (label, value, color) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Canvas(Modifier.size(9.dp)) { drawCircle(color) }
                    Text(
                        "  $label  ${value.toInt()}",
                        color = TextLo,
                        style = Ds.type.secondary.merge(Kit.tabular),
                    )
                }
            }
        }
    }
}

@Composable
fun DensityPlot(
    values: List<Double>,
    reference: Double,
    aboveColor: Color,
    belowColor: Color,
    height: Dp = 160.dp,
    unit: String = "\u00d7",
) {
    // Fewer than five values give only a placeholder; the percentile indices below need a sorted
    // list that is not empty.
    if (values.size < 5) {
        Text("Not enough data yet", color = TextLo, style = Ds.type.secondary)
        return
    }
    val sorted = values.sorted()
    // The axis runs from the 1st to the 99th percentile, widened to include the reference so the
    // dashed line always falls on the plot; with 200 values, lo uses index 2 and hi uses index
    // floor(199 × 0.99) = 197.
    val lo = min(sorted[(sorted.size * 0.01).toInt()], reference)
    val hi = max(sorted[((sorted.size - 1) * 0.99).toInt()], reference)
    val mean = values.average()
    var sq = 0.0
    for (v in values) {
        val delta = v - mean
        // Sums squared deviations for the population standard deviation that feeds the bandwidth
        // below.
        sq = delta * delta + sq
    }
    // Gaussian kernel bandwidth by Silverman's rule of thumb
    val scale = sqrt(sq / values.size).coerceAtLeast(1e-06) * 1.06
    // With n = 32, n^-0.2 is 0.5, so a spread of 2 gives a bandwidth of 0.5 × 2 × 1.06 = 1.06.
    val bandwidth = values.size.toDouble().pow(-0.2) * scale
    val span = hi - lo
    // The kernel is never narrower than 1/200 of the plotted span, e.g. 0.05 when the span is 10.
    val bw = bandwidth.coerceAtLeast(span / 200)
    // 160 evenly spaced sample positions: index 0 is lo and index 159 is hi.
    val xs = DoubleArray(160) { it * span / 159 + lo }
    // Sums one unnormalised Gaussian bump per value at each sample; only relative heights matter
    // because y() divides by the peak.
    val ys = DoubleArray(160) { i ->
        var acc = 0.0
        for (v in values) {
            val u = (xs[i] - v) / bw
            acc = exp(-0.5 * u * u) + acc
        }
        acc
    }
    // Floored so y() never divides by zero.
    val peak = ys.max().coerceAtLeast(1e-09)
    // For an even count this takes the upper of the two middle values.
    val median = sorted[sorted.size / 2]
    // Integer percentage, truncated: 7 of 9 values at or above the reference gives 700 / 9 = 77.
    val higher = values.count { it >= reference } * 100 / values.size
    Canvas(Modifier.fillMaxWidth().height(height)) {
        val w = size.width
        val h = size.height
        // x maps lo..hi onto the width; y scales density so the peak reaches 92% of the height,
        // i.e. y(peak) = 0.08 × h, leaving headroom.
        fun x(v: Double) = ((v - lo) * w / (hi - lo)).toFloat()
        fun y(density: Double) = ((1 - density * 0.92 / peak) * h).toFloat()
        // Fills the curve between two x bounds as a closed shape that rises from the baseline,
        // follows the sampled curve and drops back, then strokes its top edge; a range holding
        // fewer than two samples draws nothing.
        fun area(from: Double, to: Double, color: Color) {
            val idx = xs.indices.filter { xs[it] in from..to }
            if (idx.size < 2) return
            val fill = Path()
            fill.moveTo(x(xs[idx.first()]), h)
            for (i in idx) {
                fill.lineTo(x(xs[i]), y(ys[i]))
            }
            fill.lineTo(x(xs[idx.last()]), h)
            fill.close()
            drawPath(
                fill,
                Brush.verticalGradient(listOf(color.copy(alpha = 0.55f), color.copy(alpha = 0.08f)), 0f, h),
            )
            val outline = Path()
            idx.forEachIndexed { n, i ->
                if (n == 0) outline.moveTo(x(xs[i]), y(ys[i])) else outline.lineTo(x(xs[i]), y(ys[i]))
            }
            drawPath(outline, color, style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round))
        }
        // Both ranges include the reference itself, so a sample lying exactly on it belongs to
        // both halves and the two fills meet without a gap.
        area(lo, reference, belowColor)
        area(reference, hi, aboveColor)
        drawLine(
            TextLo, Offset(x(reference), 0f), Offset(x(reference), h),
            strokeWidth = 1.5.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f)),
        )
        // The median marker spans only the lower 45% of the height, so it stands apart from the
        // full-height dashed reference line.
        drawLine(TextHi, Offset(x(median), 0.55f * h), Offset(x(median), h), strokeWidth = 2.dp.toPx())
    }
    Row(Modifier.fillMaxWidth()) {
        // The two-decimal labels use the default locale, and the unit text is added straight into
        // the format pattern.
        Text(
            String.format("%.2f$unit", lo), Modifier.weight(1f),
            color = TextLo, style = Ds.type.caption.merge(Kit.tabular),
        )
        Text(
            String.format("median %.2f$unit", median), Modifier.weight(1f),
            color = TextHi, style = Ds.type.caption.merge(Kit.tabular),
        )
        Text(String.format("%.2f$unit", hi), color = TextLo, style = Ds.type.caption.merge(Kit.tabular))
    }
    Text("$higher% of problems at or above the average solver", color = TextLo, style = Ds.type.caption)
}

@Composable
fun Heatmap(days: List<Int>, height: Dp = 96.dp) {
    if (days.isEmpty()) {
        Text("No activity yet", color = TextLo, style = Ds.type.secondary)
        return
    }
    // Floored at 1 so the alpha division below is safe when every day is zero.
    val peak = days.max().coerceAtLeast(1)
    Canvas(Modifier.fillMaxWidth().height(height)) {
        // one column per week, seven rows
        val cols = (days.size + 6) / 7
        // Cells are square, sized by whichever of width per column or height per row is smaller.
        val cell = min(size.width / cols, size.height / 7)
        val gap = 0.16f * cell
        // Days fill column by column: index i sits in column i / 7 and row i % 7, so day 9 is
        // column 1, row 2.
        days.forEachIndexed { i, count ->
            val alpha = if (count == 0) 0f else count.toFloat() / peak * 0.7f + 0.3f
            val color = if (count == 0) Line else Violet.copy(alpha = alpha)
            val radius = 2.dp.toPx()
            drawRoundRect(
                color,
                topLeft = Offset(i / 7 * cell, i % 7 * cell),
                size = Size(cell - gap, cell - gap),
                cornerRadius = CornerRadius(radius, radius),
            )
        }
    }
}

@Composable
fun LineTrend(values: List<Double>, color: Color = Violet, height: Dp = 120.dp) {
    // One point cannot form a segment, and the x step below divides by size - 1.
    if (values.size < 2) {
        Text("Not enough data yet", color = TextLo, style = Ds.type.secondary)
        return
    }
    Canvas(Modifier.fillMaxWidth().height(height)) {
        val lo = values.min()
        // A flat series falls back to a span of 1, so every point lands on the bottom edge, held 6
        // px up by the clamp below.
        val span = (values.max() - lo).takeIf { it > 0.0 } ?: 1.0
        // Points are spaced evenly by index from 0 to the full width; y is clamped 6 px inside the
        // top and bottom so the stroke and end dot stay on the canvas.
        val points = values.mapIndexed { i, v ->
            Offset(
                size.width * i / (values.size - 1),
                ((1 - (v - lo) / span) * size.height).toFloat().coerceIn(6f, size.height - 6f),
            )
        }
        val line = Path()
        line.moveTo(points[0].x, points[0].y)
        points.drop(1).forEach { line.lineTo(it.x, it.y) }
        // The fill copies the line, then runs to the bottom-right and bottom-left corners; because
        // the line spans the whole width, closing it shades the entire area under the curve.
        val fill = Path()
        fill.addPath(line)
        fill.lineTo(size.width, size.height)
        fill.lineTo(0f, size.height)
        fill.close()
        drawPath(fill, color.copy(alpha = 0.16f))
        drawPath(line, color, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round))
        // The dot marks the most recent value.
        drawCircle(color, 4.5.dp.toPx(), points.last())
    }
    Row(Modifier.fillMaxWidth()) {
        // Min and peak labels are truncated with toInt, not rounded.
        Text(
            values.min().toInt().toString(), Modifier.weight(1f),
            color = TextLo, style = Ds.type.caption.merge(Kit.tabular),
        )
        Text("${values.max().toInt()} peak", color = TextLo, style = Ds.type.caption.merge(Kit.tabular))
    }
}

@Composable
fun MultiLineTrend(series: List<Triple<String, List<Pair<Long, Double>>, Color>>, height: Dp = 200.dp) {
    // Series with fewer than two points are dropped because fx divides by size - 1 and a curve
    // needs at least one segment.
    val visible = series.filter { it.second.size >= 2 }
    if (visible.isEmpty()) {
        Text("Not enough data yet", color = TextLo, style = Ds.type.secondary)
        return
    }
    // series are laid out by timestamp only when every point carries one
    val timed = visible.all { s -> s.second.all { it.first > 0L } }
    val all = visible.flatMap { s -> s.second.map { it.second } }
    val lo = all.min()
    val hi = all.max()
    // Pads the range by 8% each side, at least 1, so flat data still has height; lo 40 and hi 90
    // give pad 4 and an axis of 36..94 (span 58).
    val pad = ((hi - lo) * 0.08).coerceAtLeast(1.0)
    val vLo = lo - pad
    val vHi = hi + pad
    val span = vHi - vLo
    // Time bounds matter only in timed mode; untimed series use index fractions, and 0..1 here is
    // just a placeholder.
    val t0 = if (timed) visible.minOf { s -> s.second.minOf { it.first } } else 0L
    val t1 = if (timed) visible.maxOf { s -> s.second.maxOf { it.first } } else 1L
    // Returns the x position as a 0..1 fraction of the width: timed, (t - t0)/(t1 - t0) with the
    // denominator floored at 1 so equal timestamps are safe; untimed, i/(size - 1), so point 2 of
    // 5 sits at 0.5.
    fun fx(points: List<Pair<Long, Double>>, i: Int): Float =
        if (timed) (points[i].first - t0).toFloat() / (t1 - t0).coerceAtLeast(1L)
        else i.toFloat() / (points.size - 1)

    // fraction of the chart width under the finger, -1 when not touching
    var cursor by remember { mutableFloatStateOf(-1f) }
    val gridColor = Line
    val ticks = 4
    Row(
        Modifier.fillMaxWidth().height(height),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // Five labels (ticks + 1) from vHi down to vLo in equal steps, spread top to bottom to
        // line up with the grid lines the canvas draws at i × h / 4.
        Column(Modifier.fillMaxHeight(), verticalArrangement = Arrangement.SpaceBetween) {
            for (i in 0..ticks) {
                Text(
                    Math.round(vHi - i * span / ticks).toString(),
                    color = TextLo,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            }
        }
        Canvas(
            Modifier.weight(1f).fillMaxHeight()
                .pointerInput(Unit) {
                    // A press shows the crosshair at once and holds it until release; a horizontal
                    // drag moves it; release, drag end and cancel all set it back to -1 to hide
                    // it.
                    detectTapGestures(onPress = { pos ->
                        cursor = (pos.x / size.width).coerceIn(0f, 1f)
                        tryAwaitRelease()
                        cursor = -1f
                    })
                }
                .pointerInput(Unit) {
                    detectHorizontalDragGestures(
                        onDragEnd = { cursor = -1f },
                        onDragCancel = { cursor = -1f },
                    ) { change, _ ->
                        cursor = (change.position.x / size.width).coerceIn(0f, 1f)
                    }
                },
        ) {
            val w = size.width
            val h = size.height
            // Maps vLo to the bottom edge and vHi to the top.
            fun y(v: Double) = ((1 - (v - vLo) / span) * h).toFloat()
            // Builds a smooth path whose cubic control points share the midpoint x and each end's
            // own y, so every segment stays between its two data values vertically and never
            // overshoots them.
            fun curve(points: List<Pair<Long, Double>>): Path {
                val pts = points.indices.map { i -> Offset(fx(points, i) * w, y(points[i].second)) }
                val path = Path()
                path.moveTo(pts[0].x, pts[0].y)
                for (i in 1 until pts.size) {
                    val midX = (pts[i].x + pts[i - 1].x) / 2f
                    path.cubicTo(midX, pts[i - 1].y, midX, pts[i].y, pts[i].x, pts[i].y)
                }
                return path
            }
            for (i in 0..ticks) {
                val gy = i * h / ticks
                drawLine(gridColor, Offset(0f, gy), Offset(w, gy), 1.dp.toPx())
            }
            // shaded band between the highest and lowest series when all share the same points
            if (visible.map { it.second.size }.distinct().size == 1 && visible.size >= 2) {
                val n = visible[0].second.size
                // The upper edge traces the highest value at each index from left to right, and
                // the reversed lower edge closes the band back to the start.
                val upper = (0 until n).map { i ->
                    Offset(w * fx(visible[0].second, i), y(visible.maxOf { it.second[i].second }))
                }
                val lower = (0 until n).map { i ->
                    Offset(fx(visible[0].second, i) * w, y(visible.minOf { it.second[i].second }))
                }
                val band = Path()
                band.moveTo(upper[0].x, upper[0].y)
                upper.drop(1).forEach { band.lineTo(it.x, it.y) }
                lower.reversed().forEach { band.lineTo(it.x, it.y) }
                band.close()
                drawPath(band, visible.last().third.copy(alpha = 0.22f))
            }
            // The first series gets a gradient fill and a thicker stroke, the last is dashed when
            // there is more than one, and every series ends in a dot on its latest point.
            visible.forEachIndexed { index, (_, points, color) ->
                val path = curve(points)
                if (index == 0) {
                    val fill = Path()
                    fill.addPath(path)
                    fill.lineTo(fx(points, points.lastIndex) * w, h)
                    fill.lineTo(fx(points, 0) * w, h)
                    fill.close()
                    drawPath(
                        fill,
                        Brush.verticalGradient(listOf(color.copy(alpha = 0.34f), color.copy(alpha = 0f)), 0f, h),
                    )
                }
                val dashed = index == visible.lastIndex && visible.size > 1
                drawPath(
                    path, color,
                    style = Stroke(
                        width = (if (index == 0) 3.5 else 2.5).dp.toPx(),
                        cap = StrokeCap.Round,
                        pathEffect = if (dashed) PathEffect.dashPathEffect(floatArrayOf(14f, 10f)) else null,
                    ),
                )
                drawCircle(
                    color, 5.dp.toPx(),
                    Offset(fx(points, points.lastIndex) * w, y(points.last().second)),
                )
            }
            // While touching, each series marks its point whose x fraction is closest to the
            // cursor, the same choice the legend below makes.
            if (cursor >= 0f) {
                val cx = cursor * w
                drawLine(Color.White.copy(alpha = 0.35f), Offset(cx, 0f), Offset(cx, h), 1.5.dp.toPx())
                visible.forEach { (_, points, color) ->
                    val nearest = points.indices.minByOrNull { abs(fx(points, it) - cursor) }
                    if (nearest != null) {
                        drawCircle(
                            color, 5.dp.toPx(),
                            Offset(fx(points, nearest) * w, y(points[nearest].second)),
                        )
                    }
                }
            }
        }
    }
    // Timestamps are read as epoch milliseconds through java.util.Date; the middle label
    // interpolates the cursor linearly, so 0.5 over a ten-day range shows the date five days after
    // t0.
    if (timed) {
        Row(
            Modifier.fillMaxWidth().padding(start = Ds.space.xxl),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            val format = SimpleDateFormat("d MMM", Locale.getDefault())
            Text(format.format(Date(t0)), color = TextLo, style = Ds.type.caption)
            if (cursor >= 0f) {
                Text(
                    format.format(Date(t0 + ((t1 - t0) * cursor).toLong())),
                    color = TextHi,
                    style = Ds.type.caption,
                )
            }
            Text(format.format(Date(t1)), color = TextLo, style = Ds.type.caption)
        }
    }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        visible.forEach { (name, points, color) ->
            val idx = if (cursor >= 0f) {
                points.indices.minByOrNull { abs(fx(points, it) - cursor) } ?: points.lastIndex
            } else {
                points.lastIndex
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(Ds.space.s).background(color, CircleShape))
                Text(
                    "$name ${Math.round(points[idx].second)}",
                    color = TextHi,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RadarChart(axes: List<Pair<String, Double>>) {
    // At least three axes are needed to enclose a polygon.
    if (axes.size < 3) {
        Text("Not enough topics yet", color = TextLo, style = Ds.type.secondary)
        return
    }
    Canvas(Modifier.fillMaxWidth().height(200.dp)) {
        val center = Offset(size.width / 2, size.height / 2)
        // The outer ring uses 86% of half the smaller side, leaving a margin.
        val radius = min(size.width, size.height) / 2 * 0.86f
        // Axis i sits at angle i × 2π / n shifted by -π/2; because screen y grows downward, axis 0
        // points straight up, and with four axes they point up, right, down and left.
        fun pt(i: Int, scale: Float): Offset {
            val angle = (i * (2 * PI) / axes.size - PI / 2).toFloat()
            val r = radius * scale
            return Offset(cos(angle) * r + center.x, center.y + r * sin(angle))
        }
        // Three guide polygons at one third, two thirds and the full radius.
        listOf(0.33f, 0.66f, 1f).forEach { level ->
            val ring = Path()
            for (i in axes.indices) {
                val p = pt(i, level)
                if (i == 0) {
                    ring.moveTo(p.x, p.y)
                    continue
                }
                ring.lineTo(p.x, p.y)
            }
            ring.close()
            drawPath(ring, Line, style = Stroke(1.dp.toPx()))
        }
        for (i in axes.indices) {
            drawLine(Line, center, pt(i, 1f), 1.dp.toPx())
        }
        val shape = Path()
        axes.forEachIndexed { i, (_, value) ->
            val p = pt(i, value.toFloat().coerceIn(0f, 1f))
            if (i == 0) shape.moveTo(p.x, p.y) else shape.lineTo(p.x, p.y)
        }
        shape.close()
        drawPath(shape, Violet.copy(alpha = 0.25f))
        drawPath(shape, Violet, style = Stroke(2.5f.dp.toPx()))
    }
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalArrangement = Arrangement.spacedBy(Ds.space.hair),
    ) {
        axes.forEach { (name, _) ->
            Text(
                name.replace('_', ' ').replace('-', ' ').trim().replace(' ', '\u00a0'),
                color = TextLo,
                style = Ds.type.caption,
            )
        }
    }
}

@Composable
fun ScatterPlot(
    points: List<Triple<Long, String, Double>>,
    reference: Double,
    aboveColor: Color,
    belowColor: Color,
    height: Dp = 200.dp,
    label: (String) -> String = { it },
) {
    if (points.size < 2) {
        Text("Not enough data yet", color = TextLo, style = Ds.type.secondary)
        return
    }
    // The range always includes the reference and is padded by 10%, at least 0.01; values 0.8..1.6
    // with reference 1.0 give pad 0.08 and an axis of 0.72..1.68.
    val vMin = min(points.minOf { it.third }, reference)
    val vMax = max(points.maxOf { it.third }, reference)
    val pad = ((vMax - vMin) * 0.1).coerceAtLeast(0.01)
    val vLo = vMin - pad
    val vHi = vMax + pad
    val span = vHi - vLo
    val t0 = points.minOf { it.first }
    val t1 = points.maxOf { it.first }
    // When every point has the same time, all are centred horizontally instead of dividing by
    // zero.
    fun px(t: Long, width: Float): Float = if (t1 == t0) width / 2 else width * (t - t0) / (t1 - t0)

    // Keyed on points, so a new list clears the selection and a stale index cannot point past its
    // end.
    var selected by remember(points) { mutableStateOf<Int?>(null) }
    Row(
        Modifier.fillMaxWidth().height(height),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        Column(Modifier.fillMaxHeight(), verticalArrangement = Arrangement.SpaceBetween) {
            // Five two-decimal labels, matching the five grid lines drawn in the canvas.
            for (i in 0 until 5) {
                Text(
                    String.format("%.2f", vHi - span * i / 4),
                    color = TextLo,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            }
        }
        Canvas(
            Modifier.weight(1f).fillMaxHeight().pointerInput(points) {
                detectTapGestures(onTap = { pos ->
                    val w = size.width.toFloat()
                    val h = size.height.toFloat()
                    // select the point closest to the tap
                    selected = points.indices.minByOrNull { i ->
                        val dx = px(points[i].first, w) - pos.x
                        val dy = (1 - (points[i].third - vLo) / span).toFloat() * h - pos.y
                        dy * dy + dx * dx
                    }
                })
            },
        ) {
            val w = size.width
            val h = size.height
            fun y(v: Double) = ((1 - (v - vLo) / span) * h).toFloat()
            for (i in 0 until 5) {
                val gy = i * h / 4
                drawLine(Line, Offset(0f, gy), Offset(w, gy), 1.dp.toPx())
            }
            drawLine(
                TextLo, Offset(0f, y(reference)), Offset(w, y(reference)),
                strokeWidth = 1.5.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f)),
            )
            points.forEachIndexed { i, (t, _, v) ->
                val base = if (v >= reference) aboveColor else belowColor
                val color = base.copy(alpha = if (selected == i) 1f else 0.7f)
                drawCircle(color, (if (selected == i) 6 else 3).dp.toPx(), Offset(px(t, w), y(v)))
            }
        }
    }
    // The selected point's caption passes its string field through the label function and appends
    // its value with two decimals.
    val format = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
    Row(
        Modifier.fillMaxWidth().padding(start = Ds.space.xxl),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(format.format(Date(t0)), color = TextLo, style = Ds.type.caption)
        selected?.let { i ->
            Text(
                label(points[i].second) + String.format("  %.2f\u00d7", points[i].third),
                color = TextHi,
                style = Ds.type.caption.merge(Kit.tabular),
            )
        }
        Text(format.format(Date(t1)), color = TextLo, style = Ds.type.caption)
    }
}
