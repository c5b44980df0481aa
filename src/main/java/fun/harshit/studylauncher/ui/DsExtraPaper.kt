package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.PaperSeries
import `fun`.harshit.studylauncher.data.PaperTrade

/** A coloured dot and its label, for chart legends. */
@Composable
internal fun LegendDot(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        Box(Modifier.size(8.dp).background(color, Ds.shape.circle))
        Text(label, color = textLo, style = Ds.type.caption)
    }
}

/**
 * Equity curve: green while at its high, red below it (with the gap to the high shaded), the
 * starting capital [base] dashed, a tick under each closed trade, and the [benchmark] backtest
 * dashed grey, rebased to meet the first point of [eq], with [deployed] marked in violet. A tap
 * selects a point ([PaperEquityChartSelectHandler]); the right-hand 56 dp hold the value labels.
 */
@Composable
internal fun PaperEquityChart(
    eq: PaperSeries,
    base: Double,
    trades: List<PaperTrade>,
    sel: Int?,
    onSel: (Int?) -> Unit,
    benchmark: PaperSeries? = null,
    deployed: Long = 0L,
    height: Dp = 180.dp,
) {
    val density = LocalDensity.current.density
    val eqNow = rememberUpdatedState(eq)
    val selCb = rememberUpdatedState(onSel)
    val btNow = rememberUpdatedState(benchmark)
    val measurer = rememberTextMeasurer()
    val labelStyle = TextStyle(color = textLo, fontSize = 10.sp)
    Canvas(
        Modifier
            .fillMaxWidth()
            .height(height)
            .pointerInput(Unit) { PaperEquityChartSelectHandler(density, eqNow, selCb, btNow)(this) },
    ) {
        if (eq.size < 2) return@Canvas
        val w = size.width - 56.dp.toPx()
        val h = size.height
        val start = minOf(eq.t.first(), benchmark?.t?.firstOrNull() ?: Long.MAX_VALUE)
        val span = (eq.t.last() - start).coerceAtLeast(1L)
        // The backtest is scaled so its value at the start of the live run equals the first equity.
        val bt = benchmark?.takeIf { it.size >= 2 }
        val btScale = bt?.let { b ->
            val at = b.t.indexOfFirst { it >= eq.t.first() }.let { if (it < 0) b.size - 1 else it }
            if (b.v[at] != 0.0) eq.v.first() / b.v[at] else 1.0
        } ?: 1.0
        var lo = eq.v.min()
        var hi = eq.v.max()
        if (base > 0.0) { lo = minOf(lo, base); hi = maxOf(hi, base) }
        bt?.v?.forEach { lo = minOf(lo, it * btScale); hi = maxOf(hi, it * btScale) }
        if (hi <= lo) hi = lo + 1.0
        fun x(t: Long) = ((t - start).toFloat() / span) * w
        fun y(v: Double) = (h - 4f) - ((v - lo) / (hi - lo)).toFloat() * (h - 8f)
        val dash = PathEffect.dashPathEffect(floatArrayOf(6f, 6f))
        if (base > 0.0) drawLine(textLo.copy(alpha = 0.5f), Offset(0f, y(base)), Offset(w, y(base)), 1f, pathEffect = dash)
        if (bt != null) {
            val p = Path()
            bt.t.forEachIndexed { i, t -> if (i == 0) p.moveTo(x(t), y(bt.v[i] * btScale)) else p.lineTo(x(t), y(bt.v[i] * btScale)) }
            drawPath(p, textLo, style = androidx.compose.ui.graphics.drawscope.Stroke(1.5f, pathEffect = dash))
            if (deployed in start..eq.t.last()) drawLine(violet, Offset(x(deployed), 0f), Offset(x(deployed), h), 1.5f)
        }
        var high = eq.v.first()
        for (i in 1 until eq.size) {
            val a = Offset(x(eq.t[i - 1]), y(eq.v[i - 1]))
            val b = Offset(x(eq.t[i]), y(eq.v[i]))
            high = maxOf(high, eq.v[i - 1])
            val below = eq.v[i] < high
            if (below) {
                val shade = Path().apply {
                    moveTo(a.x, y(high)); lineTo(b.x, y(high)); lineTo(b.x, b.y); lineTo(a.x, a.y); close()
                }
                drawPath(shade, down.copy(alpha = 0.15f))
            }
            drawLine(if (below) down else up, a, b, 2f)
        }
        trades.filter { !it.open && it.tExit in start..eq.t.last() }.forEach { t ->
            drawLine(textLo, Offset(x(t.tExit), h - 8f), Offset(x(t.tExit), h), 1.5f)
        }
        sel?.takeIf { it in 0 until eq.size }?.let { i ->
            val px = x(eq.t[i])
            drawLine(textLo.copy(alpha = 0.6f), Offset(px, 0f), Offset(px, h), 1f)
            drawCircle(if (eq.v[i] < eq.v.take(i + 1).max()) down else up, 4.dp.toPx(), Offset(px, y(eq.v[i])))
        }
        drawText(measurer, paperMoney(hi), Offset(w + 4f, 0f), labelStyle)
        drawText(measurer, paperMoney(lo), Offset(w + 4f, h - 14.dp.toPx()), labelStyle)
    }
}
