package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PLine
import kotlin.math.abs

/** A single series: value header, trend, scrub line, and the drawn chart. */
@Composable
private fun vizBSparkBlock(
    line: PLine,
    timeAxis: Boolean,
    unit: String,
    min: Double?,
    max: Double?,
    th: List<Pair<Double, Color>>,
    heightDp: Dp,
    draw: Color,
) {
    val (t, v) = remember(line) { vizBClean(line) }
    if (v.isEmpty()) { vizBEmpty("${line.name}: no numeric points in this window."); return }
    val last = v.last(); val first = v.first()
    val trend = if (v.size >= 2) last - first else null
    // Dividing by the absolute first value keeps the sign of the trend. For example, first -4 and
    // last -2 give a trend of 2 and a pct of 0.5. No percentage is shown when first is zero.
    val pct = if (trend != null && first != 0.0) trend / kotlin.math.abs(first) else null
    // The selection resets to none (-1) whenever the line changes.
    val sel = remember(line) { mutableIntStateOf(-1) }
    val anim = vizBAnim()
    val measurer = rememberTextMeasurer()
    val lo = min ?: v.min(); val hiRaw = max ?: v.max()
    // A flat or inverted range is widened to one unit so the vertical scale never divides by zero.
    // For example, a single value 5 with no bounds gives lo 5 and hi 6.
    val hi = if (hiRaw > lo) hiRaw else lo + 1.0
    val x1 = t.min(); val x2raw = t.max()
    // The time span is widened the same way, so with one point x1 equals x2raw and the point maps
    // to the left edge instead of dividing by zero.
    val x2 = if (x2raw > x1) x2raw else x1 + 1.0
    val fmt = remember { java.text.SimpleDateFormat("d MMM HH:mm", java.util.Locale.getDefault()) }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val col = vizBColor(last, th, textHi)
            Text(vizBFmt(last, unit), color = col, fontWeight = FontWeight.Bold, maxLines = 1, style = Ds.type.figure)
            Spacer(Modifier.width(Ds.space.m))
            if (trend != null) {
                val dc = if (trend > 0) vizBUp else if (trend < 0) vizBDown else textLo
                val arrow = if (trend > 0) "+" else ""
                val p = if (pct != null) "  (" + (if (pct > 0) "+" else "") + vizBPct(pct) + ")" else ""
                Text(arrow + vizBFmt(trend, unit) + p, color = dc, maxLines = 1, style = Ds.type.secondary,
                    modifier = Modifier.padding(bottom = Ds.space.s))
            }
        }
        Text(line.name.replace('_', ' '), color = textLo, overflow = TextOverflow.Ellipsis, maxLines = 2,
            style = Ds.type.caption)
        val sparkModifier = Modifier.fillMaxWidth(1f).height(heightDp).padding(top = Ds.space.xs).pointerInput(line) {
            detectTapGestures { o ->
                val padX = 8.dp.toPx()
                val usable = size.width - 2 * padX
                // Nearest point to the tap; tapping the selected point again clears the selection.
                var best = -1
                var bestDist = Float.MAX_VALUE
                for (i in t.indices) {
                    // This compares horizontal distance only, with the point placed across the
                    // width minus 8dp on each side.
                    val dist = abs(((t[i] - x1) / (x2 - x1)).toFloat() * usable + padX - o.x)
                    if (dist < bestDist) {
                        best = i
                        bestDist = dist
                    }
                }
                sel.intValue = if (best != sel.intValue) best else -1
            }
        }
        Canvas(modifier = sparkModifier) {
            vizBSparkDraw(v, draw, measurer, unit, t, x1, x2, lo, hi, anim, sel)
        }
        val detail = if (sel.intValue in v.indices) {
            // On a time axis, t is read as epoch milliseconds. Otherwise it is shown as a plain
            // number.
            vizBFmt(v[sel.intValue], unit) + "  " + (if (timeAxis) fmt.format(java.util.Date(t[sel.intValue].toLong())) else "#${t[sel.intValue].toLong()}")
        } else null
        vizBDetail(detail)
    }
}
