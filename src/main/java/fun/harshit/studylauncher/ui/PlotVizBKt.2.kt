package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.studylauncher.data.PData
import kotlin.math.abs

// Short per-visualization help texts, also shown when a chart has no data.
private val VIZ_B_HELP: Map<String, String> = mapOf("histogram" to "Histogram — frequency of values in equal-width bins, sorted by value: how one quantity is distributed.\nThis recreates the kilo.ai aging-distribution bar chart; counts are per-bin group counts.", "boxplot" to "Box plot — per-group min / Q1 / median / Q3 / max across repeated runs. Shows spread, skew and outliers per dataset.\nEach box is one dataset; the line is its median.", "kde" to "KDE - a smooth density estimate over values.\nIt smooths a histogram into a continuous curve, for a trend of how values distribute.", "ecdf" to "ECDF - empirical cumulative distribution function.\nEach point is the fraction of values below that x, traced as a step curve from 0 to 1.", "violin" to "Violin - a short bar-length density.\nShows each group's spread as a mirrored shape, for distribution plus central tendency at once.", "qq" to "QQ - scatter of sorted values against a fitted line.\nPoints that hug the line are near-normal, while a bow shows skew or heavy tails.", "step" to "Step - histogram as a step-line outline.\nTraces stepped segments instead of filled bars, for a line-only count view.", "density" to "Density (ridgeline) - one filled KDE curve per group.\nA ridge of curves that shift and spread, stacked for side-by-side comparison.", "jitter" to "Jitter - every value as one point with horizontal jitter.\nReveals the full sample and any gaps, where a histogram would hide them in bins.", "raincloud" to "Raincloud - half-violin kernel density plus thin boxplot plus unjittered rain.\nCombines a density shape with a box in one cloud, for an overall distribution view.", "stemcurve" to "Stem-curve - dense colored stem bars forming a profile, plus a smooth curve through the tops.\nStems encode values, the curve shows the smooth trend along them.")

// Formats a value according to its unit; time and byte units are scaled to a readable magnitude.
internal fun vizBFmt(v: Double, unit: String): String {
    // NaN renders as "-" for every unit, before any scaling.
    if (v.isNaN()) return "-"
    return when (unit) {
        "bytes" -> {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            var x = v
            var i = 0
            // Divides by 1024 until below it, capped at TB, so 1536 gives "1.5 KB". abs keeps
            // negative sizes scaling too.
            while (abs(x) >= 1024.0 && i < 4) {
                x /= 1024
                i++
            }
            vizBTrim(x) + " " + units[i]
        }
        "ms" -> if (abs(v) >= 1000.0) vizBTrim(v / 1000) + "s" else vizBTrim(v) + "ms"
        "x" -> vizBTrim(v) + "x"
        "s" -> when {
            // Below a minute stays in seconds, below an hour goes to minutes: 90 gives "1.5m",
            // 7200 gives "2h".
            abs(v) < 60.0 -> vizBTrim(v) + "s"
            abs(v) < 3600.0 -> vizBTrim(v / 60) + "m"
            else -> vizBTrim(v / 3600) + "h"
        }
        "%" -> vizBTrim(v) + "%"
        "" -> vizBCompact(v)
        else -> vizBCompact(v) + " " + unit
    }
}

@Composable
private fun vizBFunnel(data: PData, dsl: String, width: Dp) {
    val rows = remember(data) {
        // Negative values are dropped and at most ten stages are kept, in the order plotCategories
        // returns them.
        plotCategories(data).filter { it.second >= 0.0 }.take(10)
    }
    // An all-zero funnel counts as empty, which also keeps maxV from being zero.
    if (rows.isEmpty() || rows.all { it.second <= 0.0 }) { vizBEmpty(VIZ_B_HELP["funnel"] ?: "No data"); return }
    // Widths are relative to the first stage when it is positive. A later, larger stage is clamped
    // to full width by frac.
    val maxV = if (rows[0].second > 0.0) rows[0].second else rows.maxOf { it.second }
    // Index of the tapped stage, -1 when none is selected.
    var sel by remember(rows) { mutableIntStateOf(-1) }
    val prog = vizBAnim()
    val measurer = rememberTextMeasurer()
    val stages = rows.size
    // Each stage gets at least 40dp, and the chart is never shorter than it is wide.
    val chartHeight = max(width, (stages * 40f).dp)
    Column {
        Canvas(
            modifier = Modifier.fillMaxWidth().height(chartHeight).pointerInput(rows) {
                detectTapGestures { p ->
                    val i = (p.y / (size.height.toFloat() / stages)).toInt()
                    // Tapping the selected stage again clears the selection.
                    sel = if (i == sel) -1 else i
                }
            },
        ) {
            val stepH = size.height / stages
            val gap = 3.dp.toPx()
            // Keeps at least 5% width so zero-value stages stay visible and tappable.
            fun frac(i: Int): Float = maxOf((rows[i].second / maxV).toFloat().coerceIn(0f, 1f), 0.05f)
            for (i in 0 until stages) {
                val topW = prog.value * (size.width * frac(i))
                // The last stage has no next stage, so its bottom narrows to 80% of its top.
                val botW = if (i + 1 < stages) prog.value * (size.width * frac(i + 1)) else topW * 0.8f
                val cx = size.width / 2f
                val top = i * stepH
                val bot = (i + 1) * stepH - gap
                val path = Path().apply {
                    moveTo(cx - topW / 2f, top)
                    lineTo(cx + topW / 2f, top)
                    lineTo(cx + botW / 2f, bot)
                    lineTo(cx - botW / 2f, bot)
                    close()
                }
                // Colour runs from violet for the first stage to violetDeep for the last. A single
                // stage stays violet.
                val col = lerp(violet, violetDeep, if (stages > 1) i / (stages - 1f) else 0f)
                // While a stage is selected, every other stage is drawn at half alpha.
                drawPath(path, col.copy(alpha = if (sel >= 0 && sel != i) 0.5f else 1f))
                // Labels wait until the width animation is past 90%, so they never sit on a narrow
                // shape.
                if (prog.value > 0.9f) {
                    val conv = if (i == 0) {
                        "100%"
                    } else if (rows[i - 1].second > 0.0) {
                        vizBPct(rows[i].second / rows[i - 1].second) + " of previous"
                    } else {
                        "-"
                    }
                    val cy = (top + bot) / 2f
                    vizBText(measurer, "${rows[i].first}  ${vizBFmt(rows[i].second, dsl)}", cx, cy - 13.dp.toPx(), Color.White, 12f, size.width - 16.dp.toPx(), 1, bold = true)
                    vizBText(measurer, conv, cx, 2.dp.toPx() + cy, Color.White.copy(alpha = 0.8f), 10f, size.width - 16.dp.toPx(), 1)
                }
            }
        }
        val i = sel
        vizBDetail(
            if (i in 0 until stages) {
                val prev = if (i > 0 && rows[i - 1].second > 0.0) {
                    "  |  ${vizBPct(rows[i].second / rows[i - 1].second)} of previous (lost ${vizBFmt(rows[i - 1].second - rows[i].second, dsl)})"
                } else {
                    ""
                }
                "${rows[i].first}: ${vizBFmt(rows[i].second, dsl)}  |  ${vizBPct(rows[i].second / maxV)} of first$prev"
            } else {
                // A null detail means no stage is selected.
                null
            }
        )
    }
}

@Composable
private fun vizBGaugeGrid(data: PData, dsl: String, minV: Double?, maxV: Double?, cBands: List<Pair<String, Double>>) {
    val tbls: List<Pair<String, Double>> = remember(data) { plotCategories(data).take(12) }
    if (tbls.isEmpty()) { vizBEmpty(VIZ_B_HELP["gaugegrid"] ?: "No data"); return }
    // Without an explicit minimum the scale starts at 0.
    val lo = minV ?: 0.0
    // Forces hi above lo so the division below is never by zero or negative. All-zero values with
    // no bounds give a 0..1 scale.
    val hi = (maxV ?: tbls.maxOf { it.second }).let { if (it <= lo) lo + 1.0 else it }
    val prog = vizBAnim()
    val measurer = rememberTextMeasurer()
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // Gauges are laid out two per row.
        for (r in tbls.chunked(2)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                for ((l, v) in r) {
                    val c = vizBColor(v, cBands, violet)
                    val frac = (((v - lo) / (hi - lo)).toFloat().coerceIn(0f, 1f))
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
