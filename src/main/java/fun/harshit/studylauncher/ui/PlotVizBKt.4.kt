package `fun`.harshit.studylauncher.ui

import J4.k_2
import P0.S_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PSeries

private val VIZ_B_HELP: Map<String, String> = emptyMap()

/** Sparkline with gradient fill, min/max markers and a guide at the selected index. */
private fun DrawScope.drawSparkCanvas(
    values: DoubleArray,
    color: Color,
    axis: S_2,
    unit: String,
    xs: DoubleArray,
    xMin: Double,
    xMax: Double,
    yMin: Double,
    yMax: Double,
    anim: State<Float>,
    sel: IntState,
) {
    val pad = 8.dp.toPx()
    val padT = 14.dp.toPx()
    val padB = 14.dp.toPx()
    val w = size.width
    val h = size.height
    val plotW = w - pad * 2
    val plotH = (h - padT - padB).coerceAtLeast(10f)

    // A single x is centred because xMax - xMin would be zero.
    fun px(i: Int): Float =
        if (xs.size == 1) w / 2 else pad + ((xs[i] - xMin) / (xMax - xMin)).toFloat() * plotW

    // Y grows with the animation progress from the plot's bottom edge.
    fun py(i: Int): Float =
        padT + plotH - anim.value * (((values[i] - yMin) / (yMax - yMin)).toFloat().coerceIn(0f, 1f) * plotH)

    // One point cannot form a path, so it is drawn as a dot.
    if (values.size == 1) {
        drawCircle(color, 4.dp.toPx(), Offset(px(0), py(0)))
        return
    }

    val line = Path()
    val area = Path()
    values.indices.forEach {
        if (it == 0) {
            line.moveTo(px(it), py(it))
            // The fill starts and ends on the baseline, so it closes down to the bottom edge.
            area.moveTo(px(it), padT + plotH)
        } else {
            line.lineTo(px(it), py(it))
        }
        area.lineTo(px(it), py(it))
    }
    area.lineTo(px(values.size - 1), padT + plotH)
    area.close()

    drawPath(
        path = area,
        brush =
            Brush.verticalGradient(
                colors =
                    listOf(
                        color.copy(alpha = 0.38f),
                        color.copy(alpha = 0f),
                    ),
                startY = padT,
                endY = padT + plotH,
            ),
    )
    drawPath(line, color, style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round))

    var maxIdx = 0
    var minIdx = 0
    // Strict comparisons keep the first index on ties. When all values are equal, min and max
    // match and the markers are skipped.
    values.indices.forEach {
        if (values[it] < values[minIdx]) minIdx = it
        if (values[it] > values[maxIdx]) maxIdx = it
    }
    if (maxIdx != minIdx) {
        drawCircle(vizBUp, 3.dp.toPx(), Offset(px(maxIdx), py(maxIdx)))
        // Labels stay at least 24dp from the side edges. The max label goes above its point and
        // the min label below.
        vizBText(
            axis,
            vizBFmt(values[maxIdx], unit),
            px(maxIdx).coerceIn(24.dp.toPx(), w - 24.dp.toPx()),
            py(maxIdx) - 14.dp.toPx(),
            textLo,
            9f,
            align = 1,
        )

        drawCircle(vizBDown, 3.dp.toPx(), Offset(px(minIdx), py(minIdx)))
        vizBText(
            axis,
            vizBFmt(values[minIdx], unit),
            px(minIdx).coerceIn(24.dp.toPx(), w - 24.dp.toPx()),
            py(minIdx) + 4.dp.toPx(),
            textLo,
            9f,
            align = 1,
        )
    }
    val selIdx = sel.intValue
    // An out-of-range selection, such as -1, draws no guide.
    if (selIdx in values.indices) {
        drawLine(textLo, Offset(px(selIdx), padT), Offset(px(selIdx), padT + plotH), 1.dp.toPx())
        drawCircle(chartInk, 4.dp.toPx(), Offset(px(selIdx), py(selIdx)))
    }
}

@Composable
private fun vizBSparkStat(
    data: PData,
    unit: String,
    min: Double?,
    max: Double?,
    list: List<k_2>,
    maxHeight: Float,
) {
    val lines = remember(data) { plotLines(data).take(4) }
    if (lines.isEmpty()) {
        vizBEmpty(VIZ_B_HELP.getOrElse("sparkstat") { "No data" })
        return
    }
    val tc = (data as? PSeries)?.timed ?: false
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m), horizontalAlignment = Alignment.Start) {
        lines.forEach {
            vizBSparkBlock(
                it, tc, unit, min, max, list,
                if (lines.size == 1) maxHeight else (maxHeight / lines.size).coerceAtLeast(56f),
                VIZ_COLORS[0],
            )
        }
    }
}

/** Squarified treemap rects for `vals` inside `[0,w]×[0,h]`; one (x, y, w, h) array per value. */
private fun vizBSquarify(
    vals: DoubleArray,
    w: Float,
    h: Float,
): Array<FloatArray> {
    val rects = Array(vals.size) { FloatArray(4) }
    val total = vals.sum()
    // Empty, non-positive or degenerate input returns all-zero rects, still one per value.
    if (vals.isEmpty() || total <= 0.0 || w <= 0 || h <= 0) return rects
    val area = DoubleArray(vals.size) { vals[it] / total * w * h }
    var x = 0f
    var y = 0f
    var ww = w
    var hh = h
    var i = 0
    while (i < area.size) {
        // Clamped so that when float rounding uses up the strip, the divisions below don't divide
        // by zero.
        val side: Double = minOf(ww, hh).toDouble().coerceAtLeast(0.001)
        var worst: Double = Double.MAX_VALUE
        var j = i
        var row = 0.0
        while (j < area.size) {
            val a = area[j]
            val r = row + a
            // ws is the aspect ratio of item i, the row's first item; we is the inverse aspect
            // ratio of item j. Their max is the row's worst ratio.
            val ws = (side * side) * area[i] / (r * r)
            // Zero values would divide by zero here.
            val we = (r * r) / (side * side * a.coerceAtLeast(1e-9))
            val wr = maxOf(ws, we)
            // Grow the row while the worst ratio does not get worse. The first item is always
            // taken, so i always advances and the outer loop ends.
            if (j > i && wr > worst) break
            worst = wr
            row = r
            j++
        }
        val rowLen: Float = (row / side).toFloat()
        // The row is laid along the shorter side. For vals [6,2] in 4×2, the first row is
        // (0,0,3,2) and the second is (3,0,1,2).
        if (ww >= hh) {
            var cy = y
            for (k in i until j) {
                val hk = (area[k] / rowLen).toFloat()
                rects[k][0] = x
                rects[k][1] = cy
                rects[k][2] = rowLen
                rects[k][3] = hk
                cy += hk
            }
            x += rowLen
            ww -= rowLen
        } else {
            var cx = x
            for (k in i until j) {
                val wk = (area[k] / rowLen).toFloat()
                rects[k][0] = cx
                rects[k][1] = y
                rects[k][2] = wk
                rects[k][3] = rowLen
                cx += wk
            }
            y += rowLen
            hh -= rowLen
        }
        i = j
    }
    return rects
}
