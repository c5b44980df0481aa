package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PSeries
import kotlin.math.ceil
import kotlin.math.sqrt

/** Panel types drawn by the renderers in this file: key (as in VIZ_B_HELP) to label. */
internal val VIZ_A: List<Pair<String, String>> = listOf(
    "histogram" to "Histogram",
    "candlestick" to "Candlestick",
    "scatter" to "Scatter",
    "timeline" to "State timeline",
    "stacked" to "Stacked area",
    "heatmap" to "Heatmap",
    "calendar" to "Calendar heatmap",
)

/** One run of a state timeline: the value [v] held from [x0] to [x1]. */
internal class VizASeg(val x0: Double, val x1: Double, val v: Double)

/**
 * min, med and max are stored as given, not computed from counts.
 */
private class VizAHist(val lo: Double, val hi: Double, val counts: IntArray, val n: Int, val min: Double, val med: Double, val max: Double)

/**
 * All six arrays are kept as passed, by reference, never copied.
 */
private class VizACd(val xs: DoubleArray, val o: DoubleArray, val h: DoubleArray, val l: DoubleArray, val c: DoubleArray, val v: DoubleArray)

/**
 * single is stored as passed, not derived from n or arrays.
 */
private class VizASc(val x: DoubleArray, val y: DoubleArray, val z: DoubleArray,
                     val n: Int, val r: Double, val a: Double, val b: Double,
                     val xName: String, val yName: String, val zName: String,
                     val zlo: Double, val zhi: Double, val single: Boolean)

/**
 * distinct is stored as given, not rebuilt from segs here.
 */
private class VizATl(val names: List<String>, val segs: List<List<VizASeg>>, val x0: Double, val x1: Double, val distinct: Map<Double, Int>)

/**
 * cum is stored beside raw, not computed from it here.
 */
private class VizAStk(val xs: DoubleArray, val names: List<String>, val raw: List<DoubleArray>, val cum: List<DoubleArray>)

/**
 * sums and has are shared arrays, not copies of the caller's.
 */
private class VizACal(val weekStart: Long, val startDay: Long, val endDay: Long, val cols: Int, val sums: DoubleArray, val has: BooleanArray, val max: Double)

/**
 * lo, hi and maxCount are stored as passed, not derived here.
 */
private class VizAHeat(val rows: Boolean, val cols: Int, val nr: Int, val x0: Double, val x1: Double, val names: List<String>, val v: DoubleArray, val lo: Double, val hi: Double, val maxCount: Double)

/** Draws [panel]'s data as the VIZ_A type the panel names, [height] tall. */
@Composable
internal fun PlotVizA(panel: PPanel, data: PData, height: Dp) {
    when (panel.type) {
        "histogram" -> vizAHistogram(data, panel.unit, height)
        "candlestick" -> vizACandles(data, panel.unit, height)
        "scatter" -> vizAScatter(data, panel.unit, height)
        "stacked" -> vizAStacked(data, panel.unit, height)
        "heatmap" -> vizAHeatmap(data, panel.unit, height)
        "calendar" -> vizACalendar(data, panel.unit)
        else -> vizATimeline(data, height)
    }
}

private fun vizAValues(data: PData): List<Double> =
    if (data is PSeries) plotLines(data).flatMap { l -> l.ys.filter { !it.isNaN() } }
    else plotCategories(data).map { it.second }

@Composable
private fun vizAHistogram(data: PData, unit: String, height: Dp) {
    val hist = remember(data) {
        val v = vizAValues(data).sorted()
        if (v.isEmpty()) null else {
            val lo = v.first()
            // A single repeated value still gets one bin of width 1.
            val hi = if (v.last() > lo) v.last() else lo + 1.0
            val bins = ceil(sqrt(v.size.toDouble())).toInt().coerceIn(5, 40)
            val counts = IntArray(bins)
            for (x in v) counts[((x - lo) / (hi - lo) * bins).toInt().coerceIn(0, bins - 1)]++
            VizAHist(lo, hi, counts, v.size, v.first(), v[v.size / 2], v.last())
        }
    }
    if (hist == null) { PlotMsg(VIZ_B_HELP["histogram"] ?: "No data"); return }
    val prog by vizBAnim()
    val top = hist.counts.maxOrNull()?.coerceAtLeast(1) ?: 1
    Column {
        Canvas(Modifier.fillMaxWidth().height(height)) {
            val bw = size.width / hist.counts.size
            for (i in hist.counts.indices) {
                val bh = size.height * hist.counts[i] / top * prog
                drawRect(violet, Offset(i * bw + 1f, size.height - bh), Size((bw - 2f).coerceAtLeast(1f), bh))
            }
        }
        Text(
            "n ${hist.n} · min ${vizBFmt(hist.min, unit)} · median ${vizBFmt(hist.med, unit)} · max ${vizBFmt(hist.max, unit)}",
            color = textLo, style = Ds.type.caption,
        )
    }
}

@Composable
private fun vizACandles(data: PData, unit: String, height: Dp) {
    val cd = remember(data) {
        val lines = plotLines(data)
        fun of(n: String) = lines.firstOrNull { it.name.equals(n, ignoreCase = true) }
        val o = of("open"); val h = of("high"); val l = of("low"); val c = of("close")
        if (o == null || h == null || l == null || c == null) null else {
            val n = minOf(o.ys.size, h.ys.size, l.ys.size, c.ys.size)
            VizACd(c.xs.copyOf(n), o.ys.copyOf(n), h.ys.copyOf(n), l.ys.copyOf(n), c.ys.copyOf(n),
                of("volume")?.ys?.copyOf(n) ?: DoubleArray(n))
        }
    }
    if (cd == null || cd.c.isEmpty()) { PlotMsg(VIZ_B_HELP["candlestick"] ?: "No data"); return }
    val lo = cd.l.filter { !it.isNaN() }.minOrNull() ?: 0.0
    val hi = (cd.h.filter { !it.isNaN() }.maxOrNull() ?: 1.0).let { if (it <= lo) lo + 1.0 else it }
    val measurer = rememberTextMeasurer()
    Canvas(Modifier.fillMaxWidth().height(height)) {
        fun yOf(v: Double) = ((hi - v) / (hi - lo)).toFloat() * size.height
        val slot = size.width / cd.c.size
        for (i in cd.c.indices) {
            if (cd.o[i].isNaN() || cd.c[i].isNaN()) continue
            val col = if (cd.c[i] >= cd.o[i]) up else down
            val cx = slot * i + slot / 2
            drawLine(col, Offset(cx, yOf(cd.h[i])), Offset(cx, yOf(cd.l[i])), 1.dp.toPx())
            val t = yOf(maxOf(cd.o[i], cd.c[i]))
            val b = yOf(minOf(cd.o[i], cd.c[i]))
            drawRect(col, Offset(cx - slot * 0.35f, t), Size((slot * 0.7f).coerceAtLeast(1f), (b - t).coerceAtLeast(1f)))
        }
        vizBText(measurer, vizBFmt(hi, unit), 2f, 0f, ink, 9f)
        vizBText(measurer, vizBFmt(lo, unit), 2f, size.height - 14.dp.toPx(), ink, 9f)
    }
}

@Composable
private fun vizAScatter(data: PData, unit: String, height: Dp) {
    val sc = remember(data) {
        val lines = plotLines(data)
        if (lines.isEmpty()) null else {
            val single = lines.size == 1
            val xl = lines[0]
            val yl = if (single) lines[0] else lines[1]
            val zl = lines.getOrNull(2)
            val n = if (single) xl.ys.size else minOf(xl.ys.size, yl.ys.size)
            val x = if (single) xl.xs.copyOf(n) else xl.ys.copyOf(n)
            val y = yl.ys.copyOf(n)
            val z = DoubleArray(n) { zl?.ys?.getOrNull(it) ?: Double.NaN }
            val ok = (0 until n).filter { !x[it].isNaN() && !y[it].isNaN() }
            val mx = ok.sumOf { x[it] } / ok.size.coerceAtLeast(1)
            val my = ok.sumOf { y[it] } / ok.size.coerceAtLeast(1)
            val sxy = ok.sumOf { (x[it] - mx) * (y[it] - my) }
            val sxx = ok.sumOf { (x[it] - mx) * (x[it] - mx) }
            val syy = ok.sumOf { (y[it] - my) * (y[it] - my) }
            val b = if (sxx > 0) sxy / sxx else 0.0
            val r = if (sxx > 0 && syy > 0) sxy / sqrt(sxx * syy) else 0.0
            val zs = z.filter { !it.isNaN() }
            VizASc(x, y, z, n, r, my - b * mx, b,
                if (single) "time" else plotWords(xl.name), plotWords(yl.name), zl?.let { plotWords(it.name) } ?: "",
                zs.minOrNull() ?: 0.0, zs.maxOrNull() ?: 0.0, single)
        }
    }
    if (sc == null || sc.n == 0) { PlotMsg(VIZ_B_HELP["scatter"] ?: "No data"); return }
    val xs = sc.x.filter { !it.isNaN() }; val ys = sc.y.filter { !it.isNaN() }
    val x0 = xs.minOrNull() ?: 0.0; val x1 = (xs.maxOrNull() ?: 1.0).let { if (it <= x0) x0 + 1 else it }
    val y0 = ys.minOrNull() ?: 0.0; val y1 = (ys.maxOrNull() ?: 1.0).let { if (it <= y0) y0 + 1 else it }
    Column {
        Canvas(Modifier.fillMaxWidth().height(height)) {
            fun px(v: Double) = ((v - x0) / (x1 - x0)).toFloat() * size.width
            fun py(v: Double) = ((y1 - v) / (y1 - y0)).toFloat() * size.height
            drawLine(line, Offset(px(x0), py(sc.a + sc.b * x0)), Offset(px(x1), py(sc.a + sc.b * x1)), 1.dp.toPx())
            for (i in 0 until sc.n) {
                if (sc.x[i].isNaN() || sc.y[i].isNaN()) continue
                val c = if (sc.z[i].isNaN() || sc.zhi <= sc.zlo) violet
                    else androidx.compose.ui.graphics.lerp(violet, up, ((sc.z[i] - sc.zlo) / (sc.zhi - sc.zlo)).toFloat())
                drawCircle(c.copy(alpha = 0.8f), 3.dp.toPx(), Offset(px(sc.x[i]), py(sc.y[i])))
            }
        }
        Text(
            "${sc.yName} against ${sc.xName}" + (if (sc.zName.isNotEmpty()) ", colour ${sc.zName}" else "") +
                " · r ${"%.2f".format(sc.r)}" + if (unit.isNotEmpty()) " · $unit" else "",
            color = textLo, style = Ds.type.caption,
        )
    }
}

@Composable
private fun vizATimeline(data: PData, height: Dp) {
    val tl = remember(data) {
        val lines = plotLines(data)
        if (lines.isEmpty()) null else {
            val segs = lines.map { l ->
                val out = ArrayList<VizASeg>()
                var i = 0
                while (i < l.ys.size && i < l.xs.size) {
                    if (l.ys[i].isNaN()) { i++; continue }
                    var j = i
                    while (j + 1 < l.ys.size && j + 1 < l.xs.size && l.ys[j + 1] == l.ys[i]) j++
                    // A run lasts until the next point starts (or its own last point, for the end).
                    val end = if (j + 1 < l.xs.size) l.xs[j + 1] else l.xs[j]
                    out.add(VizASeg(l.xs[i], end, l.ys[i]))
                    i = j + 1
                }
                out
            }
            val all = segs.flatten()
            val distinct = all.map { it.v }.distinct().sorted().withIndex().associate { it.value to it.index }
            VizATl(lines.map { plotWords(it.name) }, segs, all.minOfOrNull { it.x0 } ?: 0.0, all.maxOfOrNull { it.x1 } ?: 1.0, distinct)
        }
    }
    if (tl == null) { PlotMsg("State timeline: each series as coloured runs of equal values over time."); return }
    val measurer = rememberTextMeasurer()
    val rowH = (height / tl.names.size.coerceAtLeast(1)).coerceAtMost(36.dp)
    Canvas(Modifier.fillMaxWidth().height(rowH * tl.names.size)) {
        val labelW = 72.dp.toPx()
        val span = (tl.x1 - tl.x0).let { if (it <= 0) 1.0 else it }
        val rh = size.height / tl.names.size
        for ((r, row) in tl.segs.withIndex()) {
            for (s in row) {
                val l = labelW + ((s.x0 - tl.x0) / span).toFloat() * (size.width - labelW)
                val w = (((s.x1 - s.x0) / span).toFloat() * (size.width - labelW)).coerceAtLeast(1f)
                val c: Color = VIZ_COLORS[(tl.distinct[s.v] ?: 0) % VIZ_COLORS.size]
                drawRect(c, Offset(l, r * rh + 2f), Size(w, rh - 4f))
            }
            vizBText(measurer, tl.names[r], 0f, r * rh + rh / 2, textLo, 10f, labelW - 4f, vc = true)
        }
    }
}

/** The value of [l] at x: its last point at or before x (NaN before its first point). */
private fun vizAAt(l: `fun`.harshit.studylauncher.data.PLine, x: Double): Double {
    var v = Double.NaN
    for (i in l.xs.indices) {
        if (l.xs[i] > x) break
        if (i < l.ys.size && !l.ys[i].isNaN()) v = l.ys[i]
    }
    return v
}

@Composable
private fun vizAStacked(data: PData, unit: String, height: Dp) {
    val stk = remember(data) {
        val lines = plotLines(data)
        if (lines.isEmpty()) null else {
            // Every series is read at the x values of the first one.
            val xs = lines[0].xs
            val raw = lines.map { l -> DoubleArray(xs.size) { k -> vizAAt(l, xs[k]).let { if (it.isNaN()) 0.0 else it } } }
            val cum = ArrayList<DoubleArray>()
            for ((i, r) in raw.withIndex()) cum.add(DoubleArray(xs.size) { k -> r[k] + (if (i > 0) cum[i - 1][k] else 0.0) })
            VizAStk(xs, lines.map { plotWords(it.name) }, raw, cum)
        }
    }
    if (stk == null || stk.xs.size < 2) { PlotMsg("Stacked area: series piled on each other over time, the top edge is their total."); return }
    val top = (stk.cum.last().maxOrNull() ?: 1.0).let { if (it <= 0.0) 1.0 else it }
    val x0 = stk.xs.first()
    val x1 = stk.xs.last().let { if (it <= x0) x0 + 1 else it }
    val prog by vizBAnim()
    val measurer = rememberTextMeasurer()
    Column {
        Canvas(Modifier.fillMaxWidth().height(height)) {
            fun px(x: Double) = ((x - x0) / (x1 - x0)).toFloat() * size.width
            fun py(v: Double) = size.height - (v / top).toFloat() * size.height * prog
            for (i in stk.cum.indices.reversed()) {
                val p = androidx.compose.ui.graphics.Path()
                p.moveTo(px(stk.xs[0]), py(stk.cum[i][0]))
                for (k in 1 until stk.xs.size) p.lineTo(px(stk.xs[k]), py(stk.cum[i][k]))
                for (k in stk.xs.indices.reversed()) p.lineTo(px(stk.xs[k]), py(if (i > 0) stk.cum[i - 1][k] else 0.0))
                p.close()
                drawPath(p, VIZ_COLORS[i % VIZ_COLORS.size].copy(alpha = 0.75f))
            }
            vizBText(measurer, vizBFmt(top, unit), 2f, 0f, ink, 9f)
        }
        androidx.compose.foundation.layout.Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(Ds.space.m)) {
            for ((i, n) in stk.names.withIndex()) LegendDot(VIZ_COLORS[i % VIZ_COLORS.size], n)
        }
    }
}

@Composable
private fun vizAHeatmap(data: PData, unit: String, height: Dp) {
    val heat = remember(data) {
        val lines = plotLines(data)
        val xs = lines.flatMap { l -> l.xs.toList() }
        if (lines.isEmpty() || xs.isEmpty()) null else {
            val x0 = xs.min()
            val x1 = xs.max().let { if (it <= x0) x0 + 1 else it }
            val cols = 40
            fun col(x: Double) = ((x - x0) / (x1 - x0) * cols).toInt().coerceIn(0, cols - 1)
            if (lines.size > 1) {
                // One row per series, each cell the mean of its points there.
                val sum = DoubleArray(lines.size * cols)
                val n = IntArray(lines.size * cols)
                for ((r, l) in lines.withIndex()) for (i in l.xs.indices) {
                    val y = l.ys.getOrNull(i) ?: continue
                    if (y.isNaN()) continue
                    sum[r * cols + col(l.xs[i])] += y
                    n[r * cols + col(l.xs[i])]++
                }
                val v = DoubleArray(sum.size) { if (n[it] > 0) sum[it] / n[it] else Double.NaN }
                val ok = v.filter { !it.isNaN() }
                VizAHeat(true, cols, lines.size, x0, x1, lines.map { plotWords(it.name) }, v,
                    ok.minOrNull() ?: 0.0, ok.maxOrNull() ?: 1.0, 0.0)
            } else {
                // One series: rows are value bands, each cell counts the points in it.
                val l = lines[0]
                val ys = l.ys.filter { !it.isNaN() }
                val lo = ys.minOrNull() ?: 0.0
                val hi = (ys.maxOrNull() ?: 1.0).let { if (it <= lo) lo + 1 else it }
                val nr = 10
                val v = DoubleArray(nr * cols)
                for (i in l.xs.indices) {
                    val y = l.ys.getOrNull(i) ?: continue
                    if (y.isNaN()) continue
                    val r = ((y - lo) / (hi - lo) * nr).toInt().coerceIn(0, nr - 1)
                    v[(nr - 1 - r) * cols + col(l.xs[i])] += 1.0
                }
                VizAHeat(false, cols, nr, x0, x1, listOf(plotWords(l.name)), v, lo, hi, v.maxOrNull() ?: 1.0)
            }
        }
    }
    if (heat == null) { PlotMsg("Heatmap: colour shows how high each series is across time."); return }
    val measurer = rememberTextMeasurer()
    Column {
        Canvas(Modifier.fillMaxWidth().height(height)) {
            val labelW = if (heat.rows) 72.dp.toPx() else 0f
            val cw = (size.width - labelW) / heat.cols
            val rh = size.height / heat.nr
            val low = androidx.compose.ui.graphics.lerp(ink, violet, 0.15f)
            for (r in 0 until heat.nr) for (c in 0 until heat.cols) {
                val x = heat.v[r * heat.cols + c]
                val t = if (heat.rows) {
                    if (x.isNaN()) continue
                    ((x - heat.lo) / (heat.hi - heat.lo).let { if (it <= 0) 1.0 else it }).toFloat()
                } else {
                    if (x <= 0.0) continue
                    (x / heat.maxCount).toFloat()
                }
                drawRect(androidx.compose.ui.graphics.lerp(low, violet, t.coerceIn(0f, 1f)), Offset(labelW + c * cw, r * rh), Size(cw - 1f, rh - 1f))
            }
            if (heat.rows) for ((r, n) in heat.names.withIndex()) vizBText(measurer, n, 0f, r * rh + rh / 2, textLo, 10f, labelW - 4f, vc = true)
        }
        Text(
            if (heat.rows) "Low ${vizBFmt(heat.lo, unit)} · high ${vizBFmt(heat.hi, unit)}"
            else "${heat.names.first()}: ${vizBFmt(heat.lo, unit)} at the bottom to ${vizBFmt(heat.hi, unit)} at the top",
            color = textLo, style = Ds.type.caption,
        )
    }
}

@Composable
private fun vizACalendar(data: PData, unit: String) {
    val day = 86_400_000L
    val cal = remember(data) {
        val pts = if (data is PSeries && data.timed) plotLines(data).flatMap { l ->
            l.xs.indices.filter { it < l.ys.size && !l.ys[it].isNaN() }.map { l.xs[it].toLong() to l.ys[it] }
        } else emptyList()
        if (pts.isEmpty()) null else {
            val off = java.util.TimeZone.getDefault()
            fun dayOf(t: Long) = Math.floorDiv(t + off.getOffset(t), day)
            val startDay = pts.minOf { dayOf(it.first) }
            val endDay = pts.maxOf { dayOf(it.first) }
            // Day 0 (1 Jan 1970) was a Thursday; weeks start on Monday.
            val weekStart = startDay - Math.floorMod(startDay + 3, 7L)
            val cols = ((endDay - weekStart) / 7 + 1).toInt()
            val sums = DoubleArray(cols * 7)
            val has = BooleanArray(cols * 7)
            for ((t, v) in pts) {
                val i = (dayOf(t) - weekStart).toInt()
                sums[i] += v
                has[i] = true
            }
            VizACal(weekStart, startDay, endDay, cols, sums, has, sums.indices.filter { has[it] }.maxOf { sums[it] })
        }
    }
    if (cal == null) { PlotMsg("Calendar heatmap: one square per day, coloured by that day's total. Needs timed data."); return }
    Column {
        Canvas(Modifier.fillMaxWidth().height(16.dp * 7)) {
            val cell = minOf(size.width / cal.cols, size.height / 7)
            val low = androidx.compose.ui.graphics.lerp(ink, violet, 0.15f)
            for (i in cal.sums.indices) {
                val d = cal.weekStart + i
                if (d < cal.startDay || d > cal.endDay) continue
                val c = if (!cal.has[i]) line.copy(alpha = 0.3f)
                    else androidx.compose.ui.graphics.lerp(low, violet, if (cal.max > 0) (cal.sums[i] / cal.max).toFloat().coerceIn(0f, 1f) else 1f)
                drawRect(c, Offset((i / 7) * cell, (i % 7) * cell), Size(cell - 2f, cell - 2f))
            }
        }
        Text("Busiest day ${vizBFmt(cal.max, unit)}", color = textLo, style = Ds.type.caption)
    }
}
