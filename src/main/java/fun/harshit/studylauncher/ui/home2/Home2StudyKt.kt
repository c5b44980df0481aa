/*
 * Shows an insights summary and a list of study suggestions built from one InsightsState. The
 * header adds a row of three tiles: Elo, problems solved and active days. The suggestions item
 * splits the suggestions into a group to do and a group to skip. The header is added only once the
 * state is loaded, while the suggestions item is always added and shows a shimmer until then.
 * Tapping a suggestion that has a slug passes that slug to onProblem.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsEmptyState
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsLeadingTile
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.InsightsState

@Composable
fun Insights2Tiles(state: InsightsState) {
    val (solvedE, solvedM, solvedH) = state.solved
    val solvedTotal = solvedE + solvedM + solvedH
    // Counts the days whose activity is above zero; the value a day holds beyond that does not
    // matter.
    val activeDays = state.activity.count { it > 0 }
    val elo7 = state.eloChange7
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s)
    ) {
        // The bar centres a 7-day change of 0 at 0.5 and moves 0.1 for every 20 points. For
        // example, +40 gives 0.7 and −100 gives 0, which is raised to 0.05. A null change gives an
        // empty bar, and the bar is coloured as a gain when the change is null.
        SummaryTile(
            Modifier.weight(1f),
            "Elo",
            (state.elo?.toString() ?: "-"),
            elo7?.let { "${signed2(it)} in 7 days" } ?: "rating",
            if (elo7 == null) 0f else ((elo7 / 200f) + 0.5f).coerceIn(0.05f, 1f),
            color = if ((elo7 ?: 0) >= 0) up else down
        )
        // Shows the share solved out of all problems counted in totals, so 30 of 300 fills 0.1.
        // Zero totals give 0 instead of dividing by zero.
        SummaryTile(
            Modifier.weight(1f),
            "Solved",
            "$solvedTotal",
            "${solvedE}E ${solvedM}M ${solvedH}H",
            if (state.totals.first + state.totals.second + state.totals.third > 0)
                (solvedTotal.toFloat() / (state.totals.first + state.totals.second + state.totals.third))
            else 0f,
            color = violet
        )
        // A year with 73 active days fills 0.2 of the bar. More than 365 active days is capped at
        // full.
        SummaryTile(
            Modifier.weight(1f),
            "Active",
            "$activeDays",
            "days in a year",
            (activeDays / 365f).coerceIn(0f, 1f),
            color = info
        )
    }
}

@Composable
fun Next2Body(state: InsightsState, onProblem: (String) -> Unit) {
    // Keep one suggestion per slug, or per title when there is no slug.
    val rows = state.suggestions
        .distinctBy { it.slug ?: it.title }
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (!state.loaded) {
            DsShimmer(lines = 4)
        } else if (rows.isEmpty()) {
            DsEmptyState(
                title = "Nothing urgent",
                description = "Solve something in your Elo zone and check back.",
                icon = H2Icons.check
            )
        } else {
            // Both filters keep the order of the deduplicated list, and the do group is shown
            // above the skip group.
            val doIt = rows.filter { it.doIt }
            val skip = rows.filter { !it.doIt }
            if (doIt.isNotEmpty()) {
                DsInsetGroup(
                    header = "Do next",
                    footer = "Built from your Elo, weak topics, revision backlog, gaps and what companies asked recently.",
                    margin = NoMargin
                ) {
                    doIt.forEach { SuggestionRow(it.title, it.why, true, it.slug, onProblem) }
                }
            }
            if (skip.isNotEmpty()) {
                DsInsetGroup(header = "Not worth your time", margin = NoMargin) {
                    skip.forEach { SuggestionRow(it.title, it.why, false, it.slug, onProblem) }
                }
            }
        }
    }
}

@Composable
private fun SuggestionRow(title: String, why: String, doIt: Boolean, slug: String?, onProblem: (String) -> Unit) {
    // The click lambda is remembered per slug and callback, so the same lambda is reused until
    // either one changes.
    DsGroupRow(
        title = title,
        subtitle = why,
        leading = {
            DsLeadingTile(
                tile = if (doIt) H2Icons.check else H2Icons.minus,
                color = if (doIt) violet else amber
            )
        },
        trailing = { DsBadge(text = if (doIt) "DO" else "SKIP", color = if (doIt) violet else amber) },
        enabled = slug != null,
        // Opens the problem only when the suggestion has a slug.
        onClick = slug?.let { s -> remember(s, onProblem) { { onProblem(s) } } }
    )
}

fun LazyListScope.insights2Header(ins: InsightsState) {
    // Before loading, the header adds no item at all, while next2Items still adds its item.
    if (!ins.loaded) return
    item("ins2-tiles") { Insights2Tiles(ins) }
}

fun LazyListScope.next2Items(ins: InsightsState, onProblem: (String) -> Unit) {
    item("next2") { Next2Body(ins, onProblem) }
}

/**
 * Zero counts as a gain, so 0 prints as "+0" and −5 prints as "-5".
 */
private fun signed2(v: Int?): String =
    when {
        v == null -> "-"
        v >= 0 -> "+$v"
        else -> "$v"
    }

private val NoMargin = 0.dp
