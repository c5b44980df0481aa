/*
 * Renders radial chart panels on a Compose Canvas: PlotVizBRadial picks a radar chart for the
 * "radar" panel type and a stacked ring for any other type. Panel data arrives as PData. The radar
 * converts it through vizBRadarData into named axes and up to four numeric series, while the ring
 * takes up to five categories. Both charts scale values against a low/high range and show a
 * descriptive empty state when nothing usable remains. They multiply their geometry by the looping
 * sweep from vizBAnim, so the shapes regrow every cycle, and the radar also keeps a tapped-vertex
 * selection that drives a highlight dot and the readout line under the canvas.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.CoreHelpers
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PSeries
import `fun`.harshit.studylauncher.data.PTable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/** Track colour drawn behind gauge arcs. */
private val vizBTrack: Color
    get() = Color(0xFF5A7E7A)

/** Looping 0→1 sweep animation shared by every arc in a chart. */
@Composable
internal fun vizBAnim(): State<Float> {
    // The transition is remembered at each call site, so each chart gets its own clock, and every
    // arc or polygon in that chart reads the same State and stays in step.
    val t = rememberInfiniteTransition(label = "vizB")
    // Runs from 0 to 1 over 900 ms with linear easing, then jumps back to 0 (Restart, not
    // Reverse), so anything multiplied by it grows from nothing, snaps back and grows again.
    return t.animateFloat(0f, 1f, infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Restart), label = "vizB")
}

/** Empty-state: the chart's descriptor. */
@Composable private fun vizBEmpty(text: String) {
    // Fills the width and centres the text, so the message sits in the middle of the panel in
    // place of the chart.
    Box(Modifier.fillMaxWidth().padding(Ds.space.m), contentAlignment = Alignment.Center) {
        Text(text, color = textLo, fontSize = Ds.fontSize.xs)
    }
}

/**
 * The tap/slice readout line under the canvas, reserving a full line of height even when empty so the
 * canvas below it doesn't jump when a value appears/disappears.
 */
@Composable private fun vizBDetail(text: String?) {
    Text(
        text ?: " ",
        modifier = Modifier.padding(top = Ds.space.xs),
        color = textHi,
        fontSize = Ds.fontSize.xs,
        fontFamily = Ds.fontFamily.mono,
    )
}

/** A 0..1 fraction as a percentage with one decimal. */
private fun vizBPct(v: Double): String = CoreHelpers.concatPair(vizBTrim(Math.round(v * 1000.0) / 10.0), "%")

/** Compact number text: large or whole values without decimals. */
private fun vizBTrim(v: Double): String =
    if (abs(v) >= 1000 || v == floor(v)) String.format("%.0f", v) else String.format("%.1f", v)

/** Parses a cell as a number, ignoring percent signs and thousands separators. */
private fun vizBNum(s: String?): Double? = s?.replace("%", "")?.replace(",", "")?.trim()?.toDoubleOrNull()

/**
 * Series lines become radar series over their shared labels (up to 4 lines); without labels every line
 * becomes one axis holding its last real value. Table rows become axes and numeric columns series.
 */
private fun vizBRadarData(data: PData): VizBRadarData? {
    // Each branch of the when below assigns both vals exactly once, which Kotlin's
    // definite-assignment check requires before the return.
    val axes: List<String>
    val series: List<Pair<String, DoubleArray>>
    when (data) {
        is PSeries -> {
            // Axis names come from the first line that has labels. Later lines are matched only by
            // ys count, not by comparing labels, so values line up with axes by position.
            val labels = data.lines.firstOrNull { it.labels != null }?.labels
            if (labels != null) {
                axes = labels
                // Example: labels [Mon, Tue, Wed] with line A (3 ys), line B (2 ys) and line C (3
                // ys) give series A and C, and a fifth matching line would be dropped by take(4).
                // The ys arrays are used as they are, NaN entries included.
                series = data.lines.filter { it.labels != null && it.ys.size == labels.size }.take(4).map { it.name to it.ys }
            } else {
                // Without labels, a line counts only if it has at least one non-NaN value, so
                // lines made only of NaN never become axes.
                val live = data.lines.filter { line -> line.ys.any { !it.isNaN() } }
                axes = live.map { it.name }
                // Each axis takes its line's last non-NaN y, so the ?: 0.0 cannot trigger after
                // the filter above. The name "Value" is what the legend check in vizBRadar treats
                // as the single derived series.
                series = listOf("Value" to DoubleArray(live.size) { i -> live[i].ys.lastOrNull { !it.isNaN() } ?: 0.0 })
            }
        }
        is PTable -> {
            val rows = data.rows
            // Column 0 holds row labels, so series columns start at 1, and a column qualifies only
            // if every row parses through vizBNum. An empty table yields none. Example: cols
            // [Topic, Score, Note] with rows [Math, 80%, ok] and [Art, 65, -] keeps only Score,
            // giving 80 and 65.
            val cols = (1 until data.cols.size)
                .filter { c -> rows.isNotEmpty() && rows.all { vizBNum(it.getOrNull(c)) != null } }
                .take(4)
            // A row with no first cell gets an empty axis name, which keeps axes aligned with
            // rows.
            axes = rows.map { it.getOrNull(0) ?: "" }
            // Every cell in a kept column already parsed, so the 0.0 fallback is never used here.
            series = cols.map { c -> data.cols[c] to DoubleArray(rows.size) { i -> vizBNum(rows[i].getOrNull(c)) ?: 0.0 } }
        }
        else -> {
            // Any other PData kind gives no axes and therefore ends as null.
            axes = emptyList()
            series = emptyList()
        }
    }
    // A radar needs at least three axes to enclose an area. With fewer axes, or with no series,
    // the caller shows its empty state.
    return if (axes.size >= 3 && series.isNotEmpty()) VizBRadarData(axes, series) else null
}

/** Grid of half-circle gauges, one per labelled value, with the value in the middle and the range below. */
@Composable
private fun vizBGaugeGrid(data: PData, unit: String, minY: Double?, maxY: Double?, colors: List<Color>) {
    val gauges = remember(data) {
        when (data) {
            is PSeries -> data.lines.mapNotNull { line -> line.ys.lastOrNull { !it.isNaN() }?.let { line.name to it } }
            is PTable -> data.rows.mapNotNull { row -> vizBNum(row.getOrNull(1))?.let { (row.getOrNull(0) ?: "") to it } }
            else -> emptyList()
        }
    }
    if (gauges.isEmpty()) return vizBEmpty("No data")
    val lo = minY ?: min(0.0, gauges.minOf { it.second })
    val hi = maxY ?: gauges.maxOf { it.second }
    val span = (hi - lo).takeIf { it > 0 } ?: 1.0
    val sweep = vizBAnim()
    val measurer = rememberTextMeasurer()
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        gauges.chunked(2).forEachIndexed { ri, row ->
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                row.forEachIndexed { ci, (label, value) ->
                    val color = colors.getOrElse(ri * 2 + ci) { textHi }
                    val frac = ((value - lo) / span).toFloat().coerceIn(0f, 1f)
                    Box(Modifier.weight(1f).height(120.dp)) {
                        Canvas(Modifier.fillMaxSize()) {
                            val stroke = 10.dp.toPx()
                            val cx = size.width / 2f
                            val cy = size.height * 0.62f
                            // Arc radius fits both half the width and the space above the baseline.
                            val r = min(size.width / 2f - stroke, cy - stroke).coerceAtLeast(10f)
                            val left = cx - r
                            val topLeft = Offset(left, cy - r)
                            val arcSize = Size(2 * r, 2 * r)
                            drawArc(vizBTrack, 180f, 180f, false, topLeft, arcSize, style = Stroke(stroke, cap = StrokeCap.Round))
                            if (frac > 0f) {
                                drawArc(color, 180f, sweep.value * (180f * frac), false, topLeft, arcSize, style = Stroke(stroke, cap = StrokeCap.Round))
                            }
                            vizBText(measurer, vizBFmt(value, unit), cx, cy - 20.dp.toPx(), textHi, 16f, r * 1.5f, 1, bold = true)
                            // Range ends only when the gauge is large enough to fit them.
                            if (r > 44.dp.toPx()) {
                                val below = stroke / 2f + cy
                                vizBText(measurer, vizBFmt(lo, unit), left, 1.dp.toPx() + below, textLo, 9f, 40.dp.toPx(), 1)
                                vizBText(measurer, vizBFmt(hi, unit), cx + r, 1.dp.toPx() + below, textLo, 9f, 40.dp.toPx(), 1)
                            }
                            vizBText(measurer, label, cx, 14.dp.toPx() + (stroke / 2f + cy), textLo, 11f, size.width - 8.dp.toPx(), 1)
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable private fun vizBRadar(data: PData, stroke: String, minY: Double?, maxY: Double?, alpha: Dp) {
    // The parsed model is cached per data instance. A null result shows the "radar" help text from
    // VIZ_B_HELP, or "No data" when that key is absent.
    val d = remember(data) { vizBRadarData(data) } ?: return vizBEmpty(VIZ_B_HELP["radar"] ?: "No data")
    val n = d.axes.size
    // NaN entries from series lines are dropped so they cannot affect the shared scale.
    val all = d.series.flatMap { it.second.toList() }.filter { !it.isNaN() }
    // Without explicit bounds, the top is the largest value if it is positive and 1.0 otherwise,
    // and the bottom is 0 unless some value is negative. Example: values 2, 5 and 8 give lo 0, hi
    // 8 and span 8, so a value of 2 sits at a quarter of the radius.
    val hi = maxY ?: all.maxOrNull()?.takeIf { it > 0 } ?: 1.0
    val lo = minY ?: min(0.0, all.minOrNull() ?: 0.0)
    // The 1.0 fallback keeps the division finite when hi is not above lo, for example when
    // explicit min and max are equal.
    val span = (hi - lo).takeIf { it > 0 } ?: 1.0
    // Hit-test state: which (series, axis) vertex the user last tapped, nearest within a 28dp radius.
    // Re-keyed off [d] (not [n]) so a new dataset with the same axis count still resets the selection.
    var hit by remember(d) { mutableStateOf<Pair<Int, Int>?>(null) }
    val sweep = vizBAnim()
    val measurer = rememberTextMeasurer()
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // pointerInput is keyed on d, so the tap handler restarts with the current series whenever
        // the data changes. alpha is the canvas height here.
        Canvas(Modifier.fillMaxWidth().height(alpha).pointerInput(d) { detectTapGestures { p ->
            // Same vertex math as the draw below, so a tap lands exactly on the rendered polygon.
            val cx = size.width / 2f; val cy = size.height / 2f
            // Multiplying 60 and 18 by density gives the same pixel insets as 60.dp and 18.dp in
            // the draw block, so tap geometry equals draw geometry.
            val r = min(cx - 60 * density, cy - 18 * density).coerceAtLeast(20f)
            // bestD starts at 28dp, so only a vertex closer than that can win. A tap far from
            // every vertex leaves best null, which clears the selection.
            var best: Pair<Int, Int>? = null; var bestD = 28 * density
            d.series.forEachIndexed { si, s -> for (ai in 0 until n) {
                val v = s.second.getOrElse(ai) { 0.0 }
                // Vertices are located at their full, unanimated fraction, so taps match the
                // polygon's size at the end of each sweep.
                val f = (((v - lo) / span).toFloat()).coerceIn(0f, 1f)
                // Axis 0 points straight up (-90°, because screen y grows downward) and the rest
                // follow clockwise, so with n = 4 the axes point up, right, down and left.
                val ang = Math.toRadians(-90.0 + ai * 360.0 / n)
                val vx = (cos(ang) * r * f).toFloat() + cx; val vy = (sin(ang) * r * f).toFloat() + cy
                val dist = hypot(p.x - vx, p.y - vy)
                // The strict comparison means that when two vertices are equally close, the
                // earlier series and axis keep the selection.
                if (dist < bestD) { bestD = dist; best = Pair(si, ai) }
            } }
            hit = best
        } }) {
            val cx = size.width / 2f; val cy = size.height / 2f
            // Example at density 1 on a 360 by 240 canvas: min(180 - 60, 120 - 18) gives r = 102
            // px. The 20 px floor stops a small canvas from collapsing the chart to a point.
            val r = min(cx - 60.dp.toPx(), cy - 18.dp.toPx()).coerceAtLeast(20f)
            // Spokes with their axis names just beyond the rim.
            for (ai in 0 until n) {
                val ang = Math.toRadians(-90.0 + ai * 360.0 / n)
                drawLine(vizBTrack, Offset(cx, cy), Offset((cos(ang) * r).toFloat() + cx, (sin(ang) * r).toFloat() + cy), strokeWidth = 1.dp.toPx())
                // Axis names sit 12dp past the rim along their own spoke, so they stay clear of
                // the polygons.
                val lr = r + 12.dp.toPx()
                vizBText(measurer, d.axes[ai], (cos(ang) * lr).toFloat() + cx, (sin(ang) * lr).toFloat() + cy, textLo, 9f, 56.dp.toPx(), 1)
            }
            // The scale's top value is labelled at the top of the rim, on axis 0.
            vizBText(measurer, vizBFmt(hi, stroke), cx, cy - r, textLo, 9f, 40.dp.toPx(), 1)
            // One polygon per series, growing with the sweep animation.
            d.series.forEachIndexed { si, s ->
                val color = VIZ_COLORS[si % VIZ_COLORS.size]
                val path = Path()
                for (ai in 0 until n) {
                    // Each fraction is clamped to 0..1, so values outside lo..hi pin to the centre
                    // or the rim. It is then scaled by the sweep, so every polygon grows out from
                    // the centre together.
                    val f = (((s.second.getOrElse(ai) { 0.0 } - lo) / span).toFloat()).coerceIn(0f, 1f) * sweep.value
                    val ang = Math.toRadians(-90.0 + ai * 360.0 / n)
                    val x = (cos(ang) * r * f).toFloat() + cx; val y = (sin(ang) * r * f).toFloat() + cy
                    // The first axis starts the path and close() joins the last vertex back to it.
                    if (ai == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                path.close()
                // The fill is mostly transparent and is followed by a solid outline, so
                // overlapping series stay visible.
                drawPath(path, color.copy(alpha = 0.15f))
                drawPath(path, color, style = Stroke(1.5.dp.toPx()))
            }
            val sel = hit
            if (sel != null) {
                // The dot uses the unanimated fraction, matching the hit test, so it stays at the
                // vertex's final position while the polygons regrow.
                val f = (((d.series[sel.first].second.getOrElse(sel.second) { 0.0 } - lo) / span).toFloat()).coerceIn(0f, 1f)
                val ang = Math.toRadians(-90.0 + sel.second * 360.0 / n)
                drawCircle(textHi, 4.dp.toPx(), Offset((cos(ang) * r * f).toFloat() + cx, (sin(ang) * r * f).toFloat() + cy))
            }
        }
        // In-chart legend once there are several series (single series just means "the value", no need).
        if (d.series.size > 1 || d.series[0].first != "Value") FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.hair),
        ) {
            // Legend colours use the same index modulo VIZ_COLORS as the polygons, so each name
            // matches its shape.
            d.series.forEachIndexed { si, s -> Text(s.first, color = VIZ_COLORS[si % VIZ_COLORS.size], fontSize = Ds.fontSize.xs) }
        }
        val h = hit
        // The readout reads "series / axis: value", using vizBFmt with the panel unit. With no
        // selection it passes null.
        val tip = if (h != null) "${d.series[h.first].first} / ${d.axes[h.second]}: " + vizBFmt(d.series[h.first].second.getOrElse(h.second) { 0.0 }, stroke) else null
        vizBDetail(tip)
    }
}

// Draws the radar grid, axis labels, the max label and one filled polygon per series.
private fun DrawScope.drawRadarBody(
    axisCount: Int,
    textMeasurer: TextMeasurer,
    radar: VizBRadarData,
    maxValue: Double,
    unit: String,
    minValue: Double,
    range: Double,
    anim: State<Float>,
    selected: MutableState<Pair<Int, Int>?>,
) {
    val r = minOf(size.width / 2f - 60.dp.toPx(), size.height / 2f - 18.dp.toPx()).coerceAtLeast(20f)
    val cx = size.width / 2f
    val cy = size.height / 2f

    // Point on axis i at the given fraction of the radius, starting at the top and going clockwise.
    fun radarXY(i: Int, frac: Float): Offset {
        val ang = Math.toRadians(-90.0 + 360.0 * i / axisCount)
        return Offset(cx + (Math.cos(ang) * r * frac).toFloat(), cy + (Math.sin(ang) * r * frac).toFloat())
    }

    for (s in 1..4) {
        val ring = Path()
        for (i in 0 until axisCount) {
            val p = radarXY(i, s / 4f)
            if (i == 0) ring.moveTo(p.x, p.y) else ring.lineTo(p.x, p.y)
        }
        ring.close()
        drawPath(ring, line, style = Stroke(1.dp.toPx()))
    }
    for (i in 0 until axisCount) {
        drawLine(line, Offset(cx, cy), radarXY(i, 1f), 1.dp.toPx())
        val p = radarXY(i, 1.12f)
        val ang = Math.toRadians(-90.0 + 360.0 * i / axisCount)
        val cosv = Math.cos(ang)
        val align = if (cosv > 0.3) 0 else if (cosv < -0.3) 2 else 1
        val sinv = Math.sin(ang)
        val dy = if (sinv > 0.3) 0f else -(if (sinv < -0.3) 14 else 7).dp.toPx()
        vizBText(textMeasurer, radar.axes[i], p.x, p.y + dy, textLo, 10.5f, 58.dp.toPx(), align)
    }
    vizBText(textMeasurer, vizBFmt(maxValue, unit), cx + 3.dp.toPx(), cy - r - 12.dp.toPx(), textLo.copy(alpha = 0.7f), 9f)
    for (s in radar.series.indices) {
        val color = VIZ_COLORS[s % VIZ_COLORS.size]
        val path = Path()
        for (i in 0 until axisCount) {
            val values = radar.series[s].second
            val clamped = ((values.getOrElse(i) { 0.0 } - minValue) / range).toFloat().coerceIn(0f, 1f)
            val p = radarXY(i, anim.value * clamped)
            if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
        }
        path.close()
        drawPath(path, color.copy(alpha = 0.18f))
        drawPath(path, color, style = Stroke(2.dp.toPx()))
        for (i in 0 until axisCount) {
            val values = radar.series[s].second
            val clamped = ((values.getOrElse(i) { 0.0 } - minValue) / range).toFloat().coerceIn(0f, 1f)
            val frac = anim.value * clamped
            val radius = if (selected.value == Pair(s, i)) 5f else 2.5f
            drawCircle(color, radius.dp.toPx(), radarXY(i, frac))
        }
    }
}

@Composable
private fun vizBRing(data: PData, unit: String, max: Double?, size: Dp) {
    // Only the first five categories from plotCategories are used, cached per data instance.
    val cats = remember(data) { plotCategories(data).take(5) }
    if (cats.isEmpty()) {
        // Shows the "ring" help text, or "No data" when VIZ_B_HELP has no such key.
        vizBEmpty(VIZ_B_HELP["ring"] ?: "No data")
        return
    }
    // Examples: categories 30 and 50 give top 100 and total 100, so the arcs sweep 108° and 180°
    // and leave a gap. Categories 60 and 70 raise the total to 130, and the arcs of about 166° and
    // 194° close the ring. Categories 150 and 20 give top 150 and total 170.
    val top = max ?: if (cats.any { it.second > 100.0 }) cats.maxOf { it.second } else 100.0
    // Keeps the sweep division from using a zero or negative total, and widens it to the sum of the
    // categories so the stacked segments never pass one full turn.
    val total = maxOf(top, cats.sumOf { it.second }).let { if (it <= 0.0) 1.0 else it }
    val anim = vizBAnim()
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val textMeasurer = rememberTextMeasurer()
        Canvas(Modifier.fillMaxWidth().height(size)) {
            // this.size is needed because the size parameter shadows the DrawScope size. The
            // radius is reduced by the stroke width so the ring fits inside the canvas's shorter
            // side.
            val stroke = 13.dp.toPx()
            val radius = minOf(this.size.width, this.size.height) / 2f - stroke
            val topLeft = Offset(center.x - radius, center.y - radius)
            val arcSize = Size(radius * 2f, radius * 2f)
            // A full-circle track in the line colour sits under the segments and shows the
            // unfilled part.
            drawArc(line, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
            // Segments start at the top and go clockwise, and each starts where the previous one
            // ended, so they stack without overlapping.
            var startAngle = -90f
            cats.forEachIndexed { i, cat ->
                val sweep = (360.0 * cat.second / total).toFloat() * anim.value
                // Colours cycle through VIZ_COLORS by category index.
                drawArc(VIZ_COLORS[i % VIZ_COLORS.size], startAngle, sweep, false, topLeft, arcSize, style = Stroke(stroke))
                // Each advance already includes the animation factor, so the whole stack expands
                // together rather than segment by segment.
                startAngle += sweep
            }
            // The centre shows the sum of the displayed categories, not top or total.
            vizBText(textMeasurer, vizBFmt(cats.sumOf { it.second }, unit), center.x, center.y, textLo, 10.5f, 0f, 1)
        }
    }
}

/** The radar and ring panels of VIZ_B, [height] tall. */
@Composable
internal fun PlotVizBRadial(panel: `fun`.harshit.studylauncher.data.PPanel, data: PData, height: Dp) {
    when (panel.type) {
        "radar" -> vizBRadar(data, panel.unit, panel.min.toDoubleOrNull(), panel.max.toDoubleOrNull(), height)
        else -> vizBRing(data, panel.unit, panel.max.toDoubleOrNull(), height)
    }
}
