/*
 * Draws small statistical charts by painting directly on Compose Canvas: progress bars,
 * forest-plot rows on a shared log axis, heat-map cells, histograms with density curves,
 * percentile ranges, sparklines, stacked bars, hit-rate rows and XY line charts. Each composable
 * maps values to pixels with local px or py functions built from the canvas size at draw time, so
 * every chart rescales with its layout. Canvas text goes through the private label helper using a
 * remembered TextMeasurer, and the dashed strokes share the dash effect. IntelForestAxis and
 * IntelForestRow must keep the same 0.45/0.55 weights, spacing, 52dp trailing width and 0.05..20
 * log range, or the ticks stop lining up with the row markers.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.chartSeries
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textDim
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/* Hand-rolled Compose Canvas charts. */

/* ---- single 0..1 progress bar with optional marker ------------------------ */

@Composable
fun IntelBar(
    value: Double,
    modifier: Modifier = Modifier,
    marker: Double? = null,
    color: Color = chartSeries[0],
    barHeight: Dp = 10.dp,
) {
    Canvas(modifier.fillMaxWidth().height(barHeight)) {
        // Half the height as radius makes both ends full semicircles, and the same corner serves
        // track and fill.
        val r = size.height / 2f
        val corner = CornerRadius(r, r)
        drawRoundRect(line.copy(alpha = 0.7f), cornerRadius = corner)
        // The value is clamped to 0..1 before scaling, so a 200px bar at value 0.3 fills 60px, and
        // values outside the range give an empty or full bar.
        val fillW = (size.width * value.coerceIn(0.0, 1.0)).toFloat()
        if (fillW > 0f) {
            // The fill is at least as wide as it is tall, so a tiny nonzero value still shows a
            // round pill: on a 200px by 10px bar, value 0.02 gives 4px, which is raised to 10px.
            drawRoundRect(color, size = Size(max(fillW, size.height), size.height), cornerRadius = corner)
        }
        if (marker != null) {
            // The marker is clamped like the value and overhangs the track by 1px top and bottom
            // so it stays visible over the fill.
            val mx = (size.width * marker.coerceIn(0.0, 1.0)).toFloat()
            drawLine(textHi, Offset(mx, -1f), Offset(mx, size.height + 1f), 2.dp.toPx())
        }
    }
}

/* ---- forest plot: log axis 0.05..20 shared by IntelForestRow -------------- */

@Composable
fun IntelForestAxis(modifier: Modifier = Modifier) {
    val tm = rememberTextMeasurer()
    val style = Ds.type.tick.copy(color = textLo)
    Row(
        modifier.fillMaxWidth().height(20.dp),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // This weighted spacer mirrors the label column of IntelForestRow, and the 52dp spacer
        // below mirrors its ratio text, so this canvas covers the same span as each row's canvas.
        Spacer(Modifier.weight(0.45f))
        Canvas(Modifier.weight(0.55f).fillMaxHeight()) {
            // The range is symmetric in log space because ln(0.05) equals -ln(20), so 1x sits
            // exactly at the centre.
            val logMin = ln(0.05); val logMax = ln(20.0)
            for (g in listOf(0.1, 0.25, 0.5, 1.0, 2.0, 4.0, 10.0)) {
                // 0.25 gets two decimals, other ticks below 1 get one, and ticks of 1 and above
                // get none.
                val digits = if (g < 1.0) (if (g == 0.25) 2 else 1) else 0
                // Each tick label is centred on its x; for g = 2 the fraction is (0.693 + 2.996) /
                // 5.991, about 0.616 of the width.
                label(tm, fnum(g, digits) + "x", style,
                    ((ln(g) - logMin) / (logMax - logMin) * size.width).toFloat(), size.height / 2f, 2)
            }
        }
        Spacer(Modifier.width(52.dp))
    }
}

/* ---- forest plot row: ratio with 95% interval, reference line at 1 -------- */

@Composable
fun IntelForestRow(
    label: String, ratio: Double, lo: Double, hi: Double,
    significant: Boolean, pValue: Double?,
    modifier: Modifier = Modifier,
) {
    // Non-significant rows are dim; significant rows are ok-coloured above 1 and bad-coloured at
    // or below 1.
    val tint = if (!significant) textDim else if (ratio > 1.0) ok else bad
    Row(
        modifier.fillMaxWidth().heightIn(min = 32.dp).semantics(mergeDescendants = true) {
            contentDescription = "$label: ${fnum(ratio, 2)} times, 95 percent interval ${fnum(lo, 2)} to ${fnum(hi, 2)}" +
                (if (significant) ", significant" else "")
        },
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(0.45f), color = if (significant) textHi else textLo, style = Ds.type.secondary)
        Canvas(Modifier.weight(0.55f).height(24.dp)) {
            val logMin = ln(0.05); val logMax = ln(20.0)
            val mid = size.height / 2f
            // Clamping before ln keeps intervals that run past 0.05 or 20 pinned to the canvas
            // edge and keeps ln away from zero or negative input.
            fun px(v: Double): Float =
                ((ln(v.coerceIn(0.05, 20.0)) - logMin) / (logMax - logMin) * size.width).toFloat()
            // null line at ratio 1
            drawLine(chartInk.copy(alpha = 0.3f), Offset(px(1.0), 0f), Offset(px(1.0), size.height), 1.dp.toPx(),
                pathEffect = dash)
            // The interval is drawn first and the point estimate on top of it, both in the
            // significance tint.
            drawLine(tint, Offset(px(lo), mid), Offset(px(hi), mid), 2.dp.toPx(), cap = StrokeCap.Round)
            drawCircle(tint, 4.dp.toPx(), Offset(px(ratio), mid))
        }
        // The fixed 52dp width matches the trailing spacer in IntelForestAxis.
        Text(fnum(ratio, 2) + "x", Modifier.width(52.dp), color = tint, style = Ds.type.label.merge(dsTabular))
    }
}

/* ---- heat-map cell: background alpha follows intensity -------------------- */

@Composable
fun IntelHeatCell(
    text: String, intensity: Double, color: Color,
    modifier: Modifier = Modifier, sub: String? = null,
) {
    // Clipping before the background rounds the tinted area; alpha is intensity clamped to 0..1
    // times 0.6, so intensity 0.5 gives 0.3 and the tint never exceeds 0.6.
    Column(
        modifier.clip(Ds.shape.xs)
            .background(color.copy(alpha = intensity.coerceIn(0.0, 1.0).toFloat() * 0.6f), RectangleShape)
            .padding(horizontal = Ds.space.xs, vertical = Ds.space.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text, color = textHi, style = Ds.type.label.merge(dsTabular))
        // The second line is added only when sub is given.
        if (sub != null) {
            Text(sub, color = textLo, style = Ds.type.tick)
        }
    }
}

/* ---- histogram: bars + optional overlay KDE, Normal and KDE curves -------- */

@Composable
fun IntelHistogram(
    cfg: HistCfg, binWidth: Double, model: HistModel, overlay: HistModel?,
    showBars: Boolean, showKde: Boolean, showNormal: Boolean, description: String,
    modifier: Modifier = Modifier.fillMaxWidth().height(220.dp),
) {
    val tm = rememberTextMeasurer()
    val style = Ds.type.tick.copy(color = textLo)
    val barColor = chartSeries[0]
    val overlayColor = chartSeries.getOrElse(2) { textLo }
    val normalColor = amber
    val grid = chartInk.copy(alpha = 0.14f)
    val medianColor = textHi
    // A positive digit count formats with fnum, otherwise the value is rounded to a whole number;
    // the unit is always appended.
    val fmt: (Double) -> String = { v ->
        (if (cfg.digits > 0) fnum(v, cfg.digits) else Math.round(v).toString()) + cfg.unit
    }
    Canvas(modifier.semantics { contentDescription = description }) {
        // The left and bottom padding leave room for the y labels and x labels drawn outside the
        // plot area.
        val pl = 40.dp.toPx(); val pr = 8.dp.toPx(); val pt = 8.dp.toPx(); val pb = 22.dp.toPx()
        val w = size.width - pl - pr; val hh = size.height - pt - pb
        // Starting at 0.001 keeps py from dividing by zero on an all-zero model. Bars, the main
        // KDE and the overlay KDE always count toward the scale whatever the toggles say; the
        // Normal curve counts only while shown.
        var ymax = 0.001
        for (b in model.bars) ymax = max(ymax, b)
        for (p in model.kde) ymax = max(ymax, p.second)
        overlay?.kde?.forEach { ymax = max(ymax, it.second) }
        if (showNormal) for (p in model.normal) ymax = max(ymax, p.second)
        // A tallest value of 0.25 becomes a scale top of 0.27.
        ymax *= 1.08 // headroom so curves don't clip the top
        // px maps cfg.min..cfg.max onto pl..pl+w; py maps 0..ymax from the bottom of the plot to
        // pt, inverted because canvas y grows downward.
        fun px(v: Double): Float = ((v - cfg.min) / (cfg.max - cfg.min)).toFloat() * w + pl
        fun py(v: Double): Float = (1f - (v / ymax).toFloat()) * hh + pt
        // The first point starts the path and the rest join with straight segments; an empty list
        // gives an empty path.
        fun curve(points: List<Pair<Double, Double>>): Path {
            val path = Path()
            points.forEachIndexed { i, p ->
                if (i == 0) path.moveTo(px(p.first), py(p.second)) else path.lineTo(px(p.first), py(p.second))
            }
            return path
        }
        // ticks + grid
        for (t in listOf(0.0, 0.25, 0.5, 0.75, 1.0)) {
            // Five gridlines at 0, 25, 50, 75 and 100 percent of ymax; heights are fractions shown
            // as percent, so ymax 0.27 labels its quarter as 6.75 with one decimal and its top as
            // 27 with none.
            val v = ymax * t
            drawLine(grid, Offset(pl, py(v)), Offset(size.width - pr, py(v)), 1.dp.toPx())
            val pct = v * 100
            label(tm, fnum(pct, if (pct < 10.0) 1 else 0) + "%", style, pl - 5.dp.toPx(), py(v), 1)
        }
        // bars
        if (showBars) {
            // Bar width is the bin's share of the axis range: range 0..100, binWidth 10 and a
            // 300px plot give 30px, drawn 1dp narrower for a gap but never under 1px.
            val bw = w * (binWidth / (cfg.max - cfg.min)).toFloat()
            model.bars.forEachIndexed { i, hgt ->
                val top = py(hgt)
                // Bar i starts at cfg.min + i * binWidth and reaches down to the x axis line at
                // size.height - pb.
                drawRect(barColor.copy(alpha = 0.32f), Offset(px(i * binWidth + cfg.min) + 0.5f, top),
                    Size(max(1f, bw - 1.dp.toPx()), size.height - pb - top))
            }
        }
        // overlay KDE
        if (overlay != null) {
            // Layers are drawn in order bars, overlay, Normal, main KDE and median, so the main
            // KDE lies above the other curves.
            drawPath(curve(overlay.kde), overlayColor,
                style = Stroke(2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        // reference curves
        if (showNormal) {
            drawPath(curve(model.normal), normalColor, style = Stroke(2.dp.toPx(), pathEffect = dash))
        }
        if (showKde) {
            drawPath(curve(model.kde), barColor,
                style = Stroke(3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        // median
        val mx = px(model.w.median)
        // The dashed median line spans the full plot height.
        drawLine(medianColor, Offset(mx, pt), Offset(mx, size.height - pb), 1.5.dp.toPx(), pathEffect = dash)
        // x axis + labels
        drawLine(chartInk.copy(alpha = 0.5f), Offset(pl, size.height - pb), Offset(size.width - pr, size.height - pb),
            1.dp.toPx())
        // Six labels at equal steps include both ends, so a 0..100 range shows 0, 20, 40, 60, 80
        // and 100.
        for (i in 0 until 6) {
            val v = (cfg.max - cfg.min) * i / 5.0 + cfg.min
            label(tm, fmt(v), style, px(v), size.height - 8.dp.toPx(), 2)
        }
    }
}

/* ---- percentile range bar: p10–p90 thin, p25–p75 thick, median tick ------- */

@Composable
fun IntelRange(
    label: String, p: JsonElement, marker: Double?,
    axisMin: Double, axisMax: Double,
    modifier: Modifier = Modifier,
    digits: Int = 0, unit: String = "",
) {
    // When the p50 lookup gives null the composable returns and draws nothing; each other missing
    // percentile falls back to the median, collapsing its band onto it.
    val md = jd(p, "p50") ?: return
    val p10 = jd(p, "p10") ?: md
    val p25 = jd(p, "p25") ?: md
    val p75 = jd(p, "p75") ?: md
    val p90 = jd(p, "p90") ?: md
    val fmt: (Double) -> String = { d -> fnum(d, digits) + unit }
    val barColor = chartSeries[0]
    Column(
        modifier.fillMaxWidth().semantics(mergeDescendants = true) {
            contentDescription = "$label: middle half ${fmt(p25)} to ${fmt(p75)}, median ${fmt(md)}"
        },
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.Bottom,
        ) {
            // An empty label still gets a weighted spacer so the numbers stay right-aligned.
            if (label.isNotEmpty()) {
                Text(label, Modifier.weight(1f), color = textHi, style = Ds.type.body)
            } else {
                Spacer(Modifier.weight(1f))
            }
            Text("${fmt(p25)} - ${fmt(p75)}", color = textHi, style = Ds.type.label.merge(dsTabular))
            Text("median " + fmt(md), color = textLo, style = Ds.type.caption.merge(dsTabular))
        }
        Canvas(Modifier.fillMaxWidth().height(14.dp)) {
            val mid = size.height / 2f
            fun px(v: Double): Float = (size.width * fracOf(v, axisMin, axisMax)).toFloat()
            // track
            val r1 = 1.dp.toPx()
            // The track is a 2dp strip centred vertically across the whole width.
            drawRoundRect(line.copy(alpha = 0.6f), Offset(0f, mid - 1.dp.toPx()), Size(size.width, 2.dp.toPx()),
                CornerRadius(r1, r1))
            // p10–p90
            val r2 = 2.dp.toPx()
            // The p10–p90 band is 4dp tall, and its width is at least 2px so equal percentiles
            // remain visible.
            drawRoundRect(barColor.copy(alpha = 0.35f), Offset(px(p10), mid - 2.dp.toPx()),
                Size(max(px(p90) - px(p10), 2f), 4.dp.toPx()), CornerRadius(r2, r2))
            // p25–p75
            val r3 = 3.dp.toPx()
            // The p25–p75 band is 10dp tall and more opaque, with the same 2px minimum width.
            drawRoundRect(barColor.copy(alpha = 0.85f), Offset(px(p25), mid - 5.dp.toPx()),
                Size(max(px(p75) - px(p25), 2f), 10.dp.toPx()), CornerRadius(r3, r3))
            // median tick
            drawLine(textHi, Offset(px(md), mid - 6.dp.toPx()), Offset(px(md), 6.dp.toPx() + mid), 2.dp.toPx())
            // marker diamond
            if (marker != null) {
                // The marker is a diamond with 4dp half-diagonals centred on the marker value.
                val mx = px(marker)
                val r = 4.dp.toPx()
                val diamond = Path()
                diamond.moveTo(mx, mid - r)
                diamond.lineTo(mx + r, mid)
                diamond.lineTo(mx, mid + r)
                diamond.lineTo(mx - r, mid)
                diamond.close()
                drawPath(diamond, amber)
            }
        }
    }
}

/* ---- tiny bar sparkline scaled to maxValue -------------------------------- */

@Composable
fun IntelSpark(
    values: List<Double>, maxValue: Double,
    modifier: Modifier = Modifier,
    color: Color = chartSeries[0],
) {
    Canvas(modifier.size(56.dp, 28.dp)) {
        // An empty list draws nothing, and this return also prevents the division by values.size
        // below.
        if (values.isEmpty()) return@Canvas
        val gap = 2.dp.toPx()
        // Gaps are subtracted before dividing: 56px wide with 5 values and 2px gaps gives (56 - 8)
        // / 5 = 9.6px per bar.
        val w = (size.width - (values.size - 1) * gap) / values.size
        values.forEachIndexed { j, v ->
            val frac = (v / (if (maxValue > 0.0) maxValue else 1.0)).toFloat().coerceIn(0f, 1f)
            // Every bar is at least 2dp tall, so zero values still show a stub.
            val hgt = max(2.dp.toPx(), size.height * frac)
            val r = 1.5.dp.toPx()
            drawRoundRect(color, Offset((w + gap) * j, size.height - hgt), Size(w, hgt), CornerRadius(r, r))
        }
    }
}

/* ---- easy|medium|hard stacked bar ----------------------------------------- */

@Composable
fun IntelStack(
    easy: Double, medium: Double, hard: Double,
    modifier: Modifier = Modifier, barHeight: Dp = 8.dp,
) {
    val total = easy + medium + hard
    Canvas(
        modifier.fillMaxWidth().height(barHeight).clip(Ds.shape.pill).semantics {
            contentDescription = "Easy ${inum(easy)}, Medium ${inum(medium)}, Hard ${inum(hard)}"
        },
    ) {
        // The track is painted before the zero check, so an all-zero total shows an empty track
        // and the return avoids dividing by zero.
        drawRect(line.copy(alpha = 0.7f))
        if (total <= 0.0) return@Canvas
        var x = 0f
        for ((v, col) in listOf(easy to ok, medium to amber, hard to bad)) {
            // Each segment is its share of the total and x accumulates: 2, 1, 1 on 200px gives
            // 100, 50 and 50px, and the pill clip rounds the outer ends.
            val w = (size.width * v / total).toFloat()
            drawRect(col, Offset(x, 0f), Size(w, size.height))
            x += w
        }
    }
}

/* ---- hit-rate bar with 95% interval and reference marker ------------------ */

@Composable
fun IntelHitRow(
    label: String, rate: Double, lo: Double, hi: Double,
    hits: Int?, total: Int?, reference: Double, scale: Double,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier.fillMaxWidth().semantics(mergeDescendants = true) {
            contentDescription = "$label: ${fnum(rate, 1)} percent asked, 95 percent interval ${fnum(lo, 1)} to ${fnum(hi, 1)}"
        },
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            Text(label, Modifier.weight(1f), color = textHi, style = Ds.type.body)
            // Rates below 10 get one decimal, others none.
            Text(fnum(rate, if (rate < 10.0) 1 else 0) + "%", color = textHi, style = Ds.type.label.merge(dsTabular))
            // The count text appears only when both hits and total are given.
            if (hits != null && total != null) {
                Text("($hits/$total)", color = textLo, style = Ds.type.caption.merge(dsTabular))
            }
        }
        val barColor = chartSeries[0]
        Canvas(Modifier.fillMaxWidth().height(12.dp)) {
            // A non-positive scale falls back to 1; px divides by it and clamps, so scale 50 puts
            // rate 20 at 0.4 of the width and values above scale at the edge.
            val top = if (scale > 0.0) scale else 1.0
            fun px(v: Double): Float = (size.width * (v / top).coerceIn(0.0, 1.0)).toFloat()
            val r = size.height / 2f
            val corner = CornerRadius(r, r)
            drawRoundRect(line.copy(alpha = 0.6f), cornerRadius = corner)
            // As in IntelBar, the fill is at least as wide as the bar is tall so small rates keep
            // round ends.
            drawRoundRect(barColor, size = Size(max(px(rate), size.height), size.height), cornerRadius = corner)
            // 95% interval
            val r1 = 1.dp.toPx()
            // The interval is a 3dp strip centred on the bar, at least 2px wide.
            drawRoundRect(textHi.copy(alpha = 0.6f), Offset(px(lo), size.height / 2f - 1.5.dp.toPx()),
                Size(max(px(hi) - px(lo), 2f), 3.dp.toPx()), CornerRadius(r1, r1))
            // reference marker
            drawLine(amber, Offset(px(reference), -1f), Offset(px(reference), size.height + 1f), 2.dp.toPx())
        }
    }
}

/* ---- line chart of (x, y) points with optional diagonal and dots ---------- */

@Composable
fun IntelXY(
    points: List<Pair<Double, Double>>,
    xFormat: (Double) -> String,
    yFormat: (Double) -> String,
    description: String,
    modifier: Modifier = Modifier.fillMaxWidth().height(190.dp),
    diagonal: Boolean = false,
    dots: Boolean = false,
    xMax: Double? = null,
    yMax: Double? = null,
) {
    // With fewer than two points nothing is drawn, which also keeps minOf and maxOf away from an
    // empty list.
    if (points.size < 2) return
    val tm = rememberTextMeasurer()
    val style = Ds.type.tick.copy(color = textLo)
    val lineColor = chartSeries[0]
    val grid = chartInk.copy(alpha = 0.14f)
    Canvas(modifier.semantics { contentDescription = description }) {
        val pl = 40.dp.toPx(); val pr = 12.dp.toPx(); val pt = 10.dp.toPx(); val pb = 22.dp.toPx()
        val w = size.width - pl - pr; val hh = size.height - pt - pb
        val x0 = points.minOf { it.first }
        val x1 = xMax ?: points.maxOf { it.first }
        // The y axis always starts at 0; without yMax the top is the data maximum, raised to at
        // least 1, times 1.1, so a maximum of 0.5 gives 1.1 and 8 gives 8.8.
        val y1 = yMax ?: (points.maxOf { it.second }.coerceAtLeast(1.0) * 1.1)
        fun px(v: Double): Float {
            val span = x1 - x0
            // A zero x span is treated as 1 so identical x values do not divide by zero.
            return ((v - x0) / (if (span == 0.0) 1.0 else span)).toFloat() * w + pl
        }
        fun py(v: Double): Float = (1f - (v / y1).toFloat()) * hh + pt
        // y grid + labels
        for (t in listOf(0.0, 0.5, 1.0)) {
            // Three gridlines at 0, half and the top of the y range.
            val v = t * y1
            drawLine(grid, Offset(pl, py(v)), Offset(size.width - pr, py(v)), 1.dp.toPx())
            label(tm, yFormat(v), style, pl - 5.dp.toPx(), py(v), 1)
        }
        // x labels
        for (i in 0 until 5) {
            // Five labels split x0..x1 into quarters including both ends.
            val v = (x1 - x0) * i / 4.0 + x0
            label(tm, xFormat(v), style, px(v), size.height - 8.dp.toPx(), 2)
        }
        // y = x reference
        if (diagonal) {
            // The diagonal uses the same value on both axes and stops at the smaller of x1 and y1
            // so it stays inside both ranges.
            val end = min(x1, y1)
            drawLine(textLo, Offset(px(x0), py(x0)), Offset(px(end), py(end)), 1.dp.toPx(), pathEffect = dash)
        }
        val path = Path()
        points.forEachIndexed { i, p ->
            if (i == 0) path.moveTo(px(p.first), py(p.second)) else path.lineTo(px(p.first), py(p.second))
        }
        drawPath(path, lineColor, style = Stroke(3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        if (dots) {
            for (p in points) {
                // A small ink circle over a larger line-coloured one makes each dot a ring.
                drawCircle(lineColor, 3.5.dp.toPx(), Offset(px(p.first), py(p.second)))
                drawCircle(ink, 1.5.dp.toPx(), Offset(px(p.first), py(p.second)))
            }
        }
    }
}

/* ---- shared primitives ---------------------------------------------------- */

private val dash: PathEffect
    get() = PathEffect.dashPathEffect(floatArrayOf(14f, 10f))

// align: 1 = right-anchored at x, 2 = centred on x, otherwise left-anchored; y is the label's vertical centre.
private fun DrawScope.label(tm: TextMeasurer, text: String, style: TextStyle, x: Float, y: Float, align: Int) {
    // Text is measured on every call; a 30px label at x = 100 starts at 70 when right-anchored and
    // at 85 when centred.
    val layout = tm.measure(text, style)
    var left = x
    when (align) {
        1 -> left -= layout.size.width
        2 -> left -= layout.size.width / 2f
    }
    drawText(layout, topLeft = Offset(left, y - layout.size.height / 2f))
}
