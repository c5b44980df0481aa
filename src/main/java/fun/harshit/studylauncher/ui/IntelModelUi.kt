/*
 * Renders the prediction screen from one statistics payload read from IntelState. IntelPredict
 * asks the state for a model once on entry. It then lays out a lazy column of cards, and each card
 * is a private composable that reads its own keys from the payload and formats them with fnum, pct
 * and inum. During a recompute the previous payload stays on screen, faded, under a progress bar.
 * The first load shows a single note instead, as does a payload that carries an error but no
 * profile. Toggles, the loop slider and list expansion live in rememberSaveable state, so they
 * survive recomposition and configuration changes.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.Bad
import `fun`.harshit.core.ds.Down
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.Ok
import `fun`.harshit.core.ds.TextDim
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Up
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.Warn
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonElement
import kotlin.math.abs

/**
 * Entry composable for the predict tab; all later cards get the same payload captured at the top
 * of this call.
 */
@Composable
fun IntelPredict(state: IntelState) {
    // Keyed on Unit, so the effect runs once when the screen enters composition, not on every
    // recomposition; it passes false, while the Recompute button passes true.
    LaunchedEffect(Unit) { state.refreshModel(false) }
    // Read once into a local, so every item lambda below works on the same payload even if the
    // state changes mid-build.
    val model = state.model
    // Fade the existing results while a recompute is running.
    val dim = animateFloatAsState(
        if (state.modelLoading && model != null) 0.45f else 1f,
        Ds.motion.effectDefault(),
        label = "intelModelDim",
    )
    // One modifier shared by every result card, so they all fade together; alpha is read inside
    // graphicsLayer, so the animation changes only the drawing layer.
    val dimMod = Modifier.graphicsLayer { alpha = dim.value }

    // Item keys are fixed strings and each appears once, which keeps scroll position and per-item
    // state stable when optional items such as "err" or "busy" come and go.
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Ds.space.m),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
    ) {
        // The filter bar and the controls are added before any early return, so they stay usable
        // while nothing has been computed yet or the payload is only an error.
        item("filters") { IntelFilterBar(state, true) }
        item("controls") { ModelControls(state) }
        // With no payload yet, only a placeholder note follows the controls; return@LazyColumn
        // stops adding items but still shows the ones already added.
        if (model == null) {
            item("first") { Note("Computing the statistical models…") }
            return@LazyColumn
        }
        // An error from the last refresh is shown above the old results, not in place of them,
        // because the earlier payload is still present.
        if (state.modelError != null) {
            item("err") { Text("${state.modelError}", color = Warn, style = Ds.type.body) }
        }
        if (state.modelLoading) {
            item("busy") { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }
        // A payload with an error message and no profile is treated as too thin to chart: its
        // message replaces every card below.
        if (js(model, "error") != null && jo(model, "profile") == null) {
            item("short") { Note(js(model, "error") ?: "") }
            return@LazyColumn
        }
        item("head") { Box(dimMod) { Headline(model) } }
        item("pred") { Box(dimMod) { Predictability(model) } }
        item("sim") { Box(dimMod) { Simulator(model) } }
        item("bands") { Box(dimMod) { TopicBands(model) } }
        item("hit") { Box(dimMod) { HitRates(model) } }
        item("heat") { Box(dimMod) { HeatMap(model) } }
        item("rules") { Box(dimMod) { Rules(model) } }
        // Regression and the two model-rated lists appear only when the payload has a "model"
        // section; both blocks test that same key.
        jo(model, "model")?.let { m ->
            item("reg") { Box(dimMod) { Regression(m) } }
        }
        jo(model, "model")?.let { m ->
            item("likely") {
                Box(dimMod) {
                    QList("Most likely to be asked", "Questions the model rates highest.", ja(m, "likely"), true)
                }
            }
            item("sleep") {
                Box(dimMod) {
                    QList("Sleepers", "Questions the model rates high that are not being asked.", ja(m, "sleep"), true)
                }
            }
        }
        // These two lists read straight from the top-level payload, so they show even without a
        // "model" section, and pass false to hide the rate column.
        item("hot30") {
            Box(dimMod) { QList("Hot right now", "Questions reported in the most recent window.", ja(model, "hot30"), false) }
        }
        item("quiet") {
            Box(dimMod) { QList("Gone quiet", "Questions that were asked before but not recently.", ja(model, "quiet"), false) }
        }
        item("pairs") { Box(dimMod) { Pairs(model) } }
        item("cav") { Box(dimMod) { Caveats(model) } }
        // Trailing spacer so the last card is not flush against the list's bottom padding.
        item("end") { Spacer(Modifier.height(Ds.space.m)) }
    }
}

/**
 * Card holding the manual recompute trigger.
 */
@Composable
private fun ModelControls(state: IntelState) {
    IntelCard(title = "What counts as \"asked\"") {
        // Disabled while a load is in progress, so a second refresh cannot be started on top of a
        // running one.
        TextButton(onClick = { state.refreshModel(true) }, enabled = !state.modelLoading) {
            Text("Recompute")
        }
    }
}

/**
 * Summarises the asked-question profile into four bullets and a confidence badge.
 */
@Composable
private fun Headline(data: JsonElement) {
    val overall = jo(jo(data, "profile"), "overall")
    val difficulty = jo(jo(data, "mix"), "difficulty")
    val pr = jo(data, "predictability")
    val meta = jo(data, "meta")
    val ac = jo(overall, "ac")
    val id = jo(overall, "id")
    val catalogAc = jo(overall, "catalogAc")
    val rating = jo(overall, "rating")
    val acMedian = jd(ac, "p50")
    val catalogMedian = jd(catalogAc, "p50")
    // The verdict compares medians with a two-point dead band: an asked median of 55 against a
    // catalog median of 50 exceeds 52, so "friendlier-than-average"; 49 against 50 stays within
    // ±2, so "typical". If either median is missing, it also falls back to "typical".
    val verdict = if (acMedian != null && catalogMedian != null) {
        if (acMedian > catalogMedian + 2) {
            "friendlier-than-average"
        } else if (acMedian < catalogMedian - 2) {
            "harder-than-average"
        } else {
            "typical"
        }
    } else {
        "typical"
    }

    // Local shorthand that looks up one numeric key and formats it with fnum at the given
    // precision, whole numbers by default.
    fun n(o: JsonElement?, key: String, decimals: Int = 0): String = fnum(jd(o, key), decimals)

    IntelCard(
        title = "What to expect - " + (js(meta, "scope") ?: ""),
        sub = "Based on ${inum(jd(meta, "askedQuestions"))} questions with at least ${js(meta, "minAsks")} reports in the window (of ${inum(jd(meta, "catalogSize"))} in the catalog).",
        right = { ConfBadge(conf(js(pr, "level"))) },
    ) {
        Bullet("Acceptance: asked questions have a median of ${n(ac, "p50")}% vs ${n(catalogAc, "p50")}% across the catalog - $verdict.")
        Bullet("Question #: median ${n(id, "p50")}.")
        Bullet("Difficulty: Easy ${pct(jd(difficulty, "Easy"))}, Medium ${pct(jd(difficulty, "Medium"))}, Hard ${pct(jd(difficulty, "Hard"))}.")
        Bullet("Rating: median ${n(rating, "p50")}.")
    }
}

/**
 * A bullet row: a violet badge, pushed down by the small spacing unit, next to body text.
 */
@Composable
private fun Bullet(text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsBadge(Modifier.padding(top = Ds.space.s), color = Violet)
        Text(text, color = TextHi, style = Ds.type.body)
    }
}

/**
 * Normalises the predictability level to one of three labels; null and unknown strings both become
 * "low".
 */
private fun conf(level: String?): String = when (level) {
    "high" -> "high"
    "medium" -> "medium"
    else -> "low"
}

/**
 * Lists the method caveats from the payload, then a note on compute time, sample size and the
 * meaning of "asked".
 */
@Composable
private fun Caveats(data: JsonElement) {
    val meta = jo(data, "meta")
    IntelCard(
        title = "Method, strengths and limits",
        sub = "Read this before betting your prep on any number above.",
    ) {
        // Each caveat with its good flag set gets a check mark in the up colour; every other
        // caveat gets an exclamation mark in the warning colour.
        for (cv in ja(data, "caveats")) {
            val good = jb(cv, "good")
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                Text(if (good) "✓" else "!", Modifier.width(18.dp),
                    color = if (good) Up else Warn, style = Ds.type.heading)
                Text(js(cv, "text") ?: "", color = TextHi, style = Ds.type.body)
            }
        }
        Note("Computed in ${js(meta, "computeMs")} ms from ${inum(jd(meta, "catalogSize"))} questions. \"Asked\" = at least ${js(meta, "minAsks")} reports in the selected window. Company tags are crowd-sourced, and LeetCode keeps only the last window each question was reported in, so older-vs-recent compares \"still in rotation\" with \"gone quiet\", not a true history.")
    }
}

/**
 * Grid of topic rows against acceptance bands, each cell coloured by how far its hit rate sits
 * from the base rate.
 */
@Composable
private fun HeatMap(data: JsonElement) {
    // A missing base rate becomes 0, so every cell with a rate then counts as above average and is
    // coloured green.
    val base = jd(jo(data, "meta"), "baseRate") ?: 0.0
    val bands = ja(jo(data, "heat"), "bands").mapNotNull { jtext(it) }
    IntelCard(
        title = "Topic × acceptance heatmap",
        sub = "Each cell: % of questions in that topic AND acceptance band that are being asked (small number = how many questions in the cell). Green = more likely than the ${fnum(base, 1)}% average, red = less. Scroll sideways.",
    ) {
        // Fixed widths (120 dp for labels, 64 dp per cell) keep header and body columns aligned;
        // the whole grid scrolls sideways as one unit.
        Column(
            Modifier.horizontalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Topic \\ acceptance", Modifier.width(120.dp), color = TextLo, style = Ds.type.caption)
                for (b in bands) {
                    Text(b, Modifier.width(64.dp), color = TextLo, style = Ds.type.caption.merge(dsTabular))
                }
            }
            for (row in ja(jo(data, "heat"), "rows")) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(js(row, "label") ?: "", Modifier.width(120.dp), color = TextHi, style = Ds.type.secondary, maxLines = 2)
                    for (cell in ja(row, "cells")) {
                        val n = jd(cell, "n") ?: 0.0
                        // Cells backed by fewer than 8 questions show a dash rather than a rate,
                        // so tiny samples get no colour.
                        if (n < 8) {
                            Text("-", Modifier.width(64.dp), color = TextDim, style = Ds.type.label)
                        } else {
                            val rate = jd(cell, "rate") ?: 0.0
                            // Intensity scales with the distance from the base rate: with rate 40
                            // and base 12, |28| × 1.4 / 70 = 0.56. The colour is Ok when the rate
                            // is at or above the base and Bad when below, and the cell count is
                            // shown as a whole number.
                            IntelHeatCell(
                                "${Math.round(rate)}%",
                                abs(rate - base) * 1.4 / 70.0,
                                if (rate >= base) Ok else Bad,
                                Modifier.width(64.dp).padding(horizontal = 2.dp),
                                n.toInt().toString(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Tag pairs on asked questions with their share of asks and their lift.
 */
@Composable
private fun Pairs(data: JsonElement) {
    val pairs = ja(data, "pairs")
    IntelCard(
        title = "Topic combinations that show up together",
        sub = "Tag pairs on asked questions. Lift = how over-represented the pair is among asked questions vs the whole catalog.",
    ) {
        // An empty list shows the message; the loop below then draws nothing.
        if (pairs.isEmpty()) Text("No pairs to show.", color = TextLo, style = Ds.type.body)
        for (pr in pairs) {
            val lift = jd(pr, "lift")
            Row(
                Modifier.fillMaxWidth().padding(vertical = Ds.space.xs),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(js(pr, "pair") ?: "", color = TextHi, style = Ds.type.body)
                    Text("${pct(jd(pr, "share"), 1)} of asks · ${js(pr, "questions")} questions",
                        color = TextLo, style = Ds.type.caption.merge(dsTabular))
                }
                // liftClass picks the colour: -1 gives the down colour, 1 gives the up colour, and
                // any other result stays neutral.
                Text("${fnum(lift, 2)}x", color = when (liftClass(lift)) {
                    -1 -> Down
                    1 -> Up
                    else -> TextLo
                }, style = Ds.type.label.merge(dsTabular))
            }
        }
    }
}

/**
 * Shows the logistic and intensity model scores, the odds ratios of the predictors and the
 * calibration pairs.
 */
@Composable
private fun Regression(data: JsonElement) {
    var onlySignificant by rememberSaveable { mutableStateOf(true) }
    val auc = jo(data, "auc")
    var effects: List<JsonElement> = ja(data, "effects")
    // Filtering runs before take(16), so with the switch on, the sixteen rows are the first
    // sixteen significant effects, not significant ones chosen from the first sixteen.
    if (onlySignificant) effects = effects.filter { jb(it, "significant") }
    val shown = effects.take(16)
    // Calibration points missing either the predicted or the actual value are dropped rather than
    // shown as blanks.
    val calibration = ja(data, "calibration").mapNotNull {
        val predicted = jd(it, "predicted")
        val actual = jd(it, "actual")
        if (predicted != null && actual != null) predicted to actual else null
    }
    val intensity = jo(data, "intensity")

    // A score row that draws nothing when the value is missing, so an absent intensity model
    // leaves no empty row.
    @Composable
    fun Auc(label: String, value: Double?, note: String) {
        if (value == null) return
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            Row {
                Text(label, Modifier.weight(1f), color = TextHi, style = Ds.type.body)
                Text(fnum(value, 2), color = TextHi, style = Ds.type.label.merge(dsTabular))
            }
            // Maps the score onto a bar by its distance above chance: 0.5 gives 0, 0.75 gives 0.5,
            // 1.0 gives a full bar.
            IntelBar((value - 0.5) / 0.5)
            Note(note)
        }
    }

    IntelCard(
        title = "Regression models",
        sub = "Logistic regression: \"will this question be asked?\" fitted on ${inum(jd(data, "n"))} questions (${inum(jd(data, "positives"))} asked) using acceptance, difficulty, question #, premium flag and topic indicators. Accuracy is from 5-fold cross-validation (each question is scored by a model that never saw it).",
    ) {
        Auc("Will it be asked?", jd(auc, "logistic"), "0.5 = coin flip, 1 = perfect ranking.")
        Auc("How often?", jd(intensity, "auc"), "Same scale, for the report-count model.")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = onlySignificant, onCheckedChange = { onlySignificant = it })
            Text("Significant effects only", color = TextLo, style = Ds.type.caption)
        }
        for (e in shown) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(js(e, "label") ?: "", Modifier.weight(1f), color = TextHi, style = Ds.type.body)
                Text("${fnum(jd(e, "oddsRatio"), 2)}x", color = TextLo, style = Ds.type.label.merge(dsTabular))
            }
        }
        for ((predicted, actual) in calibration) {
            Text("${pct(predicted)} → ${pct(actual)}", color = TextLo, style = Ds.type.caption.merge(dsTabular))
        }
    }
}

/**
 * Lists the topic, difficulty, tier and era combinations the payload marks as clearly above or
 * below the base rate.
 */
@Composable
internal fun Rules(data: JsonElement) {
    val rules = jo(data, "rules")

    @Composable
    fun Item(rule: JsonElement, likely: Boolean) {
        Column(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs)) {
            Text(js(rule, "label") ?: "", color = TextHi, style = Ds.type.label)
            val rate = fnum(jd(rule, "rate"), 0)
            val n = js(rule, "n")
            // Likely rules are worded as "≥" and unlikely rules as "≤", read against the
            // conservative lift.
            val verb = if (likely) "≥" else "≤"
            val lift = fnum(jd(rule, "safeLift"), 2)
            Text("$rate% of $n such questions are asked ($verb ${lift}x average, conservative)",
                color = if (likely) Up else Down, style = Ds.type.caption)
        }
    }

    IntelCard(
        title = "Rules the data supports",
        sub = "Combinations of topic, difficulty, acceptance tier and era whose hit rate is clearly above or below the ${fnum(jd(rules, "baseRate"), 1)}% average, judged by the edge of the 95% interval with at least 15 questions, so these aren't small-sample flukes.",
    ) {
        H5("Likely to come up")
        val likely = ja(rules, "likely")
        if (likely.isEmpty()) Text("No combination clears the bar.", color = TextLo, style = Ds.type.body)
        else for (r in likely) Item(r, true)
        H5("Unlikely - deprioritise")
        val unlikely = ja(rules, "unlikely")
        if (unlikely.isEmpty()) Text("None.", color = TextLo, style = Ds.type.body)
        else for (r in unlikely) Item(r, false)
    }
}

/**
 * Slider-driven view of how likely a loop of n questions is to contain each difficulty and each of
 * the first 14 topics.
 */
@Composable
private fun Simulator(data: JsonElement) {
    var loopSize by rememberSaveable { mutableFloatStateOf(4f) }
    // The slider stores a raw float; rounding and clamping turn it into a whole loop size from 1
    // to 12, so 4.6 becomes 5.
    val n = Math.round(loopSize).coerceIn(1, 12)
    val diff = jo(jo(data, "mix"), "difficulty")
    // Missing difficulty or topic shares default to 0 before they are passed to atLeastOne
    // together with the loop size.
    val byDifficulty = listOf("Easy", "Medium", "Hard").map { d ->
        "At least one $d" to atLeastOne(jd(diff, d) ?: 0.0, n)
    }
    val byTopic = ja(jo(data, "mix"), "topics").take(14).map { t ->
        "At least one " + (js(t, "label") ?: "") to atLeastOne(jd(t, "share") ?: 0.0, n)
    }
    val odds = byDifficulty + byTopic

    IntelCard(
        title = "Interview simulator",
        sub = "What a loop of $n questions is likely to contain.",
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Slider(value = loopSize, onValueChange = { loopSize = it }, valueRange = 1f..12f, modifier = Modifier.weight(1f))
            Text(n.toString(), color = Violet, style = Ds.type.label.merge(dsTabular))
        }
        for ((label, p) in odds) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(label, Modifier.weight(1f), color = TextHi, style = Ds.type.body)
                Text(pct(p), color = TextHi, style = Ds.type.label.merge(dsTabular))
            }
        }
    }
}

/**
 * Shows how concentrated and how stable the asked set is, plus the coverage curve as text lines.
 */
@Composable
private fun Predictability(data: JsonElement) {
    val p = jo(data, "predictability")
    val coverage = ja(p, "coverage")
    // The curve gets an origin point prepended; the loop at the end skips n = 0, so that point is
    // never printed.
    val curve = listOf(0.0 to 0.0) + coverage.mapNotNull {
        val n = jd(it, "n")
        val share = jd(it, "pct")
        if (n != null && share != null) n to share else null
    }
    // Only a coverage entry whose n is exactly 100 supplies the top-100 figure; without one, null
    // goes to pct.
    val top100 = jd(coverage.firstOrNull { jd(it, "n") == 100.0 }, "pct")
    val stats = listOf(
        Triple("Questions for 50% of asks", inum(jd(p, "questionsFor50")),
            "top 10 = ${pct(jd(coverage.firstOrNull(), "pct"))}, top 100 = ${pct(top100)}"),
        Triple("Questions for 80%", inum(jd(p, "questionsFor80")), "of all reports"),
        Triple("Topic-mix stability", pct(jd(p, "topicMixStability")), "recent vs older period"),
        Triple("Difficulty-mix stability", pct(jd(p, "difficultyMixStability")), "recent vs older period"),
        Triple("Model accuracy (AUC)", fnum(jd(p, "modelAuc"), 2), "0.5 = coin flip"),
        Triple("Topic spread", fnum(jd(p, "topicEntropy"), 2), "0 = one topic, 1 = evenly spread"),
    )
    IntelCard(
        title = "How predictable is it?",
        sub = "If a few questions cover most reports and the mix hasn't drifted, preparing narrowly pays off.",
    ) {
        for ((label, value, note) in stats) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(label, Modifier.weight(1f), color = TextHi, style = Ds.type.body)
                Text(value, color = TextHi, style = Ds.type.label.merge(dsTabular))
            }
            Text(note, color = TextLo, style = Ds.type.caption)
        }
        for ((n, share) in curve) {
            if (n > 0) Text("top ${inum(n)} = ${pct(share)}", color = TextLo, style = Ds.type.caption.merge(dsTabular))
        }
    }
}

/**
 * Lists each topic in the profile, with a toggle that adds its hit rate.
 */
@Composable
private fun TopicBands(data: JsonElement) {
    var showAll by rememberSaveable { mutableStateOf(false) }
    val byTopic = ja(jo(data, "profile"), "byTopic")
    IntelCard(
        title = "Question bands - what acceptance to expect",
        sub = "For each topic: the acceptance range of the questions actually asked (whisker 80%, box 50%, tick median) vs the topic's catalog median (◆). Hit rate = share of ALL questions in that topic that are being asked.",
    ) {
        for (t in byTopic) {
            Text(js(t, "label") ?: "", color = TextHi, style = Ds.type.label)
            if (showAll) Text("Hit rate ${pct(jd(t, "hitRate"))}", color = TextLo, style = Ds.type.caption)
        }
        // The toggle state is saved, so the expanded view survives configuration changes.
        TextButton(onClick = { showAll = !showAll }) { Text(if (showAll) "Less" else "More") }
    }
}

/**
 * One group of hit-rate rows per entry in the model's "groups" list, all drawn against the same
 * base rate.
 */
@Composable
private fun HitRates(data: JsonElement) {
    val base = jd(jo(data, "meta"), "baseRate") ?: 0.0
    val model = jo(data, "model")
    IntelCard(
        title = "Hit rates - how likely is a question to be asked?",
        sub = "Over every question in the catalog: the % being asked (at least ${js(jo(data, "meta"), "minAsks")} reports). The amber tick is the overall average (${fnum(base, 1)}%); the thin band is a 95% confidence interval, so small groups don't look more certain than they are.",
    ) {
        for (g in ja(model, "groups")) {
            HitGroup(js(g, "title") ?: "", ja(g, "rows"), base)
        }
    }
}

/**
 * Draws one titled group of hit-rate rows on a scale shared by the group; an empty group draws
 * nothing, not even its title.
 */
@Composable
private fun HitGroup(title: String, rows: List<JsonElement>, base: Double) {
    if (rows.isEmpty()) return
    // The top of the scale uses each row's upper bound as well as its rate, so no interval sticks
    // out past the scale: with his of 18 and 25 and a base of 12, the scale is 25.
    val top = rows.maxOf { maxOf(jd(it, "hi") ?: 0.0, jd(it, "rate") ?: 0.0) }
    // Shared scale for the group, never below the average or 1%.
    val scale = maxOf(1.0, maxOf(base, top))
    H5(title)
    for (r in rows) {
        IntelHitRow(
            js(r, "label") ?: "",
            jd(r, "rate") ?: 0.0,
            jd(r, "lo") ?: 0.0,
            jd(r, "hi") ?: 0.0,
            ji(r, "hits"),
            ji(r, "n"),
            base,
            scale,
        )
    }
}

/**
 * A collapsible list of questions, collapsed by default, with an optional rate column.
 */
@Composable
private fun QList(title: String, sub: String, rows: List<JsonElement>, showRate: Boolean) {
    // The saveable key includes the title, so each list on the screen keeps its own expanded
    // state; IntelPredict gives its four lists distinct titles.
    var expanded by rememberSaveable("ql$title") { mutableStateOf(false) }
    IntelCard(title = title, sub = sub) {
        // An empty list shows "None." and still shows the toggle, labelled "Show 0".
        if (rows.isEmpty()) Text("None.", color = TextLo, style = Ds.type.body)
        TextButton(onClick = { expanded = !expanded }) { Text(if (expanded) "Hide" else "Show ${rows.size}") }
        if (expanded) {
            for (q in rows) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(js(q, "label") ?: "", Modifier.weight(1f), color = TextHi, style = Ds.type.body)
                    if (showRate) Text(pct(jd(q, "rate")), color = Up, style = Ds.type.label.merge(dsTabular))
                }
            }
        }
    }
}
