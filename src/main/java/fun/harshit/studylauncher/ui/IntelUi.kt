package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsTabular
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.math.max

/** Companies offered as one-tap picks in the filter bar. */
internal val QUICK = listOf("google", "amazon", "meta", "microsoft", "apple", "bloomberg", "uber", "adobe")

/** A company's display name: the name the companies list gives, else the built-in label. */
internal fun filterBarNameOf(names: Map<String, String>, slug: String): String = companyLabel(slug, names)

/**
 * The Company Intel screen: the overview of what the picked companies ask, and the "will it be
 * asked" model. [onAnalyze] fetches one server path and returns its JSON body.
 */
@Composable
fun IntelScreen(onAnalyze: suspend (String) -> JsonElement, modifier: Modifier = Modifier) {
    val st = IntelStore.state
    LaunchedEffect(st) {
        st.attach(onAnalyze)
        st.loadCompanies()
        // The overview loads once; later visits keep what is already there.
        if (st.data == null && !st.loading) st.refresh(immediate = true)
    }
    val tab = rememberSaveable { mutableStateOf("overview") }
    Column(modifier.fillMaxSize()) {
        DsSegmented(
            options = listOf("overview" to "Overview", "predict" to "Will it be asked?"),
            selected = tab.value,
            onSelect = { tab.value = it },
            modifier = Modifier.fillMaxWidth().padding(horizontal = Ds.space.m),
        )
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (tab.value == "predict") IntelPredict(st) else IntelOverview(st)
        }
    }
}

/** The overview: filters, the summary line, then one card per section of the server's answer. */
@Composable
fun IntelOverview(st: IntelState) {
    val data = st.data
    // The last answer fades while a newer one loads.
    val dim = animateFloatAsState(if (st.loading && data != null) 0.45f else 1f, label = "intelOverviewDim")
    val dimmed = Modifier.graphicsLayer { alpha = dim.value }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Ds.space.m),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
    ) {
        item("filters") { FilterBarCellContent(st)() }
        item("summary") { SummaryItem(st, data)(this) }
        if (data == null) {
            item("loading") { ErrorOrLoadingItem(st)(this) }
            return@LazyColumn
        }
        if (st.error != null) item("error") { ErrorRetryItem(st)(this) }
        val sum = jo(data, "summary")
        val base = jo(data, "baseline") ?: JsonObject(emptyMap())
        if (sum == null || (jd(sum, "total") ?: 0.0) <= 0.0) {
            item("empty") { IntelOverviewEmpty(st).invoke(this) }
            return@LazyColumn
        }
        item("kpi") { IntelOverviewKpi(dimmed, sum, base).invoke(this) }
        item("findings") { IntelOverviewFindings(dimmed, data).invoke(this) }
        item("hist") { IntelOverviewHistograms(dimmed, st).invoke(this) }
        item("difficulty") { DifficultyItem(dimmed, sum, base)(this) }
        item("topics") { TopicsItem(dimmed, data, st)(this) }
        jo(data, "drill")?.let { dd -> item("drill") { DrilldownItem(dimmed, dd, st)(this) } }
        item("trend") { IntelOverviewTrend(dimmed, data).invoke(this) }
        item("hot") { HotListItem(dimmed, data)(this) }
        item("compare") { CompareItem(dimmed, data, st.filters)(this) }
        item("plan") { PlanItem(dimmed, data, st)(this) }
        item("reports") { ReportsItem(dimmed, data)(this) }
        item("end", content = ComposableSingletonsIntelUiKt.lambda_2)
    }
}

/** The summary line above the cards: how many questions, for whom, over which window. */
internal fun summaryLine(el: JsonElement, st: IntelState): String {
    val sum = jo(el, "summary")
    return listOfNotNull(
        "${inum(jd(sum, "total"))} questions",
        js(el, "scopeLabel"),
        js(el, "windowLabel"),
        if (st.filters.anyFilter) "filtered" else null,
    ).joinToString(" · ")
}

/** A titled intel card; [right] sits at the end of the title row, [error] above the content. */
@Composable
fun IntelCard(
    title: String,
    modifier: Modifier = Modifier,
    sub: String? = null,
    right: (@Composable () -> Unit)? = null,
    error: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    DsCard(modifier.fillMaxWidth()) {
        IntelCardContent(title, right, sub) {
            if (error != null) Text(error, color = warn, style = Ds.type.body)
            content()
        }
    }
}

/** A small section heading inside a card. */
@Composable
fun H5(text: String) {
    Text(text, Modifier.padding(top = Ds.space.s), color = textHi, style = Ds.type.label)
}

/** How sure a number is: "high", "medium" or "low"; nothing without a level. */
@Composable
fun ConfBadge(level: String?) {
    if (level == null) return
    val color = when (level) {
        "high" -> up
        "medium" -> warn
        else -> textLo
    }
    DsBadge(text = "$level confidence", color = color)
}

/** One statistic under a chart: the value over its label. */
@Composable
fun Stat3(label: String, value: String) {
    Column {
        Text(value, color = textHi, style = Ds.type.label.merge(dsTabular))
        Text(label, color = textLo, style = Ds.type.caption)
    }
}

/** One tile of the KPI grid, read out as one line. */
@Composable
fun Kpi(label: String, value: String, sub: String?, modifier: Modifier = Modifier) {
    Column(
        modifier.background(line.copy(alpha = 0.35f), Ds.shape.small).padding(Ds.space.s)
            .clearAndSetSemantics { contentDescription = listOfNotNull(label, value, sub).joinToString(": ") },
    ) {
        Text(value, color = textHi, style = Ds.type.title.merge(dsTabular))
        Text(label, color = textLo, style = Ds.type.caption)
        if (sub != null) Text(sub, color = textLo, style = Ds.type.caption.merge(dsTabular))
    }
}

/** The headline numbers of the selection, each against all questions where that compares. */
@Composable
fun KpiGrid(sum: JsonObject, base: JsonObject) {
    val kpis = listOf(
        Triple("Questions", inum(jd(sum, "total")), null),
        Triple("Unsolved", inum(jd(sum, "unsolved")), "${inum(jd(sum, "solved"))} solved"),
        Triple("Times asked", inum(jd(sum, "asks")), null),
        Triple("Median acceptance", pct(jd(sum, "medianAcRate")), "all ${pct(jd(base, "medianAcRate"))}"),
        Triple("Hard", pct(jd(sum, "hardPct")), "all ${pct(jd(base, "hardPct"))}"),
        Triple("Q# > 2000", pct(jd(sum, "pctIdOver2000")), "all ${pct(jd(base, "pctIdOver2000"))}"),
    )
    DsAdaptiveGrid(kpis.size, minCell = 140.dp, maxColumns = 3, spacing = Ds.space.s) { i ->
        val k = kpis[i]
        Kpi(k.first, k.second, k.third, Modifier.fillMaxWidth())
    }
}

/** The plain-language findings the server drew from the selection. */
@Composable
fun FindingsCard(el: JsonElement) {
    val findings = ja(el, "findings").mapNotNull { js(it, "text") ?: jtext(it) }
    if (findings.isEmpty()) return
    IntelCard("What stands out") {
        findings.forEach { Text("• $it", color = textHi, style = Ds.type.body) }
    }
}

/** Easy / medium / hard shares of the selection over those of all questions. */
@Composable
fun DifficultyCard(sum: JsonObject?, base: JsonObject?) {
    if (sum == null) return
    IntelCard("Difficulty mix", sub = "This selection, then all questions.") {
        listOf("This selection" to sum, "All questions" to base).forEach { (label, o) ->
            if (o == null) return@forEach
            Text(label, color = textLo, style = Ds.type.caption)
            IntelStack(jd(o, "easyPct") ?: 0.0, jd(o, "mediumPct") ?: 0.0, jd(o, "hardPct") ?: 0.0)
            Text(
                "Easy ${pct(jd(o, "easyPct"))} · Medium ${pct(jd(o, "mediumPct"))} · Hard ${pct(jd(o, "hardPct"))}",
                color = textLo,
                style = Ds.type.caption.merge(dsTabular),
            )
        }
    }
}

/** The distributions of question number, acceptance and rating, one at a time. */
@Composable
fun IntelHistograms(st: IntelState) {
    LaunchedEffect(st.filters) { st.ensurePoints() }
    val key = rememberSaveable { mutableStateOf("id") }
    val cfg = IntelHists[key.value] ?: return
    IntelCard(cfg.title, sub = cfg.note) {
        DsChipFlow {
            IntelHists.forEach { (k, c) -> DsChip(c.title, key.value == k, { key.value = k }) }
        }
        val err = st.pointsError
        when {
            err != null -> DsError(err, onRetry = { st.ensurePoints() })
            st.points == null -> DsShimmer(lines = 4)
            else -> HistCard(key.value, cfg, st)
        }
    }
}

/** One histogram with its sliders; the selection's points against all companies' points. */
@Composable
fun HistCard(key: String, cfg: HistCfg, st: IntelState) {
    val bin = remember(cfg) { mutableFloatStateOf(cfg.defBin.toFloat()) }
    val smooth = remember { mutableFloatStateOf(1f) }
    val bars = remember { mutableStateOf(true) }
    val curve = remember { mutableStateOf(true) }
    val normal = remember { mutableStateOf(false) }
    val showBase = remember { mutableStateOf(true) }
    val binV = bin.floatValue.toDouble()
    val smoothV = smooth.floatValue.toDouble()
    val useEnc = st.filters.weigh == "enc"
    val fmt: (Double) -> String = { v -> fnum(v, cfg.digits) + cfg.unit }
    val points = st.points
    val sel = remember(points, key) { parsePoints(jo(points, "points")?.get(key)) }
    val basePts = remember(points, key) { parsePoints(jo(points, "baseline")?.get(key)) }
    val m = remember(sel, binV, smoothV, useEnc) { histSelModel(cfg, binV, smoothV, sel, useEnc) }
    val baseM = remember(basePts, binV, smoothV, useEnc) {
        derivedStateOf { if (basePts.isEmpty()) null else histBaseModel(cfg, binV, smoothV, basePts, useEnc) }
    }
    HistCardBody(bin, fmt, binV, cfg, smooth, smoothV, m, useEnc, bars, curve, normal, showBase, baseM)()
}

/** How the mix moved between the older and the recent reports. */
@Composable
fun TrendCard(tr: JsonObject?) {
    if (tr == null) return
    val all = rememberSaveable { mutableStateOf(false) }
    IntelCard("What changed lately", sub = "Recently reported questions against older ones. ● = a real difference, not noise.") {
        TrendCardContent(tr, ja(tr, "buckets"), all)
    }
}

/** The topics of the selection by share, tapping one shows its clusters. */
@Composable
fun TopicsCard(el: JsonElement?, st: IntelState) {
    val enc = st.filters.weigh == "enc"
    val share = if (enc) "shareEnc" else "shareQ"
    val lift = if (enc) "liftEnc" else "liftQ"
    val baseK = if (enc) "baseShareEnc" else "baseShareQ"
    val sorted = remember(el, share) { ja(el, "topics").sortedByDescending { jd(it, share) ?: 0.0 } }
    if (sorted.isEmpty()) return
    val maxS = max(1.0, sorted.maxOf { jd(it, share) ?: 0.0 })
    val showAll = rememberSaveable { mutableStateOf(false) }
    IntelCard("Topics", sub = "Share of questions, lift against all companies, trend, and how many you solved. Tap a topic for its clusters.") {
        TopicsCardLambda(sorted, showAll, lift, st, share, maxS, baseK)
    }
}

/** The clusters of the focused topic. */
@Composable
fun DrilldownCard(dd: JsonObject?, st: IntelState) {
    if (dd == null) return
    val clusters = ja(dd, "clusters")
    val all = rememberSaveable { mutableStateOf(false) }
    val maxEnc = max(1.0, clusters.maxOfOrNull { jd(it, "enc") ?: 0.0 } ?: 1.0)
    IntelCard(
        "Clusters in ${prettySlug(st.filters.focusTopic ?: js(dd, "topic").orEmpty())}",
        right = { DrilldownCardClose(st)() },
    ) {
        DrilldownCardClusters(clusters, all, maxEnc)()
    }
}

/** The questions asked most often in the selection. */
@Composable
fun HotListCard(el: JsonElement?) {
    val qs = ja(el, "questions")
    if (qs.isEmpty()) return
    val all = rememberSaveable { mutableStateOf(false) }
    IntelCard("Most asked", sub = "Questions of the selection, the most reported first.") {
        qs.take(if (all.value) qs.size else 15).forEach { q ->
            QuestionRow(q, listOfNotNull(jd(q, "asks")?.let { "${inum(it)} asks" }, jd(q, "acRate")?.let { "${fnum(it, 1)}% acc" }).joinToString(" · "))
        }
        if (qs.size > 15) {
            DsButton(if (all.value) "Show top 15" else "Show all ${qs.size}", { all.value = !all.value }, Modifier.fillMaxWidth(), DsButtonStyle.Ghost)
        }
    }
}

/** The picked companies side by side, by times asked or by questions as the weighing says. */
@Composable
fun CompareCard(el: JsonElement?, weigh: String) {
    val rows = ja(el, "compare")
    if (rows.size < 2) return
    val k = if (weigh == "enc") "enc" else "q"
    val top = max(1.0, rows.maxOf { jd(it, k) ?: 0.0 })
    IntelCard("Companies compared") {
        rows.forEach { c ->
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                Text(companyLabel(js(c, "slug") ?: js(c, "name").orEmpty()), Modifier.weight(1f), color = textHi, style = Ds.type.body)
                Text(inum(jd(c, k)), color = textLo, style = Ds.type.label.merge(dsTabular))
            }
            IntelBar(value = (jd(c, k) ?: 0.0) / top)
            IntelStack(jd(c, "easy") ?: 0.0, jd(c, "medium") ?: 0.0, jd(c, "hard") ?: 0.0, barHeight = 6.dp)
        }
    }
}

/** The day-by-day plan over the selection's unsolved questions. */
@Composable
fun PlanCard(plan: JsonObject?, st: IntelState) {
    if (plan == null) return
    val f = st.filters
    val daysTxt = remember { mutableStateOf(f.days.toString()) }
    val perTxt = remember { mutableStateOf(f.perDay.toString()) }
    IntelCard("Study plan", sub = "Unsolved questions of the selection, spread over the days you have.") {
        PlanCardLambda3(ja(plan, "days"), daysTxt, f, st, perTxt).invoke(this)
    }
}

/** The latest interview reports behind the numbers. */
@Composable
fun ReportsCard(rp: JsonObject?) {
    if (rp == null) return
    val uri = LocalUriHandler.current
    IntelCard("Interview reports", sub = jd(rp, "total")?.let { "${inum(it)} reports in the selection" }) {
        ReportsCardLambda(rp, uri)
    }
}

/** One question: number and title, difficulty, solved mark and [meta]; a tap opens it. */
@Composable
fun QuestionRow(q: JsonElement, meta: String? = null) {
    val uri = LocalUriHandler.current
    val slug = js(q, "slug") ?: js(q, "titleSlug")
    val title = js(q, "title") ?: prettySlug(slug.orEmpty())
    val solved = jb(q, "solved")
    var mod = Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch)
    if (slug != null) mod = mod.dsPressable(onClick = { uri.openUri(problemUrl(slug)) }, shape = Ds.shape.small, label = "Open question")
    Row(
        mod.padding(vertical = Ds.space.xs).semantics(mergeDescendants = true) {
            if (solved) contentDescription = "$title, solved"
        },
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(
                listOfNotNull(js(q, "id")?.let { "$it." }, title).joinToString(" "),
                color = textHi,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = Ds.type.body,
            )
            if (!meta.isNullOrEmpty()) Text(meta, color = textLo, style = Ds.type.caption.merge(dsTabular))
        }
        js(q, "difficulty")?.let { d ->
            Text(d, color = when (d.lowercase()) { "easy" -> up; "hard" -> down; else -> warn }, style = Ds.type.caption)
        }
        if (solved) Text("✓", color = up, style = Ds.type.label)
    }
}

/**
 * The filter bar: company search and picks, and (unless [compact]) recency, status, difficulty,
 * weighing, the question-number / acceptance / topic filters, reset and copying the report.
 */
@Composable
fun IntelFilterBar(st: IntelState, compact: Boolean) {
    val f = st.filters
    val names = remember(st.allCompanies) {
        st.allCompanies.mapNotNull { c -> js(c, "slug")?.let { it to (js(c, "name") ?: it) } }.toMap()
    }
    val query = rememberSaveable { mutableStateOf("") }
    val topicQuery = rememberSaveable { mutableStateOf("") }
    val more = rememberSaveable { mutableStateOf(false) }
    val copied = remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current
    LaunchedEffect(copied.value) { intelFilterBarCopiedEffect(copied) }
    DsCard(Modifier.fillMaxWidth()) {
        DsField(query.value, { query.value = it }, Modifier.fillMaxWidth(), placeholder = "Find a company", singleLine = true)
        val q = query.value.trim()
        if (q.length >= 2) {
            val hits = st.allCompanies.filter { c ->
                (js(c, "name") ?: "").contains(q, ignoreCase = true) || (js(c, "slug") ?: "").contains(q, ignoreCase = true)
            }.take(8)
            if (hits.isEmpty()) Note("No company matches \"$q\".")
            else DsChipFlow { IntelFilterBarHitsLambda(hits, st, query)() }
        }
        DsChipFlow {
            IntelFilterBarChips(st, f, names)
            IntelFilterBarCompaniesLambda(names, f, st)()
        }
        if (compact) return@DsCard
        FilterChips(listOf("" to "All time", "30d" to "30 days", "90d" to "90 days", "1y" to "1 year"), f.recency) { v ->
            st.update(true) { it.copy(recency = v) }
        }
        FilterChips(listOf("" to "Solved or not", "unsolved" to "Unsolved", "solved" to "Solved"), f.status) { v ->
            st.update(true) { it.copy(status = v) }
        }
        DsChipFlow {
            listOf("Easy", "Medium", "Hard").forEach { d ->
                DsChip(d, d in f.diffs, {
                    st.update(true) { it.copy(diffs = if (d in it.diffs) it.diffs - d else it.diffs + d) }
                })
            }
        }
        FilterChips(listOf("enc" to "By times asked", "q" to "Each question once"), f.weigh) { v -> st.setWeigh(v) }
        DsButton(if (more.value) "Fewer filters" else "More filters", { more.value = !more.value }, Modifier.fillMaxWidth(), DsButtonStyle.Ghost)
        if (more.value) IntelFilterBarTopicsLambda(f, topicQuery, st)()
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            if (f.anyFilter) {
                DsButton("Reset", { st.reset(); query.value = ""; topicQuery.value = "" }, Modifier.weight(1f), DsButtonStyle.Ghost)
            }
            DsButton(
                if (copied.value) "Copied" else "Copy report",
                {
                    clipboard.setText(AnnotatedString(intelReportMarkdown(st.data)))
                    copied.value = true
                },
                Modifier.weight(1f),
                DsButtonStyle.Tonal,
                enabled = st.data != null,
            )
        }
    }
}

/** One row of single-choice chips over (value, label) pairs. */
@Composable
private fun FilterChips(options: List<Pair<String, String>>, selected: String, onPick: (String) -> Unit) {
    DsChipFlow {
        options.forEach { (v, label) -> DsChip(label, v == selected, { onPick(v) }) }
    }
}
