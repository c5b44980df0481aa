/*
 * Builds the insights and "what to do next" screens as lazy-list items from an InsightsState,
 * along with three cards (focus stats, garden, phone habits) that read Graph.store directly
 * instead of the state. insightsItems adds only a spinner until the state is loaded. After that it
 * may add an error panel, then a fixed run of cards, then the readiness and gaps cards only when
 * they have data. Most chart bodies are content objects invoked inside ChartPanel's column scope.
 * Problem taps travel up as slugs through onProblem.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.Suggestion
import `fun`.harshit.studylauncher.data.TopicMastery
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsLoadSwap
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.InsightsState
import java.util.Locale
import kotlin.math.sqrt

@Composable
private fun FocusStatsCard(solved: Int) {
    val store = Graph.store
    val days = store.focusMinutesLastDays(14)
    val total = store.focusTotalMinutes()
    // XP is 5 per solve plus focus minutes; level is floor(sqrt(xp / 25))
    val xp = solved * 5 + total
    // Worked example: 10 solves and 70 focus minutes give xp 120, 120 / 25 = 4.8 and sqrt ≈ 2.19,
    // so level 2. nextLevel is then 3 * 3 * 25 = 225, the xp at which the square root reaches 3.
    val level = sqrt(xp / 25.0).toInt()
    val nextLevel = (level + 1) * (level + 1) * 25
    ChartPanel("Focus time", "Level $level · $xp XP · next level at $nextLevel") {
        with(FocusStatsCardContent(days, total)) { invoke() }
    }
}

@Composable
internal fun GardenCard() {
    // Each garden entry is a comma-separated string. Entries without exactly three fields are
    // dropped, a non-numeric middle field becomes 0, and only a third field of "1" counts as
    // grown, so anything else is withered. For example, "a,25,1" gives Triple("a", 25, true).
    val trees = Graph.store.garden.mapNotNull { line ->
        val parts = line.split(',')
        parts.takeIf { it.size == 3 }?.let { Triple(it[0], it[1].toIntOrNull() ?: 0, it[2] == "1") }
    }
    val grown = trees.count { it.third }
    val withered = trees.count { !it.third }
    ChartPanel("Focus garden", "$grown trees grown, $withered withered") {
        with(GardenCardContent(trees)) { invoke() }
    }
}

@Composable
internal fun HabitsCard() {
    val ctx = LocalContext.current
    val s = Graph.store
    val picks = s.pickupsLastDays(7)
    // Only the first six of today's app opens are charted.
    val opens = s.opensToday().take(6)

    // Falls back to the package name when the app label can't be resolved
    fun label(pkg: String): String =
        runCatching {
            // Any exception from the package manager, such as a package that is no longer
            // installed, falls through to getOrElse.
            ctx.packageManager
                .getApplicationLabel(ctx.packageManager.getApplicationInfo(pkg, 0))
                .toString()
        }.getOrElse { pkg }

    ChartPanel("Phone habits", "Unlocks and app opens are counted by the focus guard") {
        StatRow(
            listOf(
                { pickupsTodayStat(picks) },
                { pickupsWeekStat(picks) },
                { pauseReasonsStat(s) },
            )
        )
        if (opens.isEmpty()) {
            Text(
                "Turn on the focus guard to see which apps you open.",
                color = textLo,
                style = Ds.type.secondary
            )
        } else {
            // Each bar gets the app label, the count as a double for the bar length, and a
            // trailing text like "3 x".
            BarList(
                opens.map { (pkg, count) ->
                    Triple(label(pkg), count.toDouble(), "$count x")
                },
                color = warn,
            )
        }
        if (s.pauseReasons.isNotEmpty()) {
            Text("Why you opened apps lately", color = violet, style = Ds.type.secondary)
            s.pauseReasons.take(5).forEach { reason ->
                Text(reason, color = textLo, style = Ds.type.caption)
            }
        }
    }
}

fun LazyListScope.insightsItems(ins: InsightsState, onProblem: (String) -> Unit) {
    // The early return means no other card is added while loading, not even the error panel.
    if (!ins.loaded) {
        item { CircularProgressIndicator() }
        return
    }
    // The match is case-insensitive, so an error such as "Job was Cancelled" is hidden, while any
    // other message is shown in a panel above the cards.
    ins.error?.takeUnless { it.contains("cancel", true) || it.contains("composition", true) }
        ?.let { e ->
            item { Panel { Text(e) } }
        }
    item { WrappedCard(ins, Graph.store) }
    item { EloBoostCard(ins, onProblem) }
    item { PatternMapCard(ins, onProblem) }
    item { Text("Insights", style = Ds.type.secondary) }
    item {
        ChartPanel("Elo rating", "Your problem-solving strength on this tracker") {
            eloChart(ins)
        }
    }
    // The solve count fed into the XP formula is the sum of the easy, medium and hard counts.
    item { FocusStatsCard(ins.solved.first + ins.solved.second + ins.solved.third) }
    item { HabitsCard() }
    item { GardenCard() }

    item {
        val days = ins.activity
        val active = days.count { it > 0 }
        // With an empty activity list, best falls back to 0 and active is 0.
        val best = days.maxOrNull() ?: 0
        ChartPanel("Activity", "Last year: $active active days, best day $best solves") {
            activityGrid(ins)
        }
    }

    item {
        val (e, m, h) = ins.solved
        val (totalEasy, totalMedium, totalHard) = ins.totals
        ChartPanel("Solved by difficulty", "${e + m + h} solved in total") {
            difficultyBars(e, m, h, totalEasy, totalMedium, totalHard)
        }
    }

    item {
        // observed holds every topic seen at least once, strongest first. weakest needs at least
        // two observations and pKnow below 0.7, weakest first, and keeps at most five. A topic
        // with obs 3 and pKnow 0.5 lands in both lists, while one with obs 1 lands only in
        // observed.
        val observed = ins.topics.filter { it.obs >= 1 }.sortedByDescending { it.pKnow }
        val weakest = ins.topics.filter { it.obs >= 2 && it.pKnow < 0.7 }.sortedBy { it.pKnow }.take(5)
        ChartPanel("Topic mastery", "Probability you know a topic, from your history") {
            topicList(observed, weakest)
        }
    }

    if (ins.rounds.isNotEmpty()) {
        item {
            ChartPanel(
                "Interview readiness",
                listOf(ins.grade, ins.gradeLabel).joinToString(" · ")
            ) {
                readinessBody(ins)
            }
        }
    }

    if (ins.gaps.isNotEmpty()) {
        item {
            ChartPanel(
                "Biggest gaps",
                "Topic areas you have neglected most. Tap to read a starter problem."
            ) {
                gapsBody(ins, onProblem)
            }
        }
    }
}

fun LazyListScope.nextItems(ins: InsightsState, onProblem: (String) -> Unit) {
    // The fixed key keeps this single item's identity stable across recompositions.
    item(key = "next-body") {
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            Text("What to do next", style = Ds.type.title)
            Text(
                "Built from your Elo, weak topics, revision backlog, " +
                    "gaps and what companies asked recently.",
                color = textLo,
                style = Ds.type.secondary,
            )

            // The first argument is null until the state is loaded and true afterwards, so it is
            // the only input that differs between the two states.
            DsLoadSwap(if (ins.loaded) true else null, skeleton = { CircularProgressIndicator() }) {
                nextBody(ins, onProblem)
            }
        }
    }
}

/** Unlocks today: the last day of [picks]. */
@Composable
private fun pickupsTodayStat(picks: List<Int>) {
    // An empty list shows 0 rather than failing.
    BigStat("${picks.lastOrNull() ?: 0}", "unlocks today")
}

/** Unlocks over the days of [picks]. */
@Composable
private fun pickupsWeekStat(picks: List<Int>) {
    BigStat("${picks.sum()}", "unlocks, 7 days")
}

/** How many reasons for opening apps the focus guard has noted. */
@Composable
private fun pauseReasonsStat(s: Store) {
    BigStat("${s.pauseReasons.size}", "reasons noted")
}

/** Elo now, its change over a day, a week and a month, its history and the latest rated attempts. */
@Composable
private fun ColumnScope.eloChart(ins: InsightsState) {
    // Each entry receives the modifier StatRow passes in and forwards it to the stat object it
    // invokes.
    StatRow(
        listOf(
            { mod -> InsightsEloStat(ins)(mod) },
            { mod -> InsightsLast24hStat(ins)(mod) },
            { mod -> InsightsLast7dStat(ins)(mod) },
            { mod -> InsightsLast30dStat(ins)(mod) },
        )
    )
    LineTrend(ins.eloHistory)
    // Only the five latest gains are listed. The first is drawn in textHi and the rest in textLo.
    ins.eloGains.take(5).forEachIndexed { i, g ->
        CardLine(g.slug.pretty(), trailing = { InsightsEloGainText(g, i)() }, color = if (i == 0) textHi else textLo)
    }
}

/** The last year of solves, one cell a day. */
@Composable
private fun ColumnScope.activityGrid(ins: InsightsState) {
    insightsItems8Content(ins)()
}

/** Solved by difficulty: the donut and the bars against the totals. */
@Composable
private fun ColumnScope.difficultyBars(e: Int, m: Int, h: Int, te: Int, tm: Int, th: Int) {
    insightsItems9Content(e, m, h, te, tm, th)()
}

/** The radar of practised topics and the weakest ones. */
@Composable
private fun ColumnScope.topicList(known: List<TopicMastery>, weakest: List<TopicMastery>) {
    with(RadarAndWeakestContent(known, weakest)) { invoke() }
}

/** Readiness per interview round. */
@Composable
private fun ColumnScope.readinessBody(ins: InsightsState) {
    with(RoundsBarContent(ins)) { invoke() }
}

/** The neglected topic areas; a tap on one with a starter problem opens it. */
@Composable
private fun ColumnScope.gapsBody(ins: InsightsState, onProblem: (String) -> Unit) {
    ins.gaps.forEach { g ->
        val slug = g.leaderSlug
        // For a gap with 3 of 10 problems unsolved and a leader title X, the subtitle reads "3 of
        // 10 unsolved · start with X". When leaderTitle is null, the second part is dropped by
        // listOfNotNull. onClick stays null when the gap has no leaderSlug.
        CardLine(
            g.name.pretty(),
            subtitle = listOfNotNull("${g.unsolved} of ${g.total} unsolved", g.leaderTitle?.let { "start with $it" }).joinToString(" · "),
            onClick = slug?.let { { onProblem(it) } },
        )
    }
}

/** What to do next: the suggestions, one card each. */
@Composable
private fun nextBody(ins: InsightsState, onProblem: (String) -> Unit) {
    InsightsNextItemsContent(ins, onProblem)(true)
}
