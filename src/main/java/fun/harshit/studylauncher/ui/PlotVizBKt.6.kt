package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.PData
import java.util.Locale
import kotlin.math.abs
import kotlin.math.round

private val VIZ_B_HELP = mapOf(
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

// ── treemap ────

@Composable
private fun vizBTreemap(data: PData, s: String, avg: List<Pair<String, Double>>, h: Dp) {
    val items = remember(data) {
        // Only positive values can take area. After sorting by descending value, the first item is
        // the largest.
        plotCategories(data).filter { it.second > 0.0 }
            .sortedByDescending { it.second }.take(30)
    }
    // With nothing to plot, the help text is shown in place of the chart.
    if (items.isEmpty()) { vizBEmpty(VIZ_B_HELP["treemap"] ?: "No data"); return }
    val sizePx = remember { mutableStateOf(IntSize.Zero) }
    // Rects are recomputed when the canvas resizes. Before the first size arrives, every rect is
    // empty and is skipped by the cw/ch check.
    val rects = remember(items, sizePx.value) {
        vizBSquarify(
            DoubleArray(items.size) { items[it].second },
            sizePx.value.width.toFloat(),
            sizePx.value.height.toFloat(),
        )
    }
    val total = remember(items) { items.sumOf { it.second } }
    // The selection resets whenever the item list changes, so a stale index cannot point past the
    // new list.
    val sel = remember(items) { mutableIntStateOf(-1) }
    val prog by vizBAnim()
    val measurer = rememberTextMeasurer()
    // Because items is sorted, gain is the maximum, so every t falls in 0..1.
    val gain = items.first().second
    Column {
        Canvas(
            modifier = Modifier.fillMaxWidth().height(h)
                .onSizeChanged { sizePx.value = it }
                .pointerInput(rects) {
                    // Select the cell under the finger while it is down.
                    awaitEachGesture {
                        var change = awaitFirstDown()
                        while (change.pressed) {
                            val p = change.position
                            // The edges are half-open, so a point on a shared edge selects exactly
                            // one cell. A point outside every cell gives -1, which clears the
                            // selection.
                            sel.intValue = rects.indexOfFirst { r ->
                                p.x >= r[0] && p.x < r[0] + r[2] && p.y >= r[1] && p.y < r[1] + r[3]
                            }
                            // Only the first pointer in each event is followed.
                            change = awaitPointerEvent().changes.first()
                        }
                    }
                },
        ) {
            val low = lerp(ink, violet, 0.4f)
            // Each cell is inset by half a tile on every side, which leaves a tile-wide gap
            // between neighbours.
            val tile = 1.5f.dp.toPx()
            for (i in items.indices) {
                val r = rects[i]
                val cw = r[2] - tile
                val ch = r[3] - tile
                if (cw <= 1f || ch <= 1f) continue
                val t = (items[i].second / gain).toFloat().coerceIn(0f, 1f)
                val sign = if (avg.isNotEmpty()) vizBColor(items[i].second, avg, violet)
                    else lerp(low, violet, t)
                // Once a cell is selected, every other cell fades to 45%.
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
                // Labels appear only on cells large enough to hold them, and only near the end of
                // the entry animation. The value line also needs at least 42dp of height.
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
    val items = remember(data) { plotCategories(data).take(24) }
    if (items.isEmpty()) { vizBEmpty(VIZ_B_HELP["waterfall"] ?: "No data"); return }
    // run[0] is 0 and run[i + 1] adds items[i], so values 5 and -2 give [0, 5, 3]. The last entry,
    // 3, is drawn as the Total bar.
    val run = remember(items) {
        // running[i] = before step i; running[items.size] = total.
        DoubleArray(items.size + 1).also { r ->
            items.forEachIndexed { i, (_, v) -> r[i + 1] = r[i] + v }
        }
    }
    // Both ends of the scale include 0, so the baseline stays on the chart even when every running
    // total is on one side of it.
    val lo = minOf(0.0, run.min())
    // If every value is 0, then lo and hi are both 0. Lifting hi to lo + 1 keeps hi - lo nonzero
    // in yOf.
    val hi = maxOf(0.0, run.max()).let { if (it <= lo) lo + 1.0 else it }
    // There is one slot per item plus one for the Total bar.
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
                            // Touch x is mapped to a slot. For example, width 250 with 5 slots
                            // puts x = 120 at 2.4, which becomes slot 2. Clamping keeps touches at
                            // or past either edge on the first or last slot.
                            sel.intValue = (change.position.x / size.width * total).toInt()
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
            // The y axis is inverted, so larger values sit higher. Values are clamped into the
            // plot band between padT and padB.
            fun yOf(v: Double) =
                padT + (1 - ((v - lo) / (hi - lo)).toFloat().coerceIn(0f, 1f)) * (size.height - padT - padB)
            val slot = (size.width - padL - padR) / total
            val bw = (slot * 0.6f).coerceAtLeast(1f)

            // Running-total step line across everything.
            val linePath = Path().apply {
                moveTo(padL, yOf(run[0]))
                for (i in items.indices) {
                    // Each step starts a new subpath: a flat segment at run[i], then a vertical
                    // segment to run[i + 1].
                    moveTo(padL + slot * i, yOf(run[i]))
                    lineTo(padL + slot * (i + 1) - (slot - bw), yOf(run[i]))
                    lineTo(padL + slot * (i + 1) - (slot - bw), yOf(run[i + 1]))
                }
            }
            drawPath(
                linePath,
                color = lerp(ink, violet, 0.3f).copy(alpha = 0.45f * prog),
                style = Stroke(width = 1.2f.dp.toPx()),
            )

            for (i in items.indices) {
                val bw0min = padL + slot * i + (slot - bw) / 2
                val delta = items[i].second
                // A negative step runs from run[i + 1] up to run[i], so top stays above bot
                // whatever the sign.
                val lo1 = if (delta >= 0) run[i] else run[i + 1]
                val hi1 = if (delta >= 0) run[i + 1] else run[i]
                val top = yOf(hi1)
                val bot = yOf(lo1)
                drawRoundRect(
                    color = vizBColor(delta, items, violet).copy(
                        alpha = prog * if (sel.intValue < 0 || sel.intValue == i) 1f else 0.45f,
                    ),
                    topLeft = Offset(bw0min, top),
                    size = Size(bw, (bot - top).coerceAtLeast(1f)),
                    cornerRadius = CornerRadius(2.dp.toPx()),
                )
            }
            // Total bar (anchored at the lo baseline).
            val ti = items.size
            drawRoundRect(
                color = vizBColor(run[ti], items, violet)
                    .copy(alpha = prog * if (sel.intValue < 0 || sel.intValue == ti) 1f else 0.45f),
                topLeft = Offset(padL + slot * ti + (slot - bw) / 2, yOf(run[ti])),
                size = Size(bw, (yOf(lo) - yOf(run[ti])).coerceAtLeast(1f)),
                cornerRadius = CornerRadius(2.dp.toPx()),
            )

            vizBText(measurer, vizBFmt(hi, s), 4.dp.toPx(), padT - 2.dp.toPx(),
                ink, 9f)
            vizBText(measurer, vizBFmt(lo, s), 4.dp.toPx(), yOf(lo) - 11.dp.toPx(),
                ink, 9f)
            // Minimal x labels at the ends only.
            vizBText(measurer, items.first().first,
                padL + slot * 0.5f - 18.dp.toPx(), size.height - padB + 5.dp.toPx(),
                ink, 8f, 36.dp.toPx(), 1, true)
            vizBText(measurer, "Total",
                padL + slot * ti.toFloat() + slot * 0.5f - 18.dp.toPx(),
                size.height - padB + 5.dp.toPx(), ink, 8f, 36.dp.toPx(), 1, true)
        }
        val si = sel.intValue
        vizBDetail(
            if (si in 0 until total) {
                if (si == items.size) "Total: ${vizBFmt(run[items.size], s)}"
                else "${items[si].first}: ${if (items[si].second > 0) "+" else ""}" +
                    vizBFmt(items[si].second, s) + "  (running ${vizBFmt(run[si + 1], s)})"
            } else null
        )
    }
}

// ── shared ───────

private fun Double.vizBTrim(): String =
    if (this == round(this) && abs(this) < 1e9) toLong().toString()
    else "%.2f".format(Locale.US, this).trimEnd('0').trimEnd('.')
