/*
 * Builds the rating section of the insights screen as column content drawn from one InsightsState
 * snapshot. It shows headline stats, then company chips that ask Graph.insights to switch company,
 * then one line per metric with a value, then a rating chart, a density plot, an ideal-gap line
 * and the latest rated attempts. The only local state is the chart's show-all toggle; everything
 * else is recomputed on each recomposition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.InsightsState
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Returns the content instead of drawing it, so the caller decides where it runs; the four
 * headline stats share one row with cells at least 72dp wide.
 */
internal fun insightsItems6Content(
    ins: InsightsState,
): @Composable ColumnScope.() -> Unit = {
    StatRow(
        listOf(
            { Stat("Rating (Elo)", "${ins.eloCurrent}", "~${ins.topPct}% of top", color = violet) },
            { Stat("Ratings", "${ins.eloCount}") },
            {
                // eloWinRate is read as a fraction, so 0.634 shows as 63%.
                Stat(
                    "Win rate",
                    "${(ins.eloWinRate * 100).roundToInt()}%"
                )
            },
            {
                // The best-streak caption is dropped when bestStreak is zero or less.
                Stat(
                    "Streak",
                    "${ins.streak}",
                    ins.bestStreak.takeIf { it > 0 }
                        ?.let { "best $it" },
                    warn
                )
            }
        ), minCell = 72.dp)
    if (ins.companies.isNotEmpty()) {
        // The scope is cancelled when this content leaves the composition, which cancels any
        // setCompany call still running.
        val scope = rememberCoroutineScope()
        DsChipRow {
            ins.companies.forEach { c ->
                PillSel(
                    c,
                    ins.company,
                    onClick = { scope.launch { Graph.insights.setCompany(c) } }) { active ->
                    PillText(c, active = active)
                }
            }
        }
    }
    // Rating metrics exist but some have no value yet.
    if (ins.company != null && ins.metrics.any { it.current == null }) {
        Text(
            "Fewer than 10 sessions for this company: not enough data for a reliable rating yet.",
            color = textLo,
            style = Ds.type.secondary
        )
    }
    val elos = ins.metrics.filter { it.unit.equals("elo", ignoreCase = true) && it.history.size >= 2 }
        .sortedBy { it.history.size }
    val costScores = ins.metrics.filter { it.id != "practice" && it.current != null }
    if (costScores.isNotEmpty()) {
        Column {
            // The elvis return lets current be used as a non-null value below.
            costScores.forEachIndexed { _, it ->
                val v = it.current ?: return@forEachIndexed
                // The unit picks the format, checked in order: factor 1.234 gives 1.23×, a percent
                // unit 87.65 gives 87.7%, otherwise 123.6 rounds to 124 and 4.56 keeps one decimal
                // as 4.6.
                val vv = when {
                    it.unit.equals("factor", ignoreCase = true) -> "%.2f×".format(v)
                    // Only percentile ignores case; the percent prefix and % must match exactly.
                    it.unit.equals("percentile", ignoreCase = true) || it.unit.startsWith("percent") || it.unit == "%" -> "%.1f%%".format(
                        v
                    )

                    abs(v) >= 10 -> "${Math.round(v)}"
                    else -> "%.1f".format(v)
                }

                var title = it.label.removeSuffix(" Rating")
                // Long labels lose their bracketed tail; a label without " (" stays as it is.
                if (title.length > 34) {
                    title = title.substringBefore(" (")
                }
                CardLine(
                    title,
                    trailing = {
                        Text(
                            vv,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                )
            }
        }
    }

    if (elos.size >= 2) {
        val palette = listOf(
            violet,
            up,
            warn,
            down
        )
        // A fixed calendar day at local midnight, turned into epoch millis once and kept across
        // recompositions.
        val juneStart =
            remember { LocalDate.of(2026, 6, 15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        var showAll by remember { mutableStateOf(false) }
        // elos holds Elo metrics with at least two history points, shortest history first; each
        // becomes a name, time and value pairs, and a colour, with a fifth series reusing violet.
        // A value with no matching time gets time 0, so it always falls before the cutoff.
        val series = elos.mapIndexed { i, m ->
            Triple(
                m.label.removeSuffix(" Rating").substringBefore(" ("),
                m.history.mapIndexed { j, v ->
                    Pair(
                        m.times.getOrNull(j) ?: 0L,
                        v
                    )
                },
                palette[i % palette.size]
            )
        }
        val juneSeries = series.map { (name, points, color) ->
            Triple(
                name,
                points.filter { it.first >= juneStart },
                color
            )
        }
        // The filtered view is used only while showAll is false and at least one series keeps two
        // or more points after the cutoff.
        val trackedOnly = !showAll && juneSeries.any { it.second.size >= 2 }
        MultiLineTrend(if (trackedOnly) juneSeries else series)
        DsChipRow {
            // Clicking copies trackedOnly into showAll, so from the filtered view it shows all and
            // from all it goes back.
            PillSel(true, trackedOnly, onClick = {
                showAll = trackedOnly
            }) { PillText("Tracked tests only", active = it) }
        }
    } else {
        // With fewer than two qualifying Elo metrics, a single trend of eloHistory is drawn.
        LineTrend(ins.eloHistory)
    }
    val sim = ins.metrics.find { it.id == "populationFactor" && it.scatter.size >= 2 }
    if (sim != null) {
        Text("Your problems vs the average solver", color = textLo, style = Ds.type.label)
        // Only the third value of each scatter point is plotted, against a reference of 1.0.
        DensityPlot(
            sim.scatter.map { it.third.toDouble() },
            1.0,
            up,
            down
        )
    }
    val ideal = ins.metrics.find { it.id == "ideal" }
    val gap = ideal?.extras?.firstOrNull { (n, _) -> n.startsWith("Gap") }
    if (gap != null) {
        // Shows the first extra of the ideal metric whose name starts with Gap.
        val (name, value) = gap
        CardLine(name, trailing = { Text(value) })
    }
    if (ins.eloGains.isNotEmpty()) {
        Text(
            "Latest rated attempts",
            modifier = Modifier.padding(top = Ds.space.s),
            color = textLo,
            style = Ds.type.label
        )
        ins.eloGains.forEachIndexed { i, g ->
            CardLine(
                pretty(g.slug), trailing = {
                    val gv = when {
                        // One decimal with an explicit sign: 2.34 gives +2.3, -0.5 gives −0.5, and
                        // zero gives ±0; the colour follows the same sign.
                        g.gain > 0 -> "+${"%.1f".format(g.gain)}"; g.gain < 0 -> "−${
                        "%.1f".format(
                            -g.gain
                        )
                    }"; else -> "±0"
                    }
                    val gc = when {
                        g.gain > 0 -> up; g.gain < 0 -> down; else -> textLo
                    }
                    Text(gv, color = gc, fontFamily = FontFamily.Monospace, style = Ds.type.body)
                },
                color = if (i == 0) textHi else textLo
            )
        }
    }
}
