package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PData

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
    // Leaves 60dp each side for axis labels and 18dp above and below, with a 20px floor. For
    // example, a 1000x600px canvas at density 2 gives min(500-120, 300-36) = 264px.
    val r = minOf(size.width / 2f - 60.dp.toPx(), size.height / 2f - 18.dp.toPx()).coerceAtLeast(20f)
    val cx = size.width / 2f
    val cy = size.height / 2f

    // Point on axis i at the given fraction of the radius, starting at the top and going clockwise.
    fun radarXY(i: Int, frac: Float): Offset {
        // Starting at -90 degrees puts axis 0 at the top. Screen y grows downward, so increasing
        // angles run clockwise.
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
        // Labels right of centre get align 0, labels left of centre get 2, and near-vertical axes
        // are centred with 1.
        val align = if (cosv > 0.3) 0 else if (cosv < -0.3) 2 else 1
        val sinv = Math.sin(ang)
        // Labels on upper axes are lifted 14dp and near-horizontal ones 7dp so the text clears the
        // grid. Lower labels are not moved.
        val dy = if (sinv > 0.3) 0f else -(if (sinv < -0.3) 14 else 7).dp.toPx()
        vizBText(textMeasurer, radar.axes[i], p.x, p.y + dy, textLo, 10.5f, 58.dp.toPx(), align)
    }
    vizBText(textMeasurer, vizBFmt(maxValue, unit), cx + 3.dp.toPx(), cy - r - 12.dp.toPx(), textLo.copy(alpha = 0.7f), 9f)
    for (s in radar.series.indices) {
        val color = VIZ_COLORS[s % VIZ_COLORS.size]
        val path = Path()
        for (i in 0 until axisCount) {
            val values = radar.series[s].second
            // Maps each value into 0..1 of the radius, and a missing value counts as 0.0. With
            // minValue 0 and range 50, a value of 25 gives 0.5 and 80 is capped at 1.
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
            // The selected (series, axis) point is drawn twice as large.
            val radius = if (selected.value == Pair(s, i)) 5f else 2.5f
            drawCircle(color, radius.dp.toPx(), radarXY(i, frac))
        }
    }
}

@Composable
private fun vizBRing(data: PData, unit: String, max: Double?, size: Dp) {
    val cats = remember(data) { plotCategories(data).take(5) }
    if (cats.isEmpty()) {
        vizBEmpty(VIZ_B_HELP["ring"] ?: "No data")
        return
    }
    // An explicit max always wins. Otherwise the scale is 100, unless some category exceeds 100,
    // in which case the largest value is used.
    val top = max ?: if (cats.any { it.second > 100.0 }) cats.maxOf { it.second } else 100.0
    // Keeps the sweep division from using a zero or negative total.
    val total = if (top <= 0.0) 1.0 else top
    val anim = vizBAnim()
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val textMeasurer = rememberTextMeasurer()
        Canvas(Modifier.fillMaxWidth().height(size)) {
            val stroke = 13.dp.toPx()
            // Stroke is drawn centred on the arc path, so subtracting it keeps the ring inside the
            // canvas.
            val radius = minOf(this.size.width, this.size.height) / 2f - stroke
            val topLeft = Offset(center.x - radius, center.y - radius)
            val arcSize = Size(radius * 2f, radius * 2f)
            drawArc(line, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
            var startAngle = -90f
            cats.forEachIndexed { i, cat ->
                val sweep = (360.0 * cat.second / total).toFloat() * anim.value
                drawArc(VIZ_COLORS[i % VIZ_COLORS.size], startAngle, sweep, false, topLeft, arcSize, style = Stroke(stroke))
                startAngle += sweep
            }
            // The centre label shows the sum of the shown categories, not the scale top.
            vizBText(textMeasurer, vizBFmt(cats.sumOf { it.second }, unit), center.x, center.y, textLo, 10.5f, 0f, 1)
        }
    }
}
