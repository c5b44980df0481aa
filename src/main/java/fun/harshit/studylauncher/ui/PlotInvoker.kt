package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import `fun`.harshit.studylauncher.data.PLine
import java.text.DateFormat
import java.util.Date

/**
 * Holds every plot input, so renderPlot runs later with only the scope supplied, which is passed
 * last.
 */
internal class PlotInvoker(
    val firstRef: kotlin.jvm.internal.Ref.ObjectRef<Double>,
    val secondRef: kotlin.jvm.internal.Ref.ObjectRef<Double>,
    val xAxis: TextMeasurer,
    val yAxis: TextStyle,
    val fixedScale: kotlin.Boolean,
    val minY: kotlin.Double,
    val maxY: kotlin.Double,
    val points: List<*>,
    val bars: kotlin.collections.ArrayList<*>,
    val title: kotlin.String,
    val visible: kotlin.Boolean,
    val zoom: MutableFloatState,
    val selected: MutableState<*>
) : (DrawScope) -> kotlin.Any? {
    override fun invoke(scope: DrawScope): kotlin.Any? =
        renderPlot(firstRef, secondRef, xAxis, yAxis, fixedScale, minY, maxY, points, bars, title, visible, zoom, selected, scope)
}

/** Left margin of the series chart, for the y labels; taps map x through the same margin. */
internal val SERIES_PAD_L = 44.dp

/**
 * Draws a series chart: [points] (PLines) over the last 1/[zoom] of their x range, y from
 * [minY]/[maxY] when [fixedScale] (else from the points in view), [bars] (value to colour
 * threshold steps) as dashed guides, y labels with unit [title], x end labels as times when
 * [visible] says the data is timed, and the x value in [selected] (a Double) as a cursor.
 * The visible x range goes to [firstRef]/[secondRef] for the tap handler.
 */
internal fun renderPlot(
    firstRef: kotlin.jvm.internal.Ref.ObjectRef<Double>,
    secondRef: kotlin.jvm.internal.Ref.ObjectRef<Double>,
    xAxis: TextMeasurer,
    yAxis: TextStyle,
    fixedScale: Boolean,
    minY: Double,
    maxY: Double,
    points: List<*>,
    bars: ArrayList<*>,
    title: String,
    visible: Boolean,
    zoom: MutableFloatState,
    selected: MutableState<*>,
    scope: DrawScope,
): Any? = with(scope) {
    val lines = points.filterIsInstance<PLine>()
    val allX = lines.flatMap { it.xs.toList() }
    if (allX.isEmpty()) return@with Unit
    val xMax = allX.max()
    val xMin = allX.min().let { if (it >= xMax) xMax - 1 else it }
    // Zooming keeps the latest end in view: 2x shows the last half.
    val x0 = xMax - (xMax - xMin) / zoom.floatValue.coerceAtLeast(1f)
    firstRef.element = x0
    secondRef.element = xMax
    val ys = lines.flatMap { l -> l.xs.indices.filter { it < l.ys.size && l.xs[it] >= x0 && !l.ys[it].isNaN() }.map { l.ys[it] } }
    val lo = if (fixedScale && !minY.isNaN()) minY else ys.minOrNull() ?: 0.0
    val hi = (if (fixedScale && !maxY.isNaN()) maxY else ys.maxOrNull() ?: 1.0).let { if (it <= lo) lo + 1.0 else it }
    val padL = SERIES_PAD_L.toPx()
    val padB = 16.dp.toPx()
    val w = size.width - padL
    val h = size.height - padB
    fun px(x: Double) = padL + ((x - x0) / (xMax - x0)).toFloat() * w
    fun py(y: Double) = ((hi - y) / (hi - lo)).toFloat().coerceIn(0f, 1f) * h
    for (b in bars) {
        val (v, c) = b as? Pair<*, *> ?: continue
        if (v is Double && c is Color && v in lo..hi) {
            drawLine(c.copy(alpha = 0.6f), Offset(padL, py(v)), Offset(size.width, py(v)), 1.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 4.dp.toPx())))
        }
    }
    for ((i, l) in lines.withIndex()) {
        val path = Path()
        var started = false
        for (k in l.xs.indices) {
            val y = l.ys.getOrNull(k) ?: break
            if (l.xs[k] < x0 || y.isNaN()) { started = false; continue }
            if (started) path.lineTo(px(l.xs[k]), py(y)) else path.moveTo(px(l.xs[k]), py(y))
            started = true
        }
        drawPath(path, VIZ_COLORS[i % VIZ_COLORS.size], style = Stroke(1.5f.dp.toPx()))
    }
    val sel = selected.value as? Double
    if (sel != null && sel >= x0) drawLine(yAxis.color.copy(alpha = 0.5f), Offset(px(sel), 0f), Offset(px(sel), h), 1.dp.toPx())
    drawText(xAxis, vizBFmt(hi, title), Offset(0f, 0f), yAxis)
    drawText(xAxis, vizBFmt(lo, title), Offset(0f, h - 14.dp.toPx()), yAxis)
    fun xLabel(x: Double) = if (visible) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(x.toLong())) else vizBFmt(x, "")
    drawText(xAxis, xLabel(x0), Offset(padL, h + 2.dp.toPx()), yAxis)
    val end = xAxis.measure(xLabel(xMax), yAxis)
    drawText(end, topLeft = Offset(size.width - end.size.width, h + 2.dp.toPx()))
    Unit
}
