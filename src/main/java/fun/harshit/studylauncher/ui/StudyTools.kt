package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.heat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Mission
import `fun`.harshit.studylauncher.data.MockPrompts
import `fun`.harshit.studylauncher.data.Practice
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.Likely
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import java.net.URLEncoder

/** The topics by how well you know them; a tap opens a topic's next best unsolved problems. */
@Composable
internal fun PatternMapCard(ins: InsightsState, onProblem: (String) -> Unit) {
    val open = rememberSaveable { mutableStateOf<String?>(null) }
    val picks = remember { mutableStateOf<List<Likely>?>(null) }
    LaunchedEffect(open.value) {
        picks.value = null
        val topic = open.value ?: return@LaunchedEffect
        // Unsolved problems of the topic from your Elo-100 to Elo+300, most asked first.
        val elo = ins.elo ?: 1500
        picks.value = runCatching {
            Graph.api.get(
                "/actions/problems/search?solved=false&topic=${URLEncoder.encode(topic, "UTF-8")}" +
                    "&ratingMin=${elo - 100}&ratingMax=${elo + 300}&sort=most_asked&limit=6"
            ).arr("items").mapNotNull { e ->
                val slug = e.str("titleSlug") ?: return@mapNotNull null
                Likely(slug, e.str("title").orEmpty(), 1)
            }
        }.getOrDefault(emptyList())
    }
    Panel { PatternMapCardLambda(ins.topics, open, picks) { onProblem(it.slug) }(this) }
}



/** The mock interview running now, if any; it lives as long as the process. */
private val mockState = mutableStateOf<MockState?>(null)

/**
 * A plan from now to the mission's deadline: the unsolved problems the radar has for the
 * mission's company, [Mission.problems] a day (3 without a goal), over the days left (at most 14).
 */
@Composable
fun PlanDialog(m: Mission, onProblem: (String) -> Unit, onDismiss: () -> Unit) {
    val left = runCatching { ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(m.deadline)).toInt() }.getOrNull()
    val days = (left ?: 7).coerceIn(1, 14)
    val perDay = if (m.problems > 0) m.problems else 3
    val plan = remember(m) { mutableStateOf<List<List<Likely>>?>(null) }
    val company = remember(m) { mutableStateOf<String?>(null) }
    val done = remember(m) { mutableStateOf<Set<String>>(emptySet()) }
    LaunchedEffect(m) {
        val c = runCatching { Practice.companyFor(m.name) }.getOrNull()
        company.value = c
        val items = if (c == null) emptyList() else runCatching { Practice.likelyAsked(c) }.getOrDefault(emptyList())
        plan.value = Practice.spread(items, days, perDay)
        done.value = runCatching { Practice.solvedToday(Practice.submissions()) }.getOrDefault(emptySet())
    }
    DsDialog("Plan: ${m.name}", onDismiss, "Close", onDismiss, dismissLabel = null) {
        StudyToolsPlanDialog2(days, perDay, plan, company, onProblem, done)(this)
    }
}

/**
 * Starts a timed mock: for DSA, [count] unsolved problems (the mission's company's when the radar
 * knows it, else mediums in your Elo zone), the first opened at once; for the other kinds,
 * prompts to talk through. 30 minutes a problem or prompt.
 */
@Composable
fun MockStartDialog(m: Mission, onProblem: (String) -> Unit, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    val count = remember { mutableIntStateOf(1) }
    val type = remember { mutableStateOf("dsa") }
    var busy by remember { mutableStateOf(false) }
    DsDialog("Mock interview", onDismiss, if (busy) "Starting…" else "Start", {
        if (busy) return@DsDialog
        busy = true
        scope.launch {
            val now = System.currentTimeMillis()
            val end = now + count.intValue * 30 * 60_000L
            if (type.value == "dsa") {
                val c = runCatching { Practice.companyFor(m.name) }.getOrNull()
                val picks = runCatching {
                    (if (c != null) Practice.likelyAsked(c, count.intValue) else emptyList())
                        .ifEmpty { Practice.eloZoneMediums(count.intValue) }
                }.getOrDefault(emptyList())
                mockState.value = MockState(now, end, picks.map { it.slug })
                picks.firstOrNull()?.let { onProblem(it.slug) }
            } else {
                mockState.value = MockState(now, end, emptyList(), type.value, MockPrompts.pick(type.value, count.intValue))
            }
            busy = false
            onDismiss()
        }
    }) {
        Text("Kind", style = Ds.type.label)
        DsChipFlow {
            MockPrompts.TYPES.forEach { t -> DsChip(t.label, type.value == t.key, { type.value = t.key }) }
        }
        Text("How many", style = Ds.type.label)
        DsChipRow { listOf(1, 2, 3).forEach { n -> DsChip(n.toString(), count.intValue == n, { count.intValue = n }) } }
        Text("30 minutes each. The clock runs in a banner on top of home.", color = textLo, style = Ds.type.caption)
    }
}

/** The banner of a running mock: its countdown, then its problems or its prompts. */
@Composable
fun MockBanner(onProblem: (String) -> Unit) {
    val state = mockState.value ?: return
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(state) {
        while (true) {
            now = System.currentTimeMillis()
            delay(1000L)
        }
    }
    val left = ((state.end - now) / 1000).coerceAtLeast(0)
    val clear = { mockState.value = null }
    if (state.type != "dsa") {
        PromptMockBanner(state, left, clear)
        return
    }
    Panel {
        Text("🎯 Mock · %d:%02d left".format(left / 60, left % 60), style = Ds.type.label)
        DsChipFlow { state.slugs.forEach { slug -> DsChip(slug.pretty(), onClick = { onProblem(slug) }) } }
        DsButton(if (left == 0L) "Time is up: end the mock" else "End mock", clear, Modifier.fillMaxWidth(), DsButtonStyle.Ghost)
    }
}

/** A prompt mock: the prompts and countdown, then rating yourself and notes saved to the tracker. */
@Composable
internal fun PromptMockBanner(state: MockState, left: Long, onClear: () -> Unit) {
    val scope = rememberCoroutineScope()
    val open = remember(state) { mutableStateOf(false) }
    val rate = remember(state) { mutableStateOf(listOf(0, 0, 0)) }
    val notes = remember(state) { mutableStateOf("") }
    val saving = remember(state) { mutableStateOf(false) }
    Panel {
        if (!open.value) {
            StudyToolsPromptMockBanner2(state, left, open)()
            return@Panel
        }
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            listOf("Structure and requirements", "Trade-offs and reasoning", "Depth and correctness").forEachIndexed { i, label ->
                Text(label, style = Ds.type.label)
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) { StudyToolsPromptMockBanner5Rating(i, rate)(this) }
            }
            DsField(notes.value, { notes.value = it.take(600) }, Modifier.fillMaxWidth(), label = "What to improve next time")
            DsButton(if (saving.value) "Saving…" else "Save", {
                if (!saving.value) {
                    saving.value = true
                    scope.launch { StudyToolsPromptMockBanner4Notes(onClear, rate, state, notes, saving, open)(this) }
                }
            }, Modifier.fillMaxWidth(), enabled = !saving.value)
        }
    }
}

/** Solving pace over the last seven days: the week's total, the daily average and today. */
@Composable
internal fun PaceCard() {
    val s = Graph.study.state
    val total = s.week.sum()
    // One decimal, rounded down: 10 solves in 7 days reads 1.4 a day.
    val perDay = if (s.week.isEmpty()) 0 else total * 10 / s.week.size
    ChartPanel("Pace", "Solves over the last ${s.week.size} days") {
        StatRow(
            listOf(
                { mod -> BigStat("$total", "This week", mod) },
                { mod -> BigStat("${perDay / 10}.${perDay % 10}", "Per day", mod) },
                { mod -> BigStat("${s.solvedToday}", "Today", mod) },
            )
        )
    }
}
