/*
 * Renders the body of a pattern-map card inside a column: a header, then either an empty state or
 * a filterable grid of topic mastery cells, and then a next-best section for the selected topic.
 * State moves through two shared MutableState holders. Tapping a cell writes the topic into
 * openDelegate, and the lower section reads openDelegate and picksDelegate to choose between a
 * shimmer, an empty message or a row of problem chips. Chip taps go out through onProblem, and
 * DsMasteryCell draws each grid cell.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsPressable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.heat
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.Likely
import `fun`.harshit.studylauncher.data.TopicMastery

/**
 * Bundles the topics and the two state holders the caller owns; picksDelegate uses null while
 * nothing has arrived and an empty list when there are no results.
 */
internal class PatternMapCardLambda(
    private val topics: List<TopicMastery>,
    private val openDelegate: MutableState<String?>,
    private val picksDelegate: MutableState<List<Likely>?>,
    private val onProblem: (Likely) -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        CardHeader(
            "Pattern map",
            subtitle = "Tap a pattern for its next best problems.",
        )
        if (topics.isEmpty()) {
            DsEmpty(
                "🧩",
                "No patterns yet",
                body = "Solve a few problems and your patterns appear here.",
            )
        } else {
            // The filter key and the expanded flag use rememberSaveable, so they survive
            // configuration changes; the filter starts at "all", and any key not matched below
            // also lets every topic through.
            val filter: MutableState<String> = rememberSaveable { mutableStateOf("all") }
            val all: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
            // Filtering keeps the incoming order, and the bands are half-open, so pKnow 0.39 lands
            // in weak, 0.4 in mid and 0.7 in strong.
            val sorted: List<TopicMastery> = topics.filter { t: TopicMastery ->
                when (filter.value) {
                    "weak" -> t.pKnow < 0.4
                    "mid" -> t.pKnow >= 0.4 && t.pKnow < 0.7
                    "strong" -> t.pKnow >= 0.7
                    else -> true
                }
            }
            // The collapsed view takes the first 12 of the filtered list, so with 30 matching
            // topics only 12 cells render until the list is expanded.
            val shown: List<TopicMastery> = if (all.value) sorted else sorted.take(12)
            DsSegmented(
                listOf(
                    Pair("weak", "Weak"),
                    Pair("mid", "Mid"),
                    Pair("strong", "Strong"),
                    Pair("all", "All")
                ),
                filter.value,
                { v: String ->
                    filter.value = v
                    // Changing the filter collapses the list again, so each band starts with at
                    // most 12 cells.
                    all.value = false
                },
            )
            // Legend: colour scale from weak to strong
            Row(
                Modifier.padding(top = Ds.space.xs, bottom = Ds.space.s),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
                verticalAlignment = Alignment.Bottom,
            ) {
                // The legend endpoints use heat(0f) and heat(1f), the same scale the cells use
                // after clamping.
                Box(Modifier.size(Ds.size.dot).background(heat(0f), CircleShape))
                Text("weak", color = textLo, style = Ds.type.caption)
                Box(
                    Modifier.padding(start = Ds.space.s).size(Ds.size.dot).background(heat(1f), CircleShape)
                )
                Text("strong", color = textLo, style = Ds.type.caption)
                Text("· the small number is attempts", color = textLo, style = Ds.type.caption)
            }
            Column(Modifier.dsSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The grid fits as many cells at least 100dp wide as the width allows, up to six
                // columns, and builds each cell by its index into shown.
                DsAdaptiveGrid(
                    shown.size,
                    minCell = 100.dp,
                    maxColumns = 6,
                    spacing = Ds.space.s,
                ) { index: Int ->
                    val t: TopicMastery = shown[index]
                    // Tapping a cell only stores the topic name in openDelegate; the next-best
                    // section below reacts to that value.
                    DsMasteryCell(
                        t.pKnow,
                        t.obs,
                        pretty(t.topic),
                        onClick = { openDelegate.value = t.topic },
                    )
                }
                // The toggle appears only when the filtered list has more than 12 topics; with 20
                // it reads "Show all 20 patterns", and each tap flips the expanded flag.
                if (sorted.size > 12) {
                    DsButton(
                        if (all.value) "Show the weakest 12" else "Show all " + sorted.size + " patterns",
                        { all.value = !all.value },
                        Modifier.fillMaxWidth(),
                        DsButtonStyle.Ghost,
                    )
                }
            }
        }
        // This section sits outside the topics check, so a selected topic still shows its picks
        // even when the map itself is empty.
        val open: String? = openDelegate.value
        if (open != null) {
            Text(
                "Next best in " + pretty(open),
                Modifier.padding(top = Ds.space.m),
                violet,
                style = Ds.type.label,
            )
            val picks: List<Likely>? = picksDelegate.value
            // Null picks show one shimmer row; an empty list shows the nothing-unsolved message
            // instead.
            if (picks == null) {
                DsShimmer(Modifier.padding(top = Ds.space.xs), 1)
            } else if (picks.isEmpty()) {
                Text("Nothing unsolved in your range.", color = textLo, style = Ds.type.caption)
            } else {
                DsChipRow(Modifier.padding(top = Ds.space.xs)) {
                    picks.forEach { x: Likely ->
                        DsChip(pretty(x.slug), onClick = { onProblem(x) })
                    }
                }
            }
        }
    }
}

/** One topic of the pattern map: tinted from weak to strong by [pKnow], its name and attempts. */
@Composable
fun DsMasteryCell(pKnow: Double, attempts: Int, label: String, onClick: () -> Unit) {
    // Mastery is clamped to 0..1 before the tint is picked, and the tint is drawn at 35% opacity
    // behind the text.
    Column(
        Modifier.fillMaxWidth()
            .background(heat(pKnow.toFloat().coerceIn(0f, 1f)).copy(alpha = 0.35f), Ds.shape.small)
            .dsPressable(onClick = onClick, shape = Ds.shape.small, label = label)
            .padding(Ds.space.s),
    ) {
        Text(label, maxLines = 2, style = Ds.type.label)
        // The percentage is truncated, so 0.678 shows as 67%, followed by the attempt count.
        Text("${(pKnow * 100).toInt()}% · $attempts", color = textLo, style = Ds.type.caption)
    }
}
