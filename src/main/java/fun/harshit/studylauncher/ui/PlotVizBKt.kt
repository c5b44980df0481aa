package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PLine
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.roundToInt

private val vizBOtherColor: Color = textLo

private val VIZ_B_HELP: Map<String, String> = mapOf(
    "bargauge" to "Size + color by value — a ranked gauge per category, colored by thresholds.",
    "bargauge.min" to "Gauge minimum. Empty auto-scales to 0.",
    "bargauge.max" to "Gauge maximum. Empty auto-scales to the data max.",
    "bargauge.thresholds" to "Color steps with a ≥ value. Comma-separated, default: 0:mint,60:amber,80:red."
)

private val vizBTrack: Color = Color(0x408D7AD0)

private fun vizBFmt(value: Double, unit: String): String = "${vizBTrim(value)} $unit"

private fun vizBPct(v: Double): String {
    val p = v * 100.0
    // Below 10% one decimal is kept, so 0.0456 shows as "4.6%" and 0.123 as "12%".
    val str = if (p >= 10.0) p.roundToInt().toString() else ((p * 10.0).roundToInt() / 10.0).toString()
    return "$str%"
}

/**
 * -0.0 == 0.0 is true, so negative zero is passed on as plain zero.
 */
private fun vizBTrim(v: Double): String = PlotLogic.trim(if (v == 0.0) 0.0 else v)

/**
 * Keeps the count - 1 largest values and sums the rest into one "Other" entry, so the result has
 * at most count entries. For example, 10 items with count 8 give 7 items plus "Other". Lists
 * already within count come back unsorted.
 */
private fun vizBTopN(items: List<Pair<String, Double>>, count: Int): List<Pair<String, Double>> {
    if (items.size <= count) return items
    val sorted = items.sortedByDescending { it.second }
    val keep = sorted.take(count - 1)
    val rest = sorted.drop(count - 1).sumOf { it.second }
    // An "Other" of zero would add an empty entry, so it is dropped.
    if (rest == 0.0) return keep
    return keep + Pair("Other", rest)
}

@Composable
private fun vizBBarGauge(
    data: PData,
    unit: String,
    min: Double?,
    max: Double?,
    thresholds: List<Pair<Double, Color>>
) {
    // Caps the gauge at 40 rows.
    val cats = remember(data) { plotCategories(data).take(40) }
    if (cats.isEmpty()) {
        vizBEmpty(VIZ_B_HELP["bargauge"] ?: "No data")
        return
    }
    val lo = min ?: 0.0
    val top = max ?: cats.maxOf { it.second }
    // Keep a non-empty range so the fraction below stays finite
    val hi = if (top <= lo) lo + 1.0 else top
    val progress = vizBAnim()
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        for ((name, value) in cats) {
            // Values outside lo..hi are clamped to an empty or full bar. With lo 0 and hi 200, a
            // value of 50 fills a quarter.
            val frac = ((value - lo) / (hi - lo)).toFloat().coerceIn(0f, 1f)
            // Takes the last threshold the value reaches, so the list must be in ascending order
            // for the highest step to win.
            val color = vizBColor(value, thresholds, violet)
            Row(
                Modifier.fillMaxWidth().defaultMinSize(minHeight = 26.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    name.replace('_', ' '),
                    Modifier.width(96.dp).padding(end = Ds.space.s),
                    color = textLo,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = Ds.type.caption
                )
                Canvas(Modifier.weight(1f, true).height(14.dp)) {
                    val r = size.height / 2f
                    val radius = CornerRadius(r, r)
                    drawRoundRect(vizBTrack, Offset.Zero, size, radius)
                    // The filled bar never gets shorter than its own height, so the rounded ends stay round
                    val w = maxOf(size.height, progress.value * (size.width * frac))
                    val brush = if (thresholds.isNotEmpty()) {
                        // The gradient spans 0..w, so the whole color ramp fits the drawn bar at
                        // every animation step.
                        Brush.horizontalGradient(listOf(color.copy(alpha = 0.7f), color), 0f, w)
                    } else {
                        Brush.horizontalGradient(listOf(violetDeep, violet), 0f, w)
                    }
                    drawRoundRect(brush, Offset.Zero, Size(w, size.height), radius)
                }
                Text(
                    vizBFmt(value, unit),
                    Modifier.width(66.dp),
                    color = textHi,
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    style = Ds.type.caption
                )
            }
        }
    }
}

private fun vizBClean(l: PLine): Pair<DoubleArray, DoubleArray> {
    // Indices with a real y value that also have a matching x
    val idx = l.ys.indices.filter { !l.ys[it].isNaN() && it < l.xs.size }
    return Pair(DoubleArray(idx.size) { l.xs[idx[it]] }, DoubleArray(idx.size) { l.ys[idx[it]] })
}

// Picks the color of the highest threshold the value reaches
private fun vizBColor(value: Double, th: List<Pair<Double, Color>>, fallback: Color): Color =
    th.lastOrNull { value >= it.first }?.second ?: fallback

private fun vizBCompact(v: Double): String {
    val abs = abs(v)
    return when {
        abs >= 1e9 -> vizBTrim(v / 1e9) + "B"
        abs >= 1e6 -> vizBTrim(v / 1e6) + "M"
        // Values from 1000 up to 9999 stay unabbreviated; 12500 is divided to 12.5 before the "k"
        // is added.
        abs >= 10000.0 -> vizBTrim(v / 1000.0) + "k"
        else -> vizBTrim(v)
    }
}

@Composable
private fun vizBDetail(text: String?) {
    if (text != null) {
        Text(
            text,
            Modifier.padding(top = Ds.space.xs),
            color = textHi,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Ds.type.caption
        )
    }
}

@Composable
private fun vizBDonut(data: PData, unit: String, thickness: Dp) {
    // Zero and negative values are dropped because they cannot form an arc.
    val slices = remember(data) { vizBTopN(plotCategories(data).filter { it.second > 0.0 }, 8) }
    if (slices.isEmpty()) {
        vizBEmpty(VIZ_B_HELP["donut"] ?: "No data")
        return
    }
    val total = remember(slices) { slices.sumOf { it.second } }
    // Keyed on slices, so the selection resets when the data changes.
    var selected by remember(slices) { mutableIntStateOf(-1) }
    val progress = vizBAnim()
    val measurer = rememberTextMeasurer()

    fun col(i: Int): Color =
        if (slices[i].first == "Other" && i == slices.lastIndex && slices.size > 8) {
            vizBOtherColor
        } else {
            VIZ_COLORS[i % VIZ_COLORS.size]
        }

    Column {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            Canvas(
                Modifier
                    .size(maxWidth)
                    .pointerInput(slices) {
                        // The handler is keyed on slices, so a new list restarts it instead of
                        // hit-testing against the old one.
                        detectTapGestures { pos ->
                            // Angle of the tap measured clockwise from twelve o'clock
                            var deg = Math.toDegrees(
                                atan2(
                                    (pos.y - size.height / 2f).toDouble(),
                                    (pos.x - size.width / 2f).toDouble()
                                )
                            ) + 90.0
                            // Folds the -90..0 range into 270..360 so the angle matches the
                            // cumulative slice ends below.
                            if (deg < 0.0) deg += 360.0
                            var acc = 0.0
                            var hit = -1
                            for (i in slices.indices) {
                                acc += slices[i].second / total * 360.0
                                if (deg <= acc) {
                                    hit = i
                                    break
                                }
                            }
                            // Tapping the selected slice again clears the selection.
                            selected = if (hit == selected) -1 else hit
                        }
                    }
            ) {
                val stroke = thickness.toPx()
                // Inset by half the stroke on each side so the ring stays inside the canvas.
                val arcSize = Size(size.width - stroke, size.height - stroke)
                val topLeft = Offset(stroke / 2f, stroke / 2f)
                var start = -90f
                for (i in slices.indices) {
                    // The sweep scales with progress, and start moves by the scaled sweep, so the
                    // slices stay joined while the ring grows.
                    val sweep = (slices[i].second / total * 360.0).toFloat() * progress.value
                    drawArc(
                        color = col(i),
                        startAngle = start,
                        sweepAngle = sweep,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = Stroke(stroke)
                    )
                    start += sweep
                }
                val label = measurer.measure(vizBFmt(total, unit), Ds.type.caption.copy(color = textHi))
                drawText(
                    label,
                    topLeft = Offset(
                        (size.width - label.size.width) / 2f,
                        (size.height - label.size.height) / 2f
                    )
                )
            }
        }
        vizBDetail(
            if (selected >= 0 && selected < slices.size) {
                "${slices[selected].first}: ${vizBFmt(slices[selected].second, unit)} (${vizBPct(slices[selected].second / total)})"
            } else {
                null
            }
        )
    }
}

@Composable
private fun vizBEmpty(msg: String) {
    PlotMsg(msg)
}
