package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material3.Text
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PSeries

private val VIZ_B_HELP: Map<String, String> =
    mapOf(
        "radar" to "Spider chart. Compares several measures at once on one or more shared axes. Use when labelled values represent different measures rather than one category split.",
        "stats" to "Scorecard. Shows each measure's current value and change across labelled samples. Use for multiple independent labelled time series.",
        "area" to "Area chart. Line chart with the area below filled. Use when magnitude over time is the message.",
        "bullet" to "Bullet chart. Shows a labelled value against a target and threshold. Use for multiple labelled actual/target/threshold measures.",
        "bubble" to "Bubble chart. Positions measures on two value axes and can use size. Use when their relationship matters with at least three numeric measures.",
        "waterfall" to "Waterfall. Starts at zero and accumulates signed category deltas. Use for ordered labelled contributions that add up.",
        "lollipop" to "Lollipop. Dot-and-stem ranking. Use for labelled values when a compact ranking is enough.",
        "range" to "Range chart. Connects each label's minimum and maximum values. Use when the span between two value series for the same labels is the message.",
        "scatter" to "Scatter plot. Plots individual two-measure pairs and reveals their relationship. Use when each point represents one entity, with at least two numeric measures.",
        "funnel" to "Funnel. Bars shrink symmetrically by value. Use for ordered labelled stages where each is a share of the total.",
        "candlestick" to "Candlestick. Open, high, low and close for each labelled period. Use when upward and downward movement within the period matter.",
    )

@Composable
private fun vizBStats(data: PData, unit: String, th: List<Pair<String, Double>>) {
    // Unlabelled series give one card per line (last value, first-to-last change); otherwise one per category, capped at 24.
    val items = remember(data) {
        val lines = plotLines(data)
        (if (data is PSeries && lines.isNotEmpty() && lines.all { it.labels == null }) lines.map { l ->
            val y = l.ys.filter { !it.isNaN() }
            // NaNs are dropped first so the value and change come from real samples; e.g. ys [3,
            // NaN, 7] gives value 7 and change 4, and a single sample gives no change.
            VizBStat(l.name, y.last(), if (y.size >= 2) y.last() - y.first() else null)
        } else plotCategories(data).map { (l, v) -> VizBStat(l, v, null) }).take(24)
    }
    if (items.isEmpty()) {
        // Shows the chart's help text, or "No data" if that key is absent.
        vizBEmpty(VIZ_B_HELP["stats"] ?: "No data"); return
    }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Widths of 420 dp and above fit three cards per row.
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
                                // No arrow when there is no change or it is exactly zero, since
                                // neither has a direction.
                                if (st.change != null && st.change != 0.0) {
                                    Spacer(Modifier.width(Ds.space.s))
                                    val up = st.change > 0
                                    val ca = if (up) vizBUp else vizBDown
                                    // Up or down triangle showing the direction of change
                                    Canvas(Modifier.size(9.dp)) {
                                        val p = Path()
                                        if (up) {
                                            // Apex at top centre for a rise; the falling shape
                                            // below puts it at bottom centre.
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
                            // Underscores in names are shown as spaces.
                            Text(
                                st.name.replace('_', ' '),
                                color = textLo,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = Ds.type.caption
                            )
                        }
                    }
                    // Pads a short last row with empty weighted spacers so its cards keep the
                    // width of those in full rows; e.g. 5 items in 3 columns leave one spacer in
                    // the second row.
                    repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

// align: 0 = start at x, 1 = centred on x, otherwise end at x; vc centres vertically on y.
private fun DrawScope.vizBText(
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
    // A negative maxW means no width limit; otherwise the width is truncated to whole pixels and
    // kept at least 1.
    val cst = if (maxW < 0) Constraints() else Constraints(maxWidth = maxW.toInt().coerceAtLeast(1))
    // Font size is floored at 11 sp, and the text is held to one line with an ellipsis.
    val r = tm.measure(
        s,
        TextStyle(c, fontSize = maxOf(sp, 11f).sp, fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        constraints = cst
    )
    val w = r.size.width.toFloat()
    // The measured width sets the left edge; e.g. w = 40 at x = 100 starts at 100, 80 or 60 for
    // align 0, 1 or other.
    val tx = when (align) {
        0 -> x; 1 -> x - w / 2; else -> x - w
    }
    // With vc, y is the vertical centre rather than the top.
    drawText(r, topLeft = Offset(tx, if (vc) y - r.size.height / 2f else y))
    return r
}

/**
 * Returns at most n + 1 entries: the n largest values, then "Other" holding the sum of the rest;
 * e.g. values 5, 3, 2, 1 with n = 2 give 5, 3, Other 3.
 */
private fun vizBTopN(items: List<Pair<String, Double>>, n: Int): List<Pair<String, Double>> {
    val s = items.sortedByDescending { it.second }
    if (s.size <= n) return s
    // "Other" is appended after sorting, so it can be larger than the entries before it.
    return s.take(n) + ("Other" to s.drop(n).sumOf { it.second })
}
