/*
 * Draws a window of candles with trade marks and overlay lines, plus a strip showing the net
 * position held at each candle. Both charts clamp the requested window into the candle list, draw
 * nothing for an empty window, and keep the right 56 dp free for price labels. Gesture detectors
 * run in pointerInput(Unit) coroutines that are never restarted, so they read the current window,
 * callbacks and candles through rememberUpdatedState holders. The pan handler turns drag pixels
 * into whole-candle steps and carries the leftover fraction between drag events.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.PaperPlot
import `fun`.harshit.studylauncher.data.PaperTrade

/** Horizontal drags pan the chart a whole candle at a time; the leftover fraction is dropped when the drag ends or is cancelled. */
private class PaperCandleChartPanHandler(
    private val density: Float,
    private val toNow: State<Int>,
    private val fromNow: State<Int>,
    private val panCb: State<(Int) -> Unit>,
) : suspend (PointerInputScope) -> Unit {
    /**
     * Runs for the whole life of the pointerInput block, so the remainder below persists across
     * every event of one drag.
     */
    override suspend operator fun invoke(scope: PointerInputScope) {
        // Mutable box captured by the drag lambdas that holds the fraction of a candle dragged but
        // not yet reported.
        val remainder = Ref.FloatRef()
        val onDragEnd = { remainder.element = 0f }
        val onDragCancel = { remainder.element = 0f }
        scope.detectHorizontalDragGestures(
            onDragEnd = onDragEnd,
            onDragCancel = onDragCancel,
        ) { event, dragAmount ->
            event.consume()
            // The plot width excludes the 56 dp label margin, and multiplying by density converts
            // those dp to pixels.
            val width = scope.size.width - 56 * density
            val count = toNow.value - fromNow.value
            // Reads the window size from State, so steps are measured against the window as it is
            // after earlier pans; an empty window counts as 1 to avoid dividing by zero.
            val perStep = width / (if (count < 1) 1 else count)
            remainder.element += dragAmount / perStep
            // Worked case: a 600 px plot with 60 candles gives 10 px per step, so a 25 px drag
            // leaves 2.5; that emits 2 and keeps 0.5. toInt truncates toward zero, so −2.5 emits
            // −2.
            val steps = remainder.element.toInt()
            if (steps != 0) {
                panCb.value(steps)
                remainder.element -= steps.toFloat()
            }
        }
    }
}

/**
 * Candles [from] until [to] of [cs] with each trade's entry (triangle up for a buy) and exit
 * (triangle down) joined by a line, green won, red lost, blue open; where any trade has a real
 * fill, red is a paper fill and green a live one. [overlays] are drawn as lines over the candles.
 * Tapping a trade mark picks it, tapping elsewhere picks the candle, double tap resets the view;
 * horizontal drags pan ([onPan], in candles) and pinches zoom ([onZoom], by factor).
 */
@Composable
internal fun PaperCandleChart(
    cs: List<Candle>,
    markers: List<PaperTrade>,
    overlays: List<Pair<PaperPlot, Color>>,
    from: Int,
    to: Int,
    selTrade: String?,
    selCandle: Int?,
    onTrade: (String) -> Unit,
    onCandle: (Int?) -> Unit,
    onZoom: (Float) -> Unit,
    onPan: (Int) -> Unit,
    onReset: () -> Unit,
    heightDp: Int,
) {
    // Clamping keeps subList from throwing: with 300 candles, from −5 and to 500 become 0 and 300,
    // and a from past the end yields an empty window.
    val lo = from.coerceIn(0, cs.size)
    val hi = to.coerceIn(lo, cs.size)
    val win = cs.subList(lo, hi)
    // An empty window returns here; minOf and maxOf below would throw on it.
    if (win.isEmpty()) return
    val density = LocalDensity.current.density
    // These holders let the long-lived gesture coroutines see the newest window, candles and
    // callbacks instead of those from the first composition.
    val toNow = rememberUpdatedState(hi)
    val fromNow = rememberUpdatedState(lo)
    val panCb = rememberUpdatedState(onPan)
    val zoomCb = rememberUpdatedState(onZoom)
    val tradeCb = rememberUpdatedState(onTrade)
    val candleCb = rememberUpdatedState(onCandle)
    val resetCb = rememberUpdatedState(onReset)
    val csNow = rememberUpdatedState(cs)
    val pan = remember(density) { PaperCandleChartPanHandler(density, toNow, fromNow, panCb) }
    val measurer = rememberTextMeasurer()
    // If any trade carries a real value, colours show paper versus live fills instead of win or
    // loss.
    val real = markers.any { it.real != null }
    val pMin = win.minOf { it.l }
    // When every price in the window is equal, the top is lifted by 1 so y() never divides by
    // zero.
    val pMax = win.maxOf { it.h }.let { if (it <= pMin) pMin + 1.0 else it }
    // Index in the window of the candle holding time t, or -1 outside it.
    fun slotOf(t: Long): Int {
        // Times before the first visible candle fall outside the window.
        if (t < win.first().t) return -1
        val i = win.indexOfLast { it.t <= t }
        // A time at or past the start of the candle just after the window belongs to a later
        // candle. With window times 100, 200, 300 and a next candle at 400, t=350 maps to slot 2
        // and t=450 to −1. With no candle after the window, late times map to the last slot.
        return if (i == win.lastIndex && hi < cs.size && t >= cs[hi].t) -1 else i
    }
    fun colorOf(tr: PaperTrade): Color = when {
        // In the real-fill scheme only real == true counts as live; null and false both draw as a
        // paper fill.
        real -> if (tr.real == true) up else down
        tr.open -> info
        // A zero pnl counts as won.
        tr.pnl >= 0.0 -> up
        else -> down
    }
    // Bundling the window, markers and offset in one holder lets a tap read all three from the
    // same composition.
    val geo = rememberUpdatedState(Triple(win, markers, lo))
    Canvas(
        Modifier.fillMaxWidth().height(heightDp.dp)
            .pointerInput(Unit) { pan(this) }
            .pointerInput(Unit) {
                // Zoom factors of exactly 1 come from pan-only transform events, so they are not
                // reported.
                detectTransformGestures { _, _, zoom, _ -> if (zoom != 1f) zoomCb.value(zoom) }
            }
            .pointerInput(Unit) {
                detectTapGestures(
                    onDoubleTap = { resetCb.value() },
                    onTap = { p ->
                        val (w, ms, first) = geo.value
                        val cw = (size.width - 56 * density) / w.size
                        val slot = (p.x / cw).toInt()
                        // A trade mark within 24 dp of the tap wins over the candle.
                        val hit = ms.firstOrNull { tr ->
                            listOf(tr.tEntry, tr.tExit).any { t ->
                                val i = w.indexOfLast { it.t <= t }.let {
                                    val end = toNow.value
                                    // This is the slotOf rule again, but it reads the State
                                    // holders, because this lambda outlives the composition whose
                                    // slotOf it would capture.
                                    if (it == w.lastIndex && end < csNow.value.size && t >= csNow.value[end].t) -1 else it
                                }
                                // Only horizontal distance to the slot centre is checked, times at
                                // or below 0 are skipped, and the first matching trade in list
                                // order wins.
                                t > 0 && i >= 0 && kotlin.math.abs((i + 0.5f) * cw - p.x) < 24 * density
                            }
                        }
                        if (hit != null) tradeCb.value(hit.id)
                        else candleCb.value(if (slot in w.indices) first + slot else null)
                    },
                )
            },
    ) {
        val plotW = size.width - 56.dp.toPx()
        val cw = plotW / win.size
        // Maps price to pixels with pMax at the top. For example, pMin 100, pMax 110 and height
        // 200 put 105 at y = 100.
        fun y(p: Double) = ((pMax - p) / (pMax - pMin)).toFloat() * size.height
        // selCandle is an absolute index, so it is shifted by lo before checking that it is
        // visible.
        if (selCandle != null && selCandle - lo in win.indices) {
            val x = (selCandle - lo + 0.5f) * cw
            drawLine(line, Offset(x, 0f), Offset(x, size.height), 1.dp.toPx())
        }
        for ((i, c) in win.withIndex()) {
            val col = if (c.c >= c.o) up else down
            val cx = (i + 0.5f) * cw
            drawLine(col, Offset(cx, y(c.h)), Offset(cx, y(c.l)), 1.dp.toPx())
            val top = y(maxOf(c.o, c.c))
            // The body spans 70% of the slot around its centre and is at least 1 px wide and tall,
            // so a candle whose open equals its close still shows.
            drawRect(col, Offset(cx - cw * 0.35f, top), Size((cw * 0.7f).coerceAtLeast(1f), (y(minOf(c.o, c.c)) - top).coerceAtLeast(1f)))
        }
        for ((plot, color) in overlays) {
            val path = Path()
            var started = false
            for (k in plot.t.indices) {
                val i = slotOf(plot.t[k])
                val v = plot.v.getOrNull(k) ?: continue
                // Points with no value, a NaN value or a time outside the window are skipped, and
                // the next kept point joins the path with a straight line across the gap.
                if (i < 0 || v.isNaN()) continue
                val pt = Offset((i + 0.5f) * cw, y(v))
                if (started) path.lineTo(pt.x, pt.y) else path.moveTo(pt.x, pt.y)
                started = true
            }
            drawPath(path, color, style = androidx.compose.ui.graphics.drawscope.Stroke(1.5f.dp.toPx()))
        }
        val tri = 6.dp.toPx()
        fun mark(x: Float, yy: Float, upward: Boolean, c: Color) {
            val p = Path()
            // The triangle's half-size is tri; an upward mark has its apex above the point.
            if (upward) { p.moveTo(x, yy - tri); p.lineTo(x + tri, yy + tri); p.lineTo(x - tri, yy + tri) }
            else { p.moveTo(x, yy + tri); p.lineTo(x + tri, yy - tri); p.lineTo(x - tri, yy - tri) }
            p.close()
            drawPath(p, c)
        }
        for (tr in markers) {
            // While a trade is selected, every other trade is dimmed to 35% alpha.
            val c = colorOf(tr).copy(alpha = if (selTrade == null || selTrade == tr.id) 1f else 0.35f)
            val ei = slotOf(tr.tEntry)
            // Open trades get no exit mark even if tExit holds a value.
            val xi = if (tr.open) -1 else slotOf(tr.tExit)
            val e = if (ei >= 0) Offset((ei + 0.5f) * cw, y(tr.entry)) else null
            val x = if (xi >= 0) Offset((xi + 0.5f) * cw, y(tr.exit)) else null
            // The joining line is drawn only when both entry and exit fall inside the window.
            if (e != null && x != null) drawLine(c, e, x, 1.5f.dp.toPx())
            if (e != null) mark(e.x, e.y, tr.isLong, c)
            // The exit triangle points the opposite way to the entry triangle, so a long trade
            // shows up then down and a short trade shows down then up.
            if (x != null) mark(x.x, x.y, !tr.isLong, c)
        }
        // The window's high is labelled at the top, its low 14 dp above the bottom, and the last
        // close at its own height.
        vizBText(measurer, paperPx(pMax), plotW + 4.dp.toPx(), 0f, textLo, 9f)
        vizBText(measurer, paperPx(pMin), plotW + 4.dp.toPx(), size.height - 14.dp.toPx(), textLo, 9f)
        vizBText(measurer, paperPx(win.last().c), plotW + 4.dp.toPx(), y(win.last().c), violet, 9f, vc = true)
    }
}

/**
 * A thin strip under the candle chart: the position held at each candle of [from] until [to],
 * long above the middle line in green, short below it in red.
 */
@Composable
internal fun PaperPositionStep(cs: List<Candle>, markers: List<PaperTrade>, from: Int, to: Int) {
    val lo = from.coerceIn(0, cs.size)
    val hi = to.coerceIn(lo, cs.size)
    val win = cs.subList(lo, hi)
    if (win.isEmpty()) return
    // Each candle's net quantity sums trades entered at or before its time that are still open or
    // exit after it, with longs positive. A long 2 (100→300) and a short 1 (from 200, open) give 1
    // at t=200 and −1 at t=300.
    val pos = remember(win, markers) {
        win.map { c ->
            markers.filter { it.tEntry <= c.t && (it.open || it.tExit > c.t) }
                .sumOf { if (it.isLong) it.qty else -it.qty }
        }
    }
    // When every position is flat, the peak is taken as 1 to avoid dividing by zero.
    val peak = pos.maxOf { kotlin.math.abs(it) }.let { if (it <= 0.0) 1.0 else it }
    Canvas(Modifier.fillMaxWidth().height(28.dp)) {
        val plotW = size.width - 56.dp.toPx()
        val cw = plotW / win.size
        val mid = size.height / 2f
        drawLine(line, Offset(0f, mid), Offset(plotW, mid), 1f)
        for ((i, p) in pos.withIndex()) {
            if (p == 0.0) continue
            // Bars scale against the largest absolute position and reach at most 1 px short of the
            // strip's edge.
            val h = (kotlin.math.abs(p) / peak).toFloat() * (mid - 1f)
            drawRect(if (p > 0) up else down, Offset(i * cw, if (p > 0) mid - h else mid), Size(cw, h))
        }
    }
}
