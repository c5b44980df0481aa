/*
 * Renders the second group of dashboard chart panels with Jetpack Compose. PlotVizB reads a
 * panel's type, unit, bounds and threshold text and hands the data to one private composable per
 * type; any type it does not match goes to PlotVizBRadial. Each renderer turns the data into
 * categories or lines through plotCategories or plotLines, caps how many it shows, and shows a
 * help or "No data" message when nothing is left. Drawing happens on Canvas, scaled by the
 * animated progress from vizBAnim. The donut, funnel, sparkline, treemap and waterfall also keep a
 * remembered selected index, set by taps or drags, that highlights a mark and fills a detail
 * caption underneath. Text comes from vizBFmt, vizBCompact, vizBTrim and vizBPct, and colours come
 * from ascending threshold steps through vizBColor.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.PSeries
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * Grey for the donut's merged remainder slice, so lumped-together categories read apart from the
 * palette colours.
 */
private val vizBOtherColor: Color = textLo

// Short per-visualization help texts, also shown when a chart has no data.
internal val VIZ_B_HELP: Map<String, String> = mapOf(
    "bargauge" to "Size + color by value — a ranked gauge per category, colored by thresholds.",
    "bargauge.min" to "Gauge minimum. Empty auto-scales to 0.",
    "bargauge.max" to "Gauge maximum. Empty auto-scales to the data max.",
    "bargauge.thresholds" to "Color steps with a ≥ value. Comma-separated, default: 0:mint,60:amber,80:red.",
    "histogram" to "Histogram — frequency of values in equal-width bins, sorted by value: how one quantity is distributed.\nThis recreates the kilo.ai aging-distribution bar chart; counts are per-bin group counts.", "boxplot" to "Box plot — per-group min / Q1 / median / Q3 / max across repeated runs. Shows spread, skew and outliers per dataset.\nEach box is one dataset; the line is its median.", "kde" to "KDE - a smooth density estimate over values.\nIt smooths a histogram into a continuous curve, for a trend of how values distribute.", "ecdf" to "ECDF - empirical cumulative distribution function.\nEach point is the fraction of values below that x, traced as a step curve from 0 to 1.", "violin" to "Violin - a short bar-length density.\nShows each group's spread as a mirrored shape, for distribution plus central tendency at once.", "qq" to "QQ - scatter of sorted values against a fitted line.\nPoints that hug the line are near-normal, while a bow shows skew or heavy tails.", "step" to "Step - histogram as a step-line outline.\nTraces stepped segments instead of filled bars, for a line-only count view.", "density" to "Density (ridgeline) - one filled KDE curve per group.\nA ridge of curves that shift and spread, stacked for side-by-side comparison.", "jitter" to "Jitter - every value as one point with horizontal jitter.\nReveals the full sample and any gaps, where a histogram would hide them in bins.", "raincloud" to "Raincloud - half-violin kernel density plus thin boxplot plus unjittered rain.\nCombines a density shape with a box in one cloud, for an overall distribution view.", "stemcurve" to "Stem-curve - dense colored stem bars forming a profile, plus a smooth curve through the tops.\nStems encode values, the curve shows the smooth trend along them.",
    "radar" to "Spider chart. Compares several measures at once on one or more shared axes. Use when labelled values represent different measures rather than one category split.",
        "stats" to "Scorecard. Shows each measure's current value and change across labelled samples. Use for multiple independent labelled time series.",
        "area" to "Area chart. Line chart with the area below filled. Use when magnitude over time is the message.",
        "bullet" to "Bullet chart. Shows a labelled value against a target and threshold. Use for multiple labelled actual/target/threshold measures.",
        "bubble" to "Bubble chart. Positions measures on two value axes and can use size. Use when their relationship matters with at least three numeric measures.",
        "lollipop" to "Lollipop. Dot-and-stem ranking. Use for labelled values when a compact ranking is enough.",
        "range" to "Range chart. Connects each label's minimum and maximum values. Use when the span between two value series for the same labels is the message.",
        "scatter" to "Scatter plot. Plots individual two-measure pairs and reveals their relationship. Use when each point represents one entity, with at least two numeric measures.",
        "funnel" to "Funnel. Bars shrink symmetrically by value. Use for ordered labelled stages where each is a share of the total.",
        "candlestick" to "Candlestick. Open, high, low and close for each labelled period. Use when upward and downward movement within the period matter.",
    "treemap" to "Treemap: every category is a rectangle whose " +
        "area is its share of today's spending — the whole canvas " +
        "is 100%. These are the same categories as the top-30 bars, " +
        "easier to read as shares. Tap a cell to compare it to the " +
        "average; drag across to step through. \"Biggest piece\" is " +
        "how much of all spending your single largest category is.",
    "waterfall" to "Waterfall: the floating bars are each day's " +
        "change in your running total; the faint step line behind " +
        "them is the running total itself. Green steps add to it, " +
        "red steps subtract, and the final green bar is the total — " +
        "every flow accounted for, nothing hidden. Drag across to " +
        "scan the steps (with each running total).",
)

/**
 * Track colour drawn under the bar gauge fill and the half-circle gauge arc, showing the full
 * range behind the value.
 */
private val vizBTrack: Color = Color(0x408D7AD0)

/** Panel types drawn by the renderers in this file and PlotVizB.kt: key (as in VIZ_B_HELP) to label. */
internal val VIZ_B: List<Pair<String, String>> = listOf(
    "bargauge" to "Bar gauge",
    "donut" to "Donut",
    "funnel" to "Funnel",
    "gaugegrid" to "Gauge grid",
    "sparkstat" to "Sparkline stat",
    "stats" to "Scorecard",
    "treemap" to "Treemap",
    "waterfall" to "Waterfall",
    "radar" to "Radar",
    "ring" to "Ring",
)

/** Rise and fall colours of the spark and stat readouts. */
private val vizBUp: Color get() = up
private val vizBDown: Color get() = down


/**
 * Formats a fraction as a percent: at or above 10 % it rounds to a whole number, below that to one
 * decimal. So 0.1234 gives "12%", and 0.0567 gives 5.67, then 56.7 rounded to 57 over 10, so
 * "5.7%". Negative fractions always take the one-decimal branch, so -0.25 gives "-25.0%".
 */
private fun vizBPct(v: Double): String {
    val p = v * 100.0
    val str = if (p >= 10.0) p.roundToInt().toString() else ((p * 10.0).roundToInt() / 10.0).toString()
    return "$str%"
}

/**
 * Turns -0.0 into 0.0 first, since -0.0 == 0.0 holds. Double.vizBTrim then prints whole numbers
 * below 1e9 without decimals (3.0 gives "3") and anything else with at most two decimals, dropping
 * trailing zeros and a bare point: 2.5 gives "2.50", then "2.5", and 1.999 gives "2.00", then "2".
 */
private fun vizBTrim(v: Double): String = (if (v == 0.0) 0.0 else v).vizBTrim()

/**
 * Keeps at most count entries. When there are more, the count − 1 largest stay and the remainder
 * is summed into one "Other" entry, which is dropped if that sum is zero. With 10 items and count
 * 8, the top 7 stay and the last three become "Other". Input that already fits comes back
 * unchanged and unsorted.
 */
private fun vizBTopN(items: List<Pair<String, Double>>, count: Int): List<Pair<String, Double>> {
    if (items.size <= count) return items
    val sorted = items.sortedByDescending { it.second }
    val keep = sorted.take(count - 1)
    val rest = sorted.drop(count - 1).sumOf { it.second }
    if (rest == 0.0) return keep
    return keep + Pair("Other", rest)
}

/**
 * Bar gauge: one labelled row per category, at most 40. Each bar's length is the value's share of
 * the min..max range, and its colour comes from the numeric threshold steps.
 */
@Composable
private fun vizBBarGauge(
    data: PData,
    unit: String,
    min: Double?,
    max: Double?,
    thresholds: List<Pair<Double, Color>>
) {
    val cats = remember(data) { plotCategories(data).take(40) }
    if (cats.isEmpty()) {
        vizBEmpty(VIZ_B_HELP["bargauge"] ?: "No data")
        return
    }
    // A missing min falls back to 0 and a missing max to the largest value. When the top is not
    // above the bottom (for example all values 0 and no bounds set), the range becomes 0..1.
    val lo = min ?: 0.0
    val top = max ?: cats.maxOf { it.second }
    // Keep a non-empty range so the fraction below stays finite
    val hi = if (top <= lo) lo + 1.0 else top
    // Animation progress; bar lengths are multiplied by it, so the bars grow in.
    val progress = vizBAnim()
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        for ((name, value) in cats) {
            // Share of the range, clamped so that out-of-range values give an empty or full bar:
            // with lo 0 and hi 200, a value of 50 gives 0.25 and 260 gives 1.
            val frac = ((value - lo) / (hi - lo)).toFloat().coerceIn(0f, 1f)
            // Colour of the highest step the value reaches; violet when no step is reached or none
            // are set.
            val color = vizBColor(value, thresholds, violet)
            Row(
                Modifier.fillMaxWidth().defaultMinSize(minHeight = 26.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label sits in a fixed 96 dp column with underscores shown as spaces, so
                // every bar starts at the same x.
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
                    // The full-width track is drawn first and the fill on top of it. Both get
                    // fully rounded ends from a corner radius of half the height.
                    drawRoundRect(vizBTrack, Offset.Zero, size, radius)
                    // The filled bar never gets shorter than its own height, so the rounded ends stay round
                    val w = maxOf(size.height, progress.value * (size.width * frac))
                    // The gradient runs from 0 to the bar's own end w, so every bar shows the
                    // whole ramp whatever its length. With steps it fades in from the step colour
                    // at 70 % alpha; without steps it runs from violetDeep to violet.
                    val brush = if (thresholds.isNotEmpty()) {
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

/**
 * Pairs x and y values for plotting. It keeps only indices whose y is not NaN and that exist in
 * xs, and returns them as parallel arrays. With xs [1, 2] and ys [5, NaN, 7], index 1 is NaN and
 * index 2 has no x, so the result is ([1], [5]).
 */
private fun vizBClean(l: PLine): Pair<DoubleArray, DoubleArray> {
    // Indices with a real y value that also have a matching x
    val idx = l.ys.indices.filter { !l.ys[it].isNaN() && it < l.xs.size }
    return Pair(DoubleArray(idx.size) { l.xs[idx[it]] }, DoubleArray(idx.size) { l.ys[idx[it]] })
}

// Picks the color of the highest threshold the value reaches
private fun vizBColor(value: Double, th: List<Pair<Double, Color>>, fallback: Color): Color =
    th.lastOrNull { value >= it.first }?.second ?: fallback

// Named steps (colour name, value), as in 0:green,70:amber,85:red: the highest step the value
// reaches names the colour; a name that is no colour keeps the fallback.
@JvmName("vizBNamedColor")
private fun vizBColor(value: Double, th: List<Pair<String, Double>>, fallback: Color): Color =
    when (th.lastOrNull { value >= it.second }?.first?.trim()?.lowercase()) {
        "green", "mint" -> up
        "red" -> down
        "amber" -> amber
        "violet" -> violet
        else -> fallback
    }

/**
 * Short number for labels: 1e9 and up in B, 1e6 and up in M, 10000 and up in k, smaller values
 * unscaled through vizBTrim. So 25000 gives "25k", 1.5e6 gives "1.5M", and 4200 stays "4200".
 */
private fun vizBCompact(v: Double): String {
    val abs = abs(v)
    return when {
        abs >= 1e9 -> vizBTrim(v / 1e9) + "B"
        abs >= 1e6 -> vizBTrim(v / 1e6) + "M"
        abs >= 10000.0 -> vizBTrim(v / 1000.0) + "k"
        else -> vizBTrim(v)
    }
}

/**
 * Caption under a chart for the current selection. A null text draws nothing at all, so the space
 * below the chart appears and disappears with the selection.
 */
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

/**
 * Donut: positive categories as arcs of one ring, with the largest eight kept and the rest merged.
 * The total is written in the middle, and a tap picks a slice for the detail line.
 */
@Composable
private fun vizBDonut(data: PData, unit: String, thickness: Dp) {
    // Zero and negative values are dropped before vizBTopN, so every slice has a positive sweep
    // and the total below is above zero.
    val slices = remember(data) { vizBTopN(plotCategories(data).filter { it.second > 0.0 }, 8) }
    if (slices.isEmpty()) {
        vizBEmpty(VIZ_B_HELP["donut"] ?: "No data")
        return
    }
    val total = remember(slices) { slices.sumOf { it.second } }
    // Index of the tapped slice, or -1 for none. It is keyed on slices, so a data change clears
    // it.
    var selected by remember(slices) { mutableIntStateOf(-1) }
    val progress = vizBAnim()
    val measurer = rememberTextMeasurer()

    // Only the last slice of a full eight, when it is named "Other", gets the grey; every other
    // slice cycles through VIZ_COLORS by index.
    fun col(i: Int): Color =
        if (slices[i].first == "Other" && i == slices.lastIndex && slices.size == 8) {
            vizBOtherColor
        } else {
            VIZ_COLORS[i % VIZ_COLORS.size]
        }

    Column {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // The canvas is square and as wide as the space allows, so the ring is a circle.
            Canvas(
                Modifier
                    .size(maxWidth)
                    .pointerInput(slices) {
                        detectTapGestures { pos ->
                            // Angle of the tap measured clockwise from twelve o'clock
                            var deg = Math.toDegrees(
                                atan2(
                                    (pos.y - size.height / 2f).toDouble(),
                                    (pos.x - size.width / 2f).toDouble()
                                )
                            ) + 90.0
                            // atan2 on screen coordinates gives degrees clockwise from three
                            // o'clock, in -180..180. Adding 90 moves zero to twelve o'clock, and
                            // negative results wrap into 0..360. A tap straight above the centre
                            // gives -90 + 90 = 0; one to the left gives 180 + 90 = 270; one
                            // up-left gives -135 + 90 = -45, then 315.
                            if (deg < 0.0) deg += 360.0
                            // Walks the slices' cumulative end angles and takes the first one the
                            // tap angle does not pass. With shares of 50 %, 30 % and 20 %, the
                            // ends are 180, 288 and 360, so a tap at 200 degrees hits slice 1.
                            // Only the angle counts; the distance from the centre is not checked,
                            // so taps in the hole or in the corners also select.
                            var acc = 0.0
                            var hit = -1
                            for (i in slices.indices) {
                                acc += slices[i].second / total * 360.0
                                if (deg <= acc) {
                                    hit = i
                                    break
                                }
                            }
                            selected = if (hit == selected) -1 else hit
                        }
                    }
            ) {
                // The stroke is centred on the arc's path, so the arc box is inset by half the
                // stroke on each side to keep the ring inside the canvas. A 300 px canvas with a
                // 54 px stroke gives a 246 px box at (27, 27).
                val stroke = thickness.toPx()
                val arcSize = Size(size.width - stroke, size.height - stroke)
                val topLeft = Offset(stroke / 2f, stroke / 2f)
                // Compose measures arc angles clockwise from three o'clock, so -90 starts the
                // first slice at twelve o'clock.
                var start = -90f
                for (i in slices.indices) {
                    // Each sweep is scaled by the animation progress, and the next slice starts
                    // where this one ended, so the whole ring grows around the circle together.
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
        // Detail shows the name, the formatted value and the share of the total: 30 out of 120
        // reads "25%".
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


// Formats a value according to its unit; time and byte units are scaled to a readable magnitude.
internal fun vizBFmt(v: Double, unit: String): String {
    // NaN prints as a dash in every unit. Among the other units, "ms" switches to seconds from
    // 1000 (1500 gives "1.5s"), and "x" and "%" append their sign to vizBTrim. An empty unit uses
    // vizBCompact alone, and any other unit follows the compact number after a space.
    if (v.isNaN()) return "-"
    return when (unit) {
        "bytes" -> {
            // Divides by 1024 until the magnitude is below 1024 or TB is reached. So 1536 gives
            // "1.5 KB", and values past the TB range stay in TB as a large number.
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            var x = v
            var i = 0
            while (abs(x) >= 1024.0 && i < 4) {
                x /= 1024
                i++
            }
            vizBTrim(x) + " " + units[i]
        }
        "ms" -> if (abs(v) >= 1000.0) vizBTrim(v / 1000) + "s" else vizBTrim(v) + "ms"
        "x" -> vizBTrim(v) + "x"
        "s" -> when {
            // Values stay in seconds under a minute, become minutes under an hour and hours
            // beyond: 90 gives "1.5m" and 7200 gives "2h".
            abs(v) < 60.0 -> vizBTrim(v) + "s"
            abs(v) < 3600.0 -> vizBTrim(v / 60) + "m"
            else -> vizBTrim(v / 3600) + "h"
        }
        "%" -> vizBTrim(v) + "%"
        "" -> vizBCompact(v)
        else -> vizBCompact(v) + " " + unit
    }
}

/**
 * Funnel: up to 10 non-negative stages drawn as stacked trapezoids that narrow by value, each
 * labelled with its share of the previous stage. Tapping a band selects that stage.
 */
@Composable
private fun vizBFunnel(data: PData, dsl: String, width: Dp) {
    val rows = remember(data) {
        plotCategories(data).filter { it.second >= 0.0 }.take(10)
    }
    // An all-zero funnel has nothing to scale against, so it gets the help text just like an empty
    // one.
    if (rows.isEmpty() || rows.all { it.second <= 0.0 }) { vizBEmpty(VIZ_B_HELP["funnel"] ?: "No data"); return }
    // Widths are shares of the first stage when it is positive, otherwise of the largest: for
    // values [0, 5, 3] the base is 5.
    val maxV = if (rows[0].second > 0.0) rows[0].second else rows.maxOf { it.second }
    // Index of the tapped stage, -1 when none is selected.
    var sel by remember(rows) { mutableIntStateOf(-1) }
    val prog = vizBAnim()
    val measurer = rememberTextMeasurer()
    val stages = rows.size
    // At least 40 dp per stage, so ten stages need 400 dp whatever the given size.
    val chartHeight = max(width, (stages * 40f).dp)
    Column {
        Canvas(
            modifier = Modifier.fillMaxWidth().height(chartHeight).pointerInput(rows) {
                detectTapGestures { p ->
                    val i = (p.y / (size.height.toFloat() / stages)).toInt()
                    sel = if (i == sel) -1 else i
                }
            },
        ) {
            val stepH = size.height / stages
            val gap = 3.dp.toPx()
            // Stage width as a share of the base. It is clamped to 1 when a later stage exceeds
            // the base, and floored at 0.05 so zero or tiny stages still show a sliver.
            fun frac(i: Int): Float = maxOf((rows[i].second / maxV).toFloat().coerceIn(0f, 1f), 0.05f)
            for (i in 0 until stages) {
                val topW = prog.value * (size.width * frac(i))
                // Each trapezoid ends at the next stage's top width, so the outline runs on
                // without steps; the last one narrows to 80 % of its top.
                val botW = if (i + 1 < stages) prog.value * (size.width * frac(i + 1)) else topW * 0.8f
                val cx = size.width / 2f
                val top = i * stepH
                // The bottom stops 3 dp short of the next band, leaving a gap between stages.
                val bot = (i + 1) * stepH - gap
                val path = Path().apply {
                    moveTo(cx - topW / 2f, top)
                    lineTo(cx + topW / 2f, top)
                    lineTo(cx + botW / 2f, bot)
                    lineTo(cx - botW / 2f, bot)
                    close()
                }
                // Colour shades from violet at the first stage to violetDeep at the last. A single
                // stage stays violet, which also avoids dividing by zero.
                val col = lerp(violet, violetDeep, if (stages > 1) i / (stages - 1f) else 0f)
                drawPath(path, col.copy(alpha = if (sel >= 0 && sel != i) 0.5f else 1f))
                // Text is drawn only once the animation is past 0.9, so labels do not sit on
                // half-grown shapes.
                if (prog.value > 0.9f) {
                    // Conversion from the previous stage: 1000 then 400 reads "40% of previous".
                    // The first stage always reads "100%", and a zero previous stage gives a dash.
                    val conv = if (i == 0) {
                        "100%"
                    } else if (rows[i - 1].second > 0.0) {
                        vizBPct(rows[i].second / rows[i - 1].second) + " of previous"
                    } else {
                        "-"
                    }
                    val cy = (top + bot) / 2f
                    // Name and value go in bold 13 dp above the band's centre and the conversion 2
                    // dp below it, both centred and ellipsized 16 dp short of the width.
                    vizBText(measurer, "${rows[i].first}  ${vizBFmt(rows[i].second, dsl)}", cx, cy - 13.dp.toPx(), Color.White, 12f, size.width - 16.dp.toPx(), 1, bold = true)
                    vizBText(measurer, conv, cx, 2.dp.toPx() + cy, Color.White.copy(alpha = 0.8f), 10f, size.width - 16.dp.toPx(), 1)
                }
            }
        }
        val i = sel
        vizBDetail(
            if (i in 0 until stages) {
                // Detail compares the stage to the base. Past the first stage, with a positive
                // previous stage, it also compares to that stage and adds the amount lost: 1000
                // then 400 adds "40% of previous (lost 600)".
                val prev = if (i > 0 && rows[i - 1].second > 0.0) {
                    "  |  ${vizBPct(rows[i].second / rows[i - 1].second)} of previous (lost ${vizBFmt(rows[i - 1].second - rows[i].second, dsl)})"
                } else {
                    ""
                }
                "${rows[i].first}: ${vizBFmt(rows[i].second, dsl)}  |  ${vizBPct(rows[i].second / maxV)} of first$prev"
            } else {
                null
            }
        )
    }
}

/**
 * Gauge grid: up to 12 categories as half-circle gauges, two per row. All gauges share one
 * min..max range, and named threshold steps colour them.
 */
@Composable
private fun vizBGaugeGrid(data: PData, dsl: String, minV: Double?, maxV: Double?, cBands: List<Pair<String, Double>>) {
    val tbls: List<Pair<String, Double>> = remember(data) { plotCategories(data).take(12) }
    if (tbls.isEmpty()) { vizBEmpty(VIZ_B_HELP["gaugegrid"] ?: "No data"); return }
    val lo = minV ?: 0.0
    // Same fallback as the bar gauge: the data maximum when no max is set, and lo + 1 when the top
    // is not above lo.
    val hi = (maxV ?: tbls.maxOf { it.second }).let { if (it <= lo) lo + 1.0 else it }
    val prog = vizBAnim()
    val measurer = rememberTextMeasurer()
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        for (r in tbls.chunked(2)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                for ((l, v) in r) {
                    val c = vizBColor(v, cBands, violet)
                    val frac = (((v - lo) / (hi - lo)).toFloat().coerceIn(0f, 1f))
                    // The 1.65 width-to-height ratio leaves room for a half circle plus the text
                    // row under it.
                    Canvas(Modifier.weight(1f).aspectRatio(1.65f)) {
                        drawGaugeBar(frac, c, prog, measurer, v, dsl, lo, hi, l)
                    }
                }
                // Keeps a lone gauge in the last row at half width.
                if (r.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/** One half-circle gauge: track, value arc grown by the sweep, value text, bounds and label. */
private fun DrawScope.drawGaugeBar(
    frac: Float,
    color: Color,
    prog: State<Float>,
    tm: TextMeasurer,
    value: Double,
    unit: String,
    lo: Double,
    hi: Double,
    label: String,
) {
    val stroke = 8.dp.toPx()
    // The arc's centre sits 14 dp above the bottom, leaving a text row below. The radius fits both
    // half the width and the height above that row, minus the stroke. On a 165 × 100 px canvas at
    // 1 px per dp, r = min(82.5, 86) − 8 = 74.5, so the arc box starts at (8, 11.5).
    val r = min(size.width / 2f, size.height - 14.dp.toPx()) - stroke
    val tl = Offset(size.width / 2f - r, size.height - 14.dp.toPx() - r)
    val arc = Size(r * 2f, r * 2f)
    // Starting at 180 degrees and sweeping 180 clockwise draws the upper half, from nine to three
    // o'clock. The value arc uses the same start, so it grows from the left end by frac times the
    // progress.
    drawArc(vizBTrack, 180f, 180f, false, tl, arc, style = Stroke(stroke, cap = StrokeCap.Round))
    drawArc(color, 180f, 180f * frac * prog.value, false, tl, arc, style = Stroke(stroke, cap = StrokeCap.Round))
    // Value text sits inside the bowl, centred horizontally and centred vertically at 70 % of the
    // radius below the arc's top.
    vizBText(tm, vizBFmt(value, unit), size.width / 2f, tl.y + r * 0.7f, textHi, 13f, size.width, 1, vc = true, bold = true)
    // Bounds are centred under the arc's two ends and the label under the middle, each at most r
    // wide. Because the texts are centred r apart, at a width of r they can at most touch.
    vizBText(tm, vizBCompact(lo), tl.x, size.height - 12.dp.toPx(), textLo, 9f, r, 1)
    vizBText(tm, vizBCompact(hi), tl.x + r * 2f, size.height - 12.dp.toPx(), textLo, 9f, r, 1)
    vizBText(tm, label.replace('_', ' '), size.width / 2f, size.height - 12.dp.toPx(), textLo, 10f, r, 1)
}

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
    // Change from the first to the last point; null with a single point. The percent is relative
    // to the first value's magnitude: a first of -50 and a last of -25 give +25 and +50 %, and a
    // first of 0 gives no percent.
    val trend = if (v.size >= 2) last - first else null
    val pct = if (trend != null && first != 0.0) trend / kotlin.math.abs(first) else null
    // Selected point index, or -1 for none; reset when the line changes.
    val sel = remember(line) { mutableIntStateOf(-1) }
    val anim = vizBAnim()
    val measurer = rememberTextMeasurer()
    // Set bounds win over the data's own. A flat series, or a max not above min, gets a one-unit
    // range: all values 3 give 3..4 and the line sits at the bottom. The x range is widened the
    // same way, so the x mapping never divides by zero.
    val lo = min ?: v.min(); val hiRaw = max ?: v.max()
    val hi = if (hiRaw > lo) hiRaw else lo + 1.0
    val x1 = t.min(); val x2raw = t.max()
    val x2 = if (x2raw > x1) x2raw else x1 + 1.0
    // Built once and kept across recompositions; it formats timestamps in the device's default
    // locale.
    val fmt = remember { java.text.SimpleDateFormat("d MMM HH:mm", java.util.Locale.getDefault()) }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The headline value is coloured by the highest numeric step it reaches, and textHi
            // otherwise.
            val col = vizBColor(last, th, textHi)
            Text(vizBFmt(last, unit), color = col, fontWeight = FontWeight.Bold, maxLines = 1, style = Ds.type.figure)
            Spacer(Modifier.width(Ds.space.m))
            if (trend != null) {
                // The colour follows the sign of the change. Only positive changes get a "+",
                // since negatives already carry their minus. From 100 to 120 with no unit, this
                // reads "+20  (+20%)".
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
                // Uses the same 8 dp side padding as drawSparkCanvas, so a tap lines up with where
                // the points are drawn.
                val usable = size.width - 2 * padX
                // Nearest point to the tap; tapping the selected point again clears the selection.
                var best = -1
                var bestDist = Float.MAX_VALUE
                for (i in t.indices) {
                    // Nearest by x only: each point's x is mapped the way px maps it in
                    // drawSparkCanvas and compared with the tap's x.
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
            drawSparkCanvas(v, draw, measurer, unit, t, x1, x2, lo, hi, anim, sel)
        }
        val detail = if (sel.intValue in v.indices) {
            // With a time axis, x is taken as epoch milliseconds and printed as a date and time;
            // otherwise the x value, cut to a whole number, follows a #.
            vizBFmt(v[sel.intValue], unit) + "  " + (if (timeAxis) fmt.format(java.util.Date(t[sel.intValue].toLong())) else "#${t[sel.intValue].toLong()}")
        } else null
        vizBDetail(detail)
    }
}


/** Sparkline with gradient fill, min/max markers and a guide at the selected index. */
private fun DrawScope.drawSparkCanvas(
    values: DoubleArray,
    color: Color,
    axis: TextMeasurer,
    unit: String,
    xs: DoubleArray,
    xMin: Double,
    xMax: Double,
    yMin: Double,
    yMax: Double,
    anim: State<Float>,
    sel: IntState,
) {
    // Top and bottom margins of 14 dp leave room for the max label above its point and the min
    // label below its point. The plot height never drops below 10 px.
    val pad = 8.dp.toPx()
    val padT = 14.dp.toPx()
    val padB = 14.dp.toPx()
    val w = size.width
    val h = size.height
    val plotW = w - pad * 2
    val plotH = (h - padT - padB).coerceAtLeast(10f)

    // A lone point sits mid-width; otherwise x maps linearly into the padded width. With an x
    // range of 0..10, a width of 216 px and 8 px padding, x = 5 lands at 8 + 0.5 × 200 = 108.
    fun px(i: Int): Float =
        if (xs.size == 1) w / 2 else pad + ((xs[i] - xMin) / (xMax - xMin)).toFloat() * plotW

    // Y grows with the animation progress from the plot's bottom edge.
    fun py(i: Int): Float =
        padT + plotH - anim.value * (((values[i] - yMin) / (yMax - yMin)).toFloat().coerceIn(0f, 1f) * plotH)

    // A single value draws only a dot, skipping the path, the min and max markers and the
    // selection guide.
    if (values.size == 1) {
        drawCircle(color, 4.dp.toPx(), Offset(px(0), py(0)))
        return
    }

    // The area path starts on the baseline under the first point, follows the same points as the
    // line and drops back to the baseline under the last point. A point's y rises from the bottom
    // edge by its share of the y range times the progress. With a plot height of 100, a top margin
    // of 14 and a range of 0..50, the value 25 sits at 14 + 100 − 50 = 64, and every point starts
    // at 114.
    val line = Path()
    val area = Path()
    values.indices.forEach {
        if (it == 0) {
            line.moveTo(px(it), py(it))
            area.moveTo(px(it), padT + plotH)
        } else {
            line.lineTo(px(it), py(it))
        }
        area.lineTo(px(it), py(it))
    }
    area.lineTo(px(values.size - 1), padT + plotH)
    area.close()

    // The fill fades from 38 % alpha at the plot's top to transparent at the baseline.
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

    // Strict comparisons keep the first index on ties. The two indices are equal only when every
    // value is the same, and then no markers are drawn.
    var maxIdx = 0
    var minIdx = 0
    values.indices.forEach {
        if (values[it] < values[minIdx]) minIdx = it
        if (values[it] > values[maxIdx]) maxIdx = it
    }
    if (maxIdx != minIdx) {
        drawCircle(vizBUp, 3.dp.toPx(), Offset(px(maxIdx), py(maxIdx)))
        // The max label goes 14 dp above its dot and the min label 4 dp below its dot. x is
        // clamped 24 dp from each edge so the centred text is not cut off at the ends.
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
    // A vertical guide spans the plot height at the selected point, with a larger dot on it.
    val selIdx = sel.intValue
    if (selIdx in values.indices) {
        drawLine(textLo, Offset(px(selIdx), padT), Offset(px(selIdx), padT + plotH), 1.dp.toPx())
        drawCircle(chartInk, 4.dp.toPx(), Offset(px(selIdx), py(selIdx)))
    }
}

/**
 * Sparkline stats: up to four lines, stacked in one column. Each is its own block with the latest
 * value, the change and a tappable sparkline.
 */
@Composable
private fun vizBSparkStat(
    data: PData,
    unit: String,
    min: Double?,
    max: Double?,
    list: List<Pair<Double, Color>>,
    maxHeight: Float,
) {
    val lines = remember(data) { plotLines(data).take(4) }
    if (lines.isEmpty()) {
        vizBEmpty(VIZ_B_HELP.getOrElse("sparkstat") { "No data" })
        return
    }
    // Only PSeries data can carry timestamps; anything else labels selected points by x number.
    val tc = (data as? PSeries)?.timed ?: false
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m), horizontalAlignment = Alignment.Start) {
        lines.forEach {
            // A single line gets the full height; several lines share it with a 56 dp floor. A
            // height of 200 with four lines gives 50, raised to 56, so the column can grow past
            // the given height.
            vizBSparkBlock(
                it, tc, unit, min, max, list,
                (if (lines.size == 1) maxHeight else (maxHeight / lines.size).coerceAtLeast(56f)).dp,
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
    // Lays out rows greedily. A row keeps taking the next value while its worst aspect ratio does
    // not get worse; it is then placed along the shorter side of the space left, and that space
    // shrinks for the next row. Unusable input (empty, a non-positive sum or a zero size) returns
    // all-zero rectangles.
    val rects = Array(vals.size) { FloatArray(4) }
    val total = vals.sum()
    if (vals.isEmpty() || total <= 0.0 || w <= 0 || h <= 0) return rects
    // Values become areas that sum to w × h.
    val area = DoubleArray(vals.size) { vals[it] / total * w * h }
    var x = 0f
    var y = 0f
    var ww = w
    var hh = h
    var i = 0
    while (i < area.size) {
        // The row runs along the shorter remaining side. The 0.001 floor keeps the divisions
        // finite when that side shrinks to nothing.
        val side: Double = minOf(ww, hh).toDouble().coerceAtLeast(0.001)
        var worst: Double = Double.MAX_VALUE
        var j = i
        var row = 0.0
        while (j < area.size) {
            val a = area[j]
            val r = row + a
            // ws and we are the row's worst ratios for its first and newest members. With
            // descending values, area[i] is the row's largest and a its smallest, so the test is
            // max(side²·largest/sum², sum²/(side²·smallest)). The floor on a avoids dividing by a
            // zero value.
            val ws = (side * side) * area[i] / (r * r)
            val we = (r * r) / (side * side * a.coerceAtLeast(1e-9))
            val wr = maxOf(ws, we)
            // The first value always joins; later ones stop the row once its worst ratio would
            // grow. For values 6, 6, 4, 3, 2, 2, 1 in a 6 × 4 space (side 4), one item gives 2.67,
            // two give 1.5 and three give 4, so the row holds 6 and 6.
            if (j > i && wr > worst) break
            worst = wr
            row = r
            j++
        }
        // Row thickness is the row's area over the side it spans: 12 / 4 = 3 in that example.
        val rowLen: Float = (row / side).toFloat()
        // When the space is at least as wide as tall, the row becomes a column on the left, each
        // item as tall as its area over the thickness (6 / 3 = 2), and the space loses that width.
        // Otherwise the row becomes a strip along the top and the space loses that height.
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


/**
 * Scorecard: a grid of cards. Each card has a formatted value coloured by named steps, an optional
 * up or down triangle for the change, and a name.
 */
@Composable
private fun vizBStats(data: PData, unit: String, th: List<Pair<String, Double>>) {
    // Unlabelled series give one card per line (last value, first-to-last change); otherwise one per category, capped at 24.
    val items = remember(data) {
        val lines = plotLines(data)
        (if (data is PSeries && lines.isNotEmpty() && lines.all { it.labels == null }) lines.mapNotNull { l ->
            val y = l.ys.filter { !it.isNaN() }
            // NaN points are ignored. A series with none left gets no card, and one with a single
            // value has no change.
            if (y.isEmpty()) null else VizBStat(l.name, y.last(), if (y.size >= 2) y.last() - y.first() else null)
        } else plotCategories(data).map { (l, v) -> VizBStat(l, v, null) }).take(24)
    }
    if (items.isEmpty()) {
        vizBEmpty(VIZ_B_HELP["stats"] ?: "No data"); return
    }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Three columns from 420 dp of width, two below that.
        val cols = if (maxWidth >= 420.dp) 3 else 2
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            items.chunked(cols).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    row.forEach { st ->
                        Column(
                            Modifier
                                .weight(1f)
                                .clip(Ds.shape.medium)
                                .background(cardBg)
                                .border(Ds.border.hair, line, Ds.shape.medium)
                                .padding(horizontal = Ds.space.m, vertical = Ds.space.s)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    vizBFmt(st.value, unit),
                                    Modifier.weight(1f, fill = false),
                                    color = vizBColor(st.value, th, textHi),
                                    fontWeight = FontWeight.SemiBold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = Ds.type.title
                                )
                                // Category cards have a null change, and a zero change draws no
                                // triangle.
                                if (st.change != null && st.change != 0.0) {
                                    Spacer(Modifier.width(Ds.space.s))
                                    val up = st.change > 0
                                    val ca = if (up) vizBUp else vizBDown
                                    // Up or down triangle showing the direction of change
                                    Canvas(Modifier.size(9.dp)) {
                                        // The triangle points up for a rise (apex at top centre)
                                        // and down for a fall (apex at bottom centre).
                                        val p = Path()
                                        if (up) {
                                            p.moveTo(size.width / 2, 0f); p.lineTo(size.width, size.height); p.lineTo(
                                                0f,
                                                size.height
                                            )
                                        } else {
                                            p.moveTo(0f, 0f); p.lineTo(size.width, 0f); p.lineTo(
                                                size.width / 2,
                                                size.height
                                            )
                                        }
                                        p.close(); drawPath(p, ca)
                                    }
                                }
                            }
                            Text(
                                st.name.replace('_', ' '),
                                color = textLo,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = Ds.type.caption
                            )
                        }
                    }
                    // Spacers fill a short last row so its cards keep the width of the cards
                    // above.
                    repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

// align: 0 = start at x, 1 = centred on x, otherwise end at x; vc centres vertically on y.
internal fun DrawScope.vizBText(
    tm: TextMeasurer,
    s: String,
    x: Float,
    y: Float,
    c: Color,
    sp: Float,
    maxW: Float = -1f,
    align: Int = 0,
    vc: Boolean = false,
    bold: Boolean = false
): TextLayoutResult {
    // A negative maxW, the default, means no width limit. Otherwise the text is held to that width
    // (at least 1 px) and ellipsized on its one line.
    val cst = if (maxW < 0) Constraints() else Constraints(maxWidth = maxW.toInt().coerceAtLeast(1))
    // Font size is floored at 11 sp, so a request of 8, 9 or 10 sp draws at 11 sp.
    val r = tm.measure(
        s,
        TextStyle(c, fontSize = maxOf(sp, 11f).sp, fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        constraints = cst
    )
    val w = r.size.width.toFloat()
    // align makes x the start, the centre or the end of the text: a 60 px wide text with align 1
    // at x 100 starts at 70.
    val tx = when (align) {
        0 -> x; 1 -> x - w / 2; else -> x - w
    }
    // vc centres the text on y; otherwise y is its top edge.
    drawText(r, topLeft = Offset(tx, if (vc) y - r.size.height / 2f else y))
    return r
}



// ── treemap ────

@Composable
private fun vizBTreemap(data: PData, s: String, avg: List<Pair<String, Double>>, h: Dp) {
    // Treemap: up to 30 positive categories, largest first, as squarified tiles scaled to the
    // canvas. Pressing and dragging selects the tile under the finger, and the selection stays
    // after release.
    val items = remember(data) {
        // vizBSquarify's ratio test expects descending order, and this order also puts the largest
        // value first for gain below.
        plotCategories(data).filter { it.second > 0.0 }
            .sortedByDescending { it.second }.take(30)
    }
    if (items.isEmpty()) { vizBEmpty(VIZ_B_HELP["treemap"] ?: "No data"); return }
    // Canvas size in px, filled by onSizeChanged. Until it arrives, the rectangles are all zero
    // and every tile is skipped when drawing.
    val sizePx = remember { mutableStateOf(IntSize.Zero) }
    // Recomputed when the items or the size change. The pointer handler is keyed on the result, so
    // hit tests use the current rectangles.
    val rects = remember(items, sizePx.value) {
        vizBSquarify(
            DoubleArray(items.size) { items[it].second },
            sizePx.value.width.toFloat(),
            sizePx.value.height.toFloat(),
        )
    }
    val total = remember(items) { items.sumOf { it.second } }
    val sel = remember(items) { mutableIntStateOf(-1) }
    val prog by vizBAnim()
    val measurer = rememberTextMeasurer()
    // Largest value; each tile's shade is its value over this one.
    val gain = items.first().second
    Column {
        Canvas(
            modifier = Modifier.fillMaxWidth().height(h)
                .onSizeChanged { sizePx.value = it }
                .pointerInput(rects) {
                    // Select the cell under the finger while it is down.
                    awaitEachGesture {
                        // Each event while pressed tests the position again. indexOfFirst gives -1
                        // when no tile contains it, which clears the selection. The loop ends when
                        // the finger lifts, leaving the last selection in place.
                        var change = awaitFirstDown()
                        while (change.pressed) {
                            val p = change.position
                            sel.intValue = rects.indexOfFirst { r ->
                                p.x >= r[0] && p.x < r[0] + r[2] && p.y >= r[1] && p.y < r[1] + r[3]
                            }
                            change = awaitPointerEvent().changes.first()
                        }
                    }
                },
        ) {
            // Base shade for the smallest values, 40 % of the way from ink to violet.
            val low = lerp(ink, violet, 0.4f)
            // Each tile is shrunk by 1.5 dp and shifted by half that, leaving a gap between
            // neighbours. Tiles with no more than 1 px left are skipped.
            val tile = 1.5f.dp.toPx()
            for (i in items.indices) {
                val r = rects[i]
                val cw = r[2] - tile
                val ch = r[3] - tile
                if (cw <= 1f || ch <= 1f) continue
                // Shade position: a value of 25 against a largest of 100 gives 0.25, a quarter of
                // the way from the base shade to violet. When named steps are set, they pick the
                // colour instead.
                val t = (items[i].second / gain).toFloat().coerceIn(0f, 1f)
                val sign = if (avg.isNotEmpty()) vizBColor(items[i].second, avg, violet)
                    else lerp(low, violet, t)
                // With a selection, the other tiles drop to 45 % alpha. The whole alpha is also
                // scaled by the progress, so tiles fade in.
                val dim = if (sel.intValue < 0 || sel.intValue == i) 1f else 0.45f
                drawRoundRect(
                    color = sign.copy(alpha = dim * prog),
                    topLeft = Offset(r[0] + tile / 2, r[1] + tile / 2),
                    size = Size(cw, ch),
                    cornerRadius = CornerRadius(4.dp.toPx()),
                )
                if (sel.intValue == i) {
                    drawRoundRect(
                        color = Color.White,
                        topLeft = Offset(r[0] + tile / 2, r[1] + tile / 2),
                        size = Size(cw, ch),
                        cornerRadius = CornerRadius(4.dp.toPx()),
                        style = Stroke(1.5f.dp.toPx()),
                    )
                }
                // Labels need a tile over 44 × 26 dp and a finished animation. The value line also
                // needs over 42 dp of height, and sits 15 dp under the name.
                if (cw > 44.dp.toPx() && ch > 26.dp.toPx() && prog > 0.9f) {
                    val pad = 5.dp.toPx()
                    vizBText(measurer, items[i].first,
                        r[0] + pad, r[1] + pad, Color.White, 11f, cw - 2 * pad, bold = true)
                    if (ch > 42.dp.toPx()) {
                        vizBText(measurer, vizBFmt(items[i].second, s),
                            r[0] + pad, r[1] + pad + 15.dp.toPx(),
                            Color.White.copy(alpha = 0.8f), 10f, cw - 2 * pad)
                    }
                }
            }
        }
        val si = sel.intValue
        // Detail shows the value's share of the shown tiles' total.
        vizBDetail(
            if (si in items.indices) {
                "${items[si].first}: ${vizBFmt(items[si].second, s)} " +
                    "(${vizBPct(items[si].second / total)} of total)"
            } else null
        )
    }
}

// ── waterfall ───────

@Composable
private fun vizBWaterfall(data: PData, s: String, h: Dp) {
    // Waterfall: up to 24 signed steps as floating bars from one running total to the next, then a
    // total bar from zero, over a faint step line. Dragging selects the slot under the finger.
    val items = remember(data) { plotCategories(data).take(24) }
    if (items.isEmpty()) { vizBEmpty(VIZ_B_HELP["waterfall"] ?: "No data"); return }
    // Running totals: for steps 5, -3 and 4, the array is [0, 5, 2, 6].
    val run = remember(items) {
        // running[i] = before step i; running[items.size] = total.
        DoubleArray(items.size + 1).also { r ->
            items.forEachIndexed { i, (_, v) -> r[i + 1] = r[i] + v }
        }
    }
    // The range always includes zero, so the total bar's base is on the chart: [0, 5, 2, 6] gives
    // 0..6, and an all-zero chart gets 0..1.
    val lo = minOf(0.0, run.min())
    val hi = maxOf(0.0, run.max()).let { if (it <= lo) lo + 1.0 else it }
    // Slot count: one per step plus one for the total.
    val total = run.size  // items + 1
    val sel = remember(items) { mutableIntStateOf(-1) }
    val prog by vizBAnim()
    val measurer = rememberTextMeasurer()
    Column {
        Canvas(
            modifier = Modifier.fillMaxWidth().height(h)
                .pointerInput(items) {
                    // Select the step under the finger while it is down.
                    awaitEachGesture {
                        var change = awaitFirstDown()
                        while (change.pressed) {
                            // Maps finger x to a slot using the same 46 dp left and 8 dp right
                            // padding as the drawing below. With 346 px of plot width and 4 slots,
                            // x = 46 + 154 gives 154 / 346 × 4 = 1.78, so slot 1. Positions
                            // outside the plot clamp to the first or last slot.
                            sel.intValue = ((change.position.x - 46.dp.toPx()) /
                                (size.width - 46.dp.toPx() - 8.dp.toPx()) * total).toInt()
                                .coerceIn(0, total - 1)
                            change = awaitPointerEvent().changes.first()
                        }
                    }
                },
        ) {
            val padL = 46.dp.toPx()
            val padR = 8.dp.toPx()
            val padT = 8.dp.toPx()
            val padB = 22.dp.toPx()
            // Maps a value to y, with hi at the top padding and lo at the bottom of the plot.
            fun yOf(v: Double) =
                padT + (1 - ((v - lo) / (hi - lo)).toFloat().coerceIn(0f, 1f)) * (size.height - padT - padB)
            // Each slot is an equal share of the plot width, and a bar fills 60 % of it, at least
            // 1 px wide.
            val slot = (size.width - padL - padR) / total
            val bw = (slot * 0.6f).coerceAtLeast(1f)

            // Running-total step line across everything.
            val linePath = Path().apply {
                moveTo(padL, yOf(run[0]))
                for (i in items.indices) {
                    // For each step: a flat piece at the level before the step, running from the
                    // slot's start for one bar width, then a vertical to the level after. Each
                    // step begins with moveTo, so the pieces are not joined across slots.
                    moveTo(padL + slot * i, yOf(run[i]))
                    lineTo(padL + slot * (i + 1) - (slot - bw), yOf(run[i]))
                    lineTo(padL + slot * (i + 1) - (slot - bw), yOf(run[i + 1]))
                }
            }
            // The step line is faint and fades in with the progress, behind the bars.
            drawPath(
                linePath,
                color = lerp(ink, violet, 0.3f).copy(alpha = 0.45f * prog),
                style = Stroke(width = 1.2f.dp.toPx()),
            )

            // A bar spans between the running totals before and after its step, so both rises and
            // falls stand from the lower level to the upper one. A zero step counts as a rise and
            // gets a 1 px bar.
            for (i in items.indices) {
                val bw0min = padL + slot * i + (slot - bw) / 2
                val delta = items[i].second
                val lo1 = if (delta >= 0) run[i] else run[i + 1]
                val hi1 = if (delta >= 0) run[i + 1] else run[i]
                val top = yOf(hi1)
                val bot = yOf(lo1)
                drawRoundRect(
                    color = (if (delta >= 0) vizBUp else vizBDown).copy(
                        alpha = prog * if (sel.intValue < 0 || sel.intValue == i) 1f else 0.45f,
                    ),
                    topLeft = Offset(bw0min, top),
                    size = Size(bw, (bot - top).coerceAtLeast(1f)),
                    cornerRadius = CornerRadius(2.dp.toPx()),
                )
            }
            // Total bar (anchored at zero).
            val ti = items.size
            // The total bar runs from zero to the final running total, up for a positive total and
            // down for a negative one, at least 1 px tall.
            drawRoundRect(
                color = vizBColor(run[ti], items, violet)
                    .copy(alpha = prog * if (sel.intValue < 0 || sel.intValue == ti) 1f else 0.45f),
                topLeft = Offset(padL + slot * ti + (slot - bw) / 2, minOf(yOf(0.0), yOf(run[ti]))),
                size = Size(bw, abs(yOf(0.0) - yOf(run[ti])).coerceAtLeast(1f)),
                cornerRadius = CornerRadius(2.dp.toPx()),
            )

            // Range labels sit in the left margin: hi at the top and lo just above the plot's
            // bottom edge.
            vizBText(measurer, vizBFmt(hi, s), 4.dp.toPx(), padT - 2.dp.toPx(),
                ink, 9f)
            vizBText(measurer, vizBFmt(lo, s), 4.dp.toPx(), yOf(lo) - 11.dp.toPx(),
                ink, 9f)
            // Minimal x labels at the ends only.
            vizBText(measurer, items.first().first,
                padL + slot * 0.5f - 18.dp.toPx(), size.height - padB + 5.dp.toPx(),
                ink, 8f, 36.dp.toPx(), 1, true)
            // Each end label is limited to 36 dp and centred vertically 5 dp below the plot.
            vizBText(measurer, "Total",
                padL + slot * ti.toFloat() + slot * 0.5f - 18.dp.toPx(),
                size.height - padB + 5.dp.toPx(), ink, 8f, 36.dp.toPx(), 1, true)
        }
        val si = sel.intValue
        vizBDetail(
            if (si in 0 until total) {
                // The total slot shows the final sum. A step shows its signed value and the
                // running total after it, for example "b: -3  (running 2)".
                if (si == items.size) "Total: ${vizBFmt(run[items.size], s)}"
                else "${items[si].first}: ${if (items[si].second > 0) "+" else ""}" +
                    vizBFmt(items[si].second, s) + "  (running ${vizBFmt(run[si + 1], s)})"
            } else null
        )
    }
}

// ── shared ───────

@JvmName("vizBTrimOf")
private fun Double.vizBTrim(): String =
    if (this == round(this) && abs(this) < 1e9) toLong().toString()
    else "%.2f".format(Locale.US, this).trimEnd('0').trimEnd('.')

/** Threshold steps "0:green,70:amber,85:red" as (colour name, value), in ascending order. */
internal fun plotNamedThresholds(s: String): List<Pair<String, Double>> = s.split(',').mapNotNull { part ->
    val bits = part.split(':').map { it.trim() }
    // Each comma part must be exactly number:name, or it is dropped. The result is (name, value),
    // sorted so the lowest value comes first and vizBColor's last match is the highest step
    // reached. "70 : amber" gives ("amber", 70.0), while "amber" alone or "x:red" is skipped.
    if (bits.size != 2) null else bits[0].toDoubleOrNull()?.let { bits[1] to it }
}.sortedBy { it.second }

/** Draws [panel]'s data as the VIZ_B type the panel names, [height] tall. */
@Composable
internal fun PlotVizB(panel: `fun`.harshit.studylauncher.data.PPanel, data: PData, height: Dp) {
    // Unparsable or empty bounds become null, which lets each chart scale to its data.
    val min = panel.min.toDoubleOrNull()
    val max = panel.max.toDoubleOrNull()
    // Named steps serve the gauge grid, the scorecard and the treemap; the bar gauge and the
    // sparkline stats take colour steps from plotThresholds instead.
    val named = plotNamedThresholds(panel.thresholds)
    // The donut's ring is 18 dp thick, and the funnel takes the panel height as its minimum
    // height. Every other type, radar and ring among them, goes to PlotVizBRadial.
    when (panel.type) {
        "bargauge" -> vizBBarGauge(data, panel.unit, min, max, plotThresholds(panel.thresholds))
        "donut" -> vizBDonut(data, panel.unit, 18.dp)
        "funnel" -> vizBFunnel(data, panel.unit, height)
        "gaugegrid" -> vizBGaugeGrid(data, panel.unit, min, max, named)
        "sparkstat" -> vizBSparkStat(data, panel.unit, min, max, plotThresholds(panel.thresholds), height.value)
        "stats" -> vizBStats(data, panel.unit, named)
        "treemap" -> vizBTreemap(data, panel.unit, named, height)
        "waterfall" -> vizBWaterfall(data, panel.unit, height)
        else -> PlotVizBRadial(panel, data, height)
    }
}
