package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.PData
import kotlin.math.max
import kotlin.math.min

/* ------------------------------------------------------------------------------------------------
 *  (b) WATERFALL — how an end-of-day cumulative total is built, bar by bar (signed deltas).
 * ------------------------------------------------------------------------------------------------ */

@Composable
private fun vizBWaterfall(d: PData, label: String, height: Dp) {
    val labels = d.cats
    val n = labels.size + 1
    // running[k] is the cumulative total before bar k; running[labels.size] is the grand total.
    val running = DoubleArray(n)
    for (i in labels.indices) running[i + 1] = running[i] + labels[i].second.toDouble()
    // maxY ≥ 1 and minY ≤ 0, so the zero line is always in range and maxY - minY is never zero.
    // For deltas +30 and -10, running = [0, 30, 20], maxY = 30 and minY = 0.
    val maxY = maxOf(running.max(), 1.0)
    val minY = minOf(0.0, running.min())
    var selectedIndex by remember { mutableIntStateOf(-1) }
    // Keyed on d, so new data rebuilds this flag as false before the effect sets it to true.
    var started by remember(d) { mutableStateOf(false) }
    LaunchedEffect(d) { started = true }
    val progress = animateFloatAsState(if (started) 1f else 0f, label = "vizBWaterfall")
    val measurer = rememberTextMeasurer()

    Canvas(
        Modifier.fillMaxWidth().height(height).pointerInput(n) {
            detectTapGestures { pos ->
                val i = ((pos.x - 4.dp.toPx()) / ((size.width - 8.dp.toPx()) / n)).toInt()
                // Tapping the selected bar again, or outside every slot, clears the selection.
                selectedIndex = if (i in 0 until n && i != selectedIndex) i else -1
            }
        }
    ) {
        // Narrow slots get their axis labels rotated, which needs a taller bottom padding.
        val rotated = (size.width - 8.dp.toPx()) / n < 46.dp.toPx()
        val topPad = 16.dp.toPx()
        val bottomPad = (if (rotated) 56 else 26).dp.toPx()
        // The 20 px floor keeps the plot positive on short canvases.
        val plotH = (size.height - topPad - bottomPad).coerceAtLeast(20f)
        // Inverted because screen y grows downward: maxY maps to topPad and minY to topPad +
        // plotH.
        fun yOf(v: Double) = ((maxY - v) / (maxY - minY)).toFloat() * plotH + topPad
        val slot = (size.width - 8.dp.toPx()) / n
        val barW = slot * 0.66f

        // Zero line.
        drawLine(line, Offset(0f, yOf(0.0)), Offset(size.width, yOf(0.0)), 1.dp.toPx())

        for (i in 0 until n) {
            val isTotal = i == labels.size
            // The total bar rises from zero instead of floating at the running value.
            val from = if (isTotal) 0.0 else running[i]
            val to = if (isTotal) running[labels.size] else running[i + 1]
            // At progress 0 each bar is flat at its start value.
            val yNow = progress.value * (to - from) + from
            val leftX = i * slot + 4.dp.toPx() + (slot - barW) / 2f
            // Taking the min and max lets negative deltas draw with a positive height.
            val top = yOf(maxOf(from, yNow))
            val bot = yOf(minOf(from, yNow))
            val col = when {
                isTotal -> violet
                labels[i].second.toDouble() >= 0.0 -> vizBUp
                else -> vizBDown
            }
            // The 1.5 dp floor keeps zero deltas visible.
            drawRoundRect(
                col.copy(alpha = if (selectedIndex < 0 || selectedIndex == i) 1f else 0.45f),
                Offset(leftX, top), Size(barW, maxOf(bot - top, 1.5.dp.toPx())),
                CornerRadius(3.dp.toPx(), 3.dp.toPx())
            )
            // Connector to next bar.
            if (!isTotal && i + 1 < n) {
                // running[i + 1] is where the next bar starts. For the last category this is the
                // total bar's top.
                val yc = yOf(running[i + 1])
                drawLine(textLo.copy(alpha = 0.6f), Offset(leftX + barW, yc), Offset(leftX + slot, yc), 1.dp.toPx())
            }
            // Delta label (total bar shows absolute).
            val cx = leftX + barW / 2f
            val shown = if (isTotal) running[labels.size] else labels[i].second.toDouble()
            // Only positive deltas get an explicit plus. The total bar never gets one.
            val sign = if (!isTotal && shown > 0) "+" else ""
            // On narrow slots a value appears only for the selected bar.
            if (slot >= 34.dp.toPx() || selectedIndex == i) vizBText(
                measurer, sign + vizBFmt(shown, label), cx, top - 13.dp.toPx(),
                textHi, 9.5f, slot + 10.dp.toPx(), TextAlign.Left
            )
            // Axis label; rotated into the bottom padding when slots are narrow.
            val name = if (isTotal) "Total" else labels[i].first
            yOf(0.0)
            val labelY = topPad + plotH + 4.dp.toPx()
            val nameColor = if (selectedIndex == i) textHi else textLo
            if (rotated) {
                rotate(-55f, Offset(cx, labelY)) {
                    vizBText(
                        measurer, name, cx, labelY - 6.dp.toPx(),
                        nameColor, 10f, 62.dp.toPx(), TextAlign.Right
                    )
                }
            } else {
                vizBText(measurer, name, cx, labelY, nameColor, 10.5f, slot, TextAlign.Left)
            }
        }
    }
}

/* ------------------------------------------------------------------------------------------------
 *  (c) TREEMAP — package share.
 * ------------------------------------------------------------------------------------------------ */

/** One laid-out treemap cell. */
private data class TreemapTile(
    val index: Int,
    val offset: Offset,
    val size: Size,
    val value: Long,
    val color: Color
)

private fun DrawScope.vizBTreemap(d: PData, label: String, p: Float) {
    val items = d.cats
    /**
     * The total is at least 1, so the percentages never divide by zero.
     */
    val total = items.sumOf { it.second }.toDouble().coerceAtLeast(1.0)
    val gap = 3.dp.toPx()
    val style = vizBStyle()
    val tiles = ArrayList<TreemapTile>(items.size)

    fun layout(list: List<Pair<Int, Pair<String, Long>>>, x0: Float, y0: Float, w: Float, h: Float) {
        // Regions under 2 px are dropped, so their items get no tile and no label.
        if (list.isEmpty() || w < 2f || h < 2f) return
        if (list.size == 1) {
            val cell = list[0]
            tiles += TreemapTile(
                cell.first,
                Offset(x0, y0), Size(w, h), cell.second.second,
                vizBPalette[cell.first % vizBPalette.size].with(0.7f)
            )
            return
        }
        val sum = list.sumOf { it.second.second.toDouble() }.coerceAtLeast(1.0)
        var acc = 0.0
        var split = 1
        // The split falls at the first item where the running share reaches half. For values 50,
        // 30, 20 that is after the first item, giving a = [50] and b = [30, 20].
        for (k in list.indices) { acc += list[k].second.second; if (acc / sum >= 0.5) { split = k + 1; break } }
        // Both halves must hold at least one item, or the recursion would never shrink the list.
        split = split.coerceIn(1, list.size - 1)
        val a = list.subList(0, split); val b = list.subList(split, list.size)
        val frac = (a.sumOf { it.second.second }.toDouble() /
            (a.sumOf { it.second.second }.toDouble() + b.sumOf { it.second.second }.toDouble()).coerceAtLeast(1.0)).toFloat()
        // Cutting across the longer side keeps tiles closer to square. Each half gives up half the
        // gap.
        if (w >= h) {
            val wa = w * frac
            layout(a, x0, y0, wa - gap / 2f, h)
            layout(b, x0 + wa + gap / 2f, y0, w - wa - gap / 2f, h)
        } else {
            val ha = h * frac
            layout(a, x0, y0, w, ha - gap / 2f)
            layout(b, x0, y0 + ha + gap / 2f, w, h - ha - gap / 2f)
        }
    }

    /**
     * Each item carries its original index, so colour and stagger follow list order rather than
     * layout order.
     */
    layout(items.mapIndexed { i, v -> i to (v.first to v.second.toLong()) }, 0f, 0f, size.width, size.height)
    tiles.forEach { cell ->
        val idx = cell.index
        val (name, value) = items[idx]
        // Staggered growth: item 0 is full grown at p = 0.625, and item 10 at p = (1 + 0.4) / 1.6
        // = 0.875. The result is clamped to 0..1.
        val e = min(1f, max(0f, p * 1.6f - idx * 0.04f))
        // The corner radius nears 5 dp on large tiles and shrinks on tiny ones, so small cells
        // never round into ovals.
        val radius = 5.dp.toPx() * cell.size.minDimension / (cell.size.minDimension + 1.dp.toPx())
        val cellSize = cell.size * e
        // The tile grows from its centre, because the inset is half of the size it lacks.
        val inset = (cell.size - cellSize) * 0.5f
        drawRoundRect(
            cell.color.with(0.25f + 0.75f * e), cell.offset + inset, cellSize,
            CornerRadius(radius, radius)
        )
        // Text waits until the tile is large enough and over 70% grown.
        if (cell.size.width >= 30.dp.toPx() && cell.size.height >= 16.dp.toPx() && e > 0.7f) {
            val selected = selectedIndex.value == idx
            val align = TextAlign.Start
            vizBText(
                style, name, cell.offset.x + 5.dp.toPx(), cell.offset.y + 4.dp.toPx(),
                if (selected) c.textHi else c.ink, 9.5f, cell.size.width - 10.dp.toPx(), align
            )
            if (cell.size.height >= 34.dp.toPx()) vizBText(
                style, fmtMins(value.toDouble()) + " · " + "%.0f%%".format(100.0 * value / total),
                cell.offset.x + 5.dp.toPx(), cell.offset.y + 20.dp.toPx(),
                if (selected) c.textHi else c.textMid, 8.5f, cell.size.width - 10.dp.toPx(), align
            )
        }
    }
}

/* ------------------------------------------------------------------------------------------------
 *  (d) BAR + GAUGE — the same sessions read by start hour (bars) and by duration (gauge band).
 * ------------------------------------------------------------------------------------------------ */

private fun DrawScope.vizBBarGauge(d: PData, label: String, p: Float) {
    val bars = d.cats; val gauge = d.next
    val gaugeH = 30.dp.toPx()
    val gaugeTop = 0f
    val chartTop = gaugeH + 12.dp.toPx()
    val h = size.height - chartTop - 14.dp.toPx()
    // The gauge cells reuse the bar slot width and are placed by their own index.
    val slot = size.width / bars.size
    val barW = slot * 0.58f
    // maxOf throws on an empty list, so bars must not be empty.
    val maxBar = maxOf(bars.maxOf { it.second }, 1.0)

    // 1) duration gauge band.
    val gMax = maxOf(gauge.maxOfOrNull { it.second }?.toDouble() ?: 1.0, 1.0)
    for (i in gauge.indices) {
        val t = gauge[i].second.toFloat() / gMax
        drawRoundRect(c.surface, Offset(i * slot + 2.dp.toPx(), gaugeTop), Size(slot - 4.dp.toPx(), gaugeH),
            CornerRadius(3.dp.toPx(), 3.dp.toPx()))
        // Alpha runs from 0.15 to 1 with t, and the height grows with p.
        drawRoundRect(violet.with((0.15f + 0.85f * t).coerceIn(0f, 1f)), Offset(i * slot + 2.dp.toPx(), gaugeTop),
            Size(slot - 4.dp.toPx(), gaugeH * t * p), CornerRadius(3.dp.toPx(), 3.dp.toPx()))
        vizBText(gauge[i].first.substringAfter("-"), i * slot + slot / 2f, gaugeTop + gaugeH / 2f - 6.dp.toPx(),
            c.textLo, 9f, slot, TextAlign.Center)
    }

    // 2) hour bars.
    for (i in bars.indices) {
        val hovered = selectedIndex.value == i
        // Bars are anchored at chartTop + h and grow upward with p.
        val bh = h * (bars[i].second / maxBar).toFloat()
        val col = if (hovered) c.violet else c.textLo
        drawRoundRect(col.with(if (selectedIndex.value < 0 || hovered) 1f else 0.35f),
            Offset(i * slot + (slot - barW) / 2f, chartTop + h - bh * p), Size(barW, bh * p),
            CornerRadius(2.dp.toPx(), 2.dp.toPx()))
    }
    vizBText("sessions by start hour  ·  band: time-of-day gauge", 0f, chartTop + h + 6.dp.toPx(),
        c.textLo, 9.5f, size.width, TextAlign.Center, 24.dp.toPx())
}

/* ------------------------------------------------------------------------------------------------
 *  (e) FUNNEL — trapezoid chain with per-stage conversion + total conversion.
 * ------------------------------------------------------------------------------------------------ */

private fun DrawScope.vizBFunnel(d: PData, label: String, p: Float) {
    val stages = d.cats; val vals = d.next
    val top = 14.dp.toPx(); val h = size.height - top - 12.dp.toPx()
    // Every width is scaled to the first stage, so vals must not be empty.
    val maxV = maxOf(vals[0], 1L).toFloat()
    val midX = size.width * 0.48f
    val stageH = h / stages.size
    for (i in stages.indices) {
        val w0 = size.width * 0.9f * (vals[i].toFloat() / maxV) * p
        val w1 = size.width * 0.9f * (vals.getOrElse(i + 1) { vals[0] }.toFloat() / maxV) * p
        val y0 = top + i * stageH; val y1 = y0 + stageH
        val path = androidx.compose.ui.graphics.Path().apply {
            moveTo(midX - w0 / 2f, y0); lineTo(midX + w0 / 2f, y0)
            lineTo(midX + w1 / 2f, y1); lineTo(midX - w1 / 2f, y1); close()
        }
        drawPath(path, vizBPalette[i % vizBPalette.size].with(if (i == selectedIndex.value) 1f else 0.62f))
        vizBText("${stages[i].first}  ·  ${vizBFmt(vals[i].toDouble(), label)}", midX, y0 + stageH / 2f - 6.dp.toPx(),
            if (w0 > 70.dp.toPx()) c.bg else c.textMid, 10f, size.width, TextAlign.Center)
        // Per-stage conversion is next over this, with the divisor floored at 1. For 200 → 50 it
        // shows 25%.
        if (i + 1 in vals.indices) vizBText("%.0f%%".format(100f * vals[i + 1] / vals[i].coerceAtLeast(1L)),
            size.width - 4.dp.toPx(), y1 - 6.dp.toPx(), c.textLo, 9f, 60.dp.toPx(), TextAlign.End)
    }
    val totalMinutes = vals.last() / vals[0].coerceAtLeast(1L).toDouble()
    vizBText("total usage-to-study conversion: %.1f%s".format(100.0 * totalMinutes, label),
        0f, top - 12.dp.toPx(), c.teal, 9.5f, size.width, TextAlign.Center)
}
