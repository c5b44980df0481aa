package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import java.util.Locale

/** A metric read from a backtest reply; anything that is not a number reads as NaN. */
internal fun num(e: JsonElement?): Double = (e as? JsonPrimitive)?.doubleOrNull ?: Double.NaN

/** A backtest number with two decimals; NaN and infinities show as a dash. */
internal fun fmt(v: Double): String = if (v.isFinite()) String.format(Locale.US, "%.2f", v) else "–"

/** One metric cell: keys ending in Pct are percentages, keys ending in X are multiples. */
internal fun show(key: String, v: Double?): String = when {
    v == null -> "–"
    key.endsWith("Pct") -> fmt(v) + "%"
    key.endsWith("X") -> fmt(v) + "x"
    else -> fmt(v)
}

// ----- quick strategies -----

/** The quick strategy kinds: (kind, label). */
internal val KINDS: List<Pair<String, String>> = listOf(
    "sma" to "SMA cross",
    "ema" to "EMA cross",
    "rsi" to "RSI",
    "macd" to "MACD",
)

/** Default parameters of a quick strategy kind, in the order their fields are shown. */
internal fun defaults(kind: String): Map<String, Double> = when (kind) {
    "sma" -> linkedMapOf("fast" to 10.0, "slow" to 30.0)
    "rsi" -> linkedMapOf("len" to 14.0, "buy" to 30.0, "sell" to 70.0)
    "macd" -> linkedMapOf("fast" to 12.0, "slow" to 26.0, "signal" to 9.0)
    else -> linkedMapOf("fast" to 12.0, "slow" to 26.0)
}

/** Field labels of the quick strategy parameters. */
internal val LABEL: Map<String, String> = mapOf(
    "fast" to "Fast",
    "slow" to "Slow",
    "len" to "Length",
    "buy" to "Buy below",
    "sell" to "Sell above",
    "signal" to "Signal",
)

/** One colour per compared run, in run order. */
internal val COLORS: List<Color>
    get() = listOf(violet, info, warn, up)

/** The quick strategy being edited; a blank or unreadable field takes its default. */
internal fun backtestTabCurrent(kind: MutableState<String>, vals: MutableState<Map<String, String>>): BtStrat =
    BtStrat(kind.value, defaults(kind.value).mapValues { (k, d) -> vals.value[k]?.toDoubleOrNull() ?: d })

/** The spec of one quick strategy, as the backtest endpoint takes it. */
private fun stratSpec(s: BtStrat): JsonObject = buildJsonObject {
    put("name", s.name)
    put("kind", s.kind)
    put("params", buildJsonObject { s.p.forEach { (k, v) -> put(k, v) } })
}

/** The spec of a saved strategy, named. */
private fun savedSpec(s: Saved): JsonObject = JsonObject(s.spec + ("name" to JsonPrimitive(s.name)))

/**
 * Runs the backtest: the picked saved strategies when any are picked, else the compare queue when
 * it holds two or more, else the strategy being edited.
 */
internal fun backtestTabRun(
    picked: MutableList<Saved>,
    queue: MutableList<BtStrat>,
    scope: CoroutineScope,
    side: MutableState<String>,
    stop: MutableState<String>,
    saved: MutableState<Boolean>,
    market: MutableState<String>,
    symbol: MutableState<String>,
    interval: MutableState<String>,
    from: MutableState<String>,
    fee: MutableState<String>,
    store: Store,
    busy: MutableState<Boolean>,
    err: MutableState<String>,
    result: MutableState<String>,
    runCount: MutableIntState,
    kind: MutableState<String>,
    vals: MutableState<Map<String, String>>,
) {
    if (busy.value) return
    val specs = when {
        picked.isNotEmpty() -> picked.map { savedSpec(it) }
        queue.size >= 2 -> queue.map { stratSpec(it) }
        else -> listOf(stratSpec(backtestTabCurrent(kind, vals)))
    }
    val body = buildJsonObject {
        put("market", market.value)
        put("symbol", symbol.value.ifBlank { "BTCUSDT" })
        put("interval", interval.value)
        if (from.value.isNotBlank()) put("from", from.value)
        put("to", "now")
        fee.value.toDoubleOrNull()?.let { put("feePct", it) }
        put("side", side.value)
        put("stopLossPct", stop.value.toDoubleOrNull() ?: 0.0)
        put("strategies", JsonArray(specs))
    }
    store.kvPut(SETUP_KEY, "${market.value}|${symbol.value}|${interval.value}|${from.value}|${fee.value}|${side.value}|${stop.value}")
    busy.value = true
    err.value = ""
    scope.launch {
        try {
            val reply = Graph.api.post("/actions/markets/backtest", body)
            if (parseBtResult(reply.toString()) == null) {
                // A reply without runs says why in its error field, when it says anything.
                err.value = ((reply as? JsonObject)?.get("error") as? JsonPrimitive)?.content ?: "The server sent no result."
            } else {
                result.value = reply.toString()
                saved.value = false
                runCount.intValue++
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            err.value = e.message ?: e.toString()
        } finally {
            busy.value = false
        }
    }
}

/** The retry of the error banner runs the same backtest again. */
internal fun runBacktestAction(
    picked: MutableList<Saved>, queue: MutableList<BtStrat>, scope: CoroutineScope, side: MutableState<String>,
    stop: MutableState<String>, saved: MutableState<Boolean>, market: MutableState<String>, symbol: MutableState<String>,
    interval: MutableState<String>, from: MutableState<String>, fee: MutableState<String>, store: Store,
    busy: MutableState<Boolean>, err: MutableState<String>, result: MutableState<String>, runCount: MutableIntState,
    kind: MutableState<String>, vals: MutableState<Map<String, String>>,
) = backtestTabRun(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals)

/** Row labels of the metrics a backtest reports; other keys show as sent. */
private val METRIC_LABELS = mapOf(
    "returnX" to "Total return",
    "totalReturnPct" to "Return",
    "cagrPct" to "Per year",
    "maxDrawdownPct" to "Worst drop",
    "sharpe" to "Sharpe",
    "sortino" to "Sortino",
    "trades" to "Trades",
    "winRatePct" to "Trades won",
    "profitFactor" to "Profit factor",
    "exposurePct" to "Time in market",
)

private const val SETUP_KEY = "backtest_setup"
private const val SAVED_KEY = "backtest_saved"

// ----- reply -----

/** [t, v] points of a curve, each value divided by the first so the curve starts at 1x. */
private fun curveOf(e: JsonElement?): List<Pair<Double, Double>> {
    val pts = (e as? JsonArray)?.mapNotNull { p ->
        val a = p as? JsonArray ?: return@mapNotNull null
        val t = num(a.getOrNull(0)); val v = num(a.getOrNull(1))
        if (t.isNaN() || v.isNaN()) null else t to v
    } ?: return emptyList()
    val first = pts.firstOrNull()?.second?.takeIf { it != 0.0 } ?: return pts
    return pts.map { it.first to it.second / first }
}

/** Reads a backtest reply; null when it holds no run. */
internal fun parseBtResult(text: String): BtResult? {
    val root = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject ?: return null
    val runs = (root["runs"] as? JsonArray)?.mapNotNull { it as? JsonObject }
        ?: listOfNotNull(root.takeIf { it["metrics"] is JsonObject })
    if (runs.isEmpty()) return null
    val names = runs.mapIndexed { i, r -> (r["name"] as? JsonPrimitive)?.content ?: "Run ${i + 1}" }
    val metrics = runs.map { r ->
        (r["metrics"] as? JsonObject)?.mapNotNull { (k, v) -> num(v).takeIf { !it.isNaN() }?.let { k to it } }?.toMap() ?: emptyMap()
    }
    val read = runs.map { (it["read"] as? JsonObject) ?: JsonObject(emptyMap()) }
    val curves = runs.map { curveOf(it["curve"] ?: it["equity"]) }
    val bh = curveOf((root["buyHold"] as? JsonObject)?.get("curve"))
    val trades = (runs[0]["trades"] as? JsonArray)?.mapNotNull { t ->
        val o = t as? JsonObject ?: return@mapNotNull null
        Triple(num(o["tEntry"]), num(o["tExit"]), num(o["pnlPct"]))
    } ?: emptyList()
    return BtResult(runs, names, metrics, read, curves, bh, root["comparison"] as? JsonObject, root["glossary"] as? JsonObject, trades)
}

/** Index of the run with the highest total return, 0 when none reports one. */
internal fun leaderIdx(r: BtResult): Int =
    r.metrics.indices.maxByOrNull { r.metrics[it]["returnX"] ?: Double.NEGATIVE_INFINITY } ?: 0

/** Title and subtitle of a result: the leading run's return, against simply holding. */
internal fun headline(r: BtResult): Pair<String, String> {
    val i = leaderIdx(r)
    val name = r.names.getOrElse(i) { "" }
    val title = if (r.names.size > 1) "$name leads: ${show("returnX", r.metrics.getOrNull(i)?.get("returnX"))}"
    else "$name: ${show("returnX", r.metrics.getOrNull(i)?.get("returnX"))}"
    val hold = r.bh.lastOrNull()?.second
    val sub = if (hold != null) "Holding would have made ${fmt(hold)}x" else "${r.names.size} run(s)"
    return title to sub
}

// ----- setup pieces -----

/** Run, compare and clear buttons of the setup. */
@Composable
internal fun ChipsContent(
    queue: MutableList<BtStrat>, market: MutableState<String>, symbol: MutableState<String>, interval: MutableState<String>,
    from: MutableState<String>, fee: MutableState<String>, store: Store, scope: CoroutineScope, side: MutableState<String>,
    stop: MutableState<String>, kind: MutableState<String>, vals: MutableState<Map<String, String>>, busy: MutableState<Boolean>,
    picked: MutableList<Saved>, saved: MutableState<Boolean>, err: MutableState<String>, result: MutableState<String>,
    runCount: MutableIntState,
) {
    BacktestSetupBlock5(queue, market, symbol, interval, from, fee, store, scope, side, stop, kind, vals, busy, picked, saved, err, result, runCount)()
}

/** Market, costs and stop fields. */
@Composable
internal fun ColumnScope.SectionContent(
    market: MutableState<String>, interval: MutableState<String>, side: MutableState<String>, symbol: MutableState<String>,
    from: MutableState<String>, fee: MutableState<String>, stop: MutableState<String>,
) {
    BacktestSetupFields(market, interval, side, symbol, from, fee, stop)(this)
}

/** Market, interval and side pickers. */
@Composable
internal fun RowScope.BacktestSetupChipRow(market: MutableState<String>, interval: MutableState<String>, side: MutableState<String>) {
    BacktestSetupBlock7_1(market, interval, side)(this)
}

/** Placeholder shown while a backtest runs. */
@Composable
internal fun BacktestLambdaContent() {
    DsShimmer(lines = 3)
}

/** The error banner, with a retry. */
@Composable
internal fun AnimatedVisibilityScope.ResultContent(
    market: MutableState<String>, symbol: MutableState<String>, interval: MutableState<String>, from: MutableState<String>,
    fee: MutableState<String>, store: Store, scope: CoroutineScope, side: MutableState<String>, stop: MutableState<String>,
    kind: MutableState<String>, vals: MutableState<Map<String, String>>, err: MutableState<String>, picked: MutableList<Saved>,
    queue: MutableList<BtStrat>, saved: MutableState<Boolean>, busy: MutableState<Boolean>, result: MutableState<String>,
    runCount: MutableIntState,
) {
    BacktestErrorBlock(market, symbol, interval, from, fee, store, scope, side, stop, kind, vals, err, picked, queue, saved, busy, result, runCount)(this)
}

// ----- saved strategies -----

private fun str(o: JsonObject, k: String): String = (o[k] as? JsonPrimitive)?.content ?: ""

private fun mapJson(m: Map<String, String>): JsonObject = JsonObject(m.mapValues { JsonPrimitive(it.value) })

private fun strMap(e: JsonElement?): Map<String, String> =
    (e as? JsonObject)?.mapValues { (it.value as? JsonPrimitive)?.content ?: "" } ?: emptyMap()

private fun nodeJson(n: GNode): JsonObject = buildJsonObject {
    put("id", n.id); put("type", n.type); put("x", n.x); put("y", n.y)
    put("params", mapJson(n.params))
    put("inputs", JsonObject(n.inputs.mapValues { JsonArray(listOf(JsonPrimitive(it.value.first), JsonPrimitive(it.value.second))) }))
}

private fun nodeOf(o: JsonObject): GNode = GNode(
    num(o["id"]).toInt(), str(o, "type"), num(o["x"]).toFloat(), num(o["y"]).toFloat(), strMap(o["params"]),
    (o["inputs"] as? JsonObject)?.mapValues { (_, v) -> val a = v as? JsonArray; num(a?.getOrNull(0)).toInt() to num(a?.getOrNull(1)).toInt() } ?: emptyMap(),
)

private fun operandJson(o: Operand): JsonObject = buildJsonObject {
    put("kind", o.kind); put("name", o.name); put("p", mapJson(o.p)); put("line", o.line)
}

private fun operandFrom(o: JsonObject?): Operand =
    Operand(o?.let { str(it, "kind") } ?: "", o?.let { str(it, "name") } ?: "", strMap(o?.get("p")), num(o?.get("line")).let { if (it.isNaN()) 0 else it.toInt() })

private fun rulesJson(r: RuleSet): JsonObject {
    fun list(l: List<Rule>) = JsonArray(l.map { buildJsonObject { put("l", operandJson(it.l)); put("op", it.op); put("r", operandJson(it.r)) } })
    return buildJsonObject {
        put("entryAll", r.entryAll); put("entry", list(r.entry)); put("exitAll", r.exitAll); put("exit", list(r.exit))
        put("side", r.side); put("stop", r.stop); put("target", r.target)
    }
}

private fun ruleSetOf(o: JsonObject): RuleSet {
    fun list(k: String) = (o[k] as? JsonArray)?.mapNotNull { e ->
        (e as? JsonObject)?.let { Rule(operandFrom(it["l"] as? JsonObject), str(it, "op"), operandFrom(it["r"] as? JsonObject)) }
    } ?: emptyList()
    return RuleSet(str(o, "entryAll") == "true", list("entry"), str(o, "exitAll") == "true", list("exit"), str(o, "side"), str(o, "stop"), str(o, "target"))
}

/** Saved strategies with their spec, and the blocks or rules they were built from. */
private fun loadSaved(store: Store): List<Saved> {
    val arr = runCatching { Json.parseToJsonElement(store.kvGet(SAVED_KEY) ?: "[]") }.getOrNull() as? JsonArray ?: return emptyList()
    return arr.mapNotNull { e ->
        val o = e as? JsonObject ?: return@mapNotNull null
        val name = (o["name"] as? JsonPrimitive)?.content ?: return@mapNotNull null
        val spec = o["spec"] as? JsonObject ?: return@mapNotNull null
        val graph = (o["graph"] as? JsonArray)?.mapNotNull { (it as? JsonObject)?.let(::nodeOf) } ?: emptyList()
        Saved(name, graph, spec, (o["rules"] as? JsonObject)?.let(::ruleSetOf))
    }
}

private fun storeSaved(store: Store, list: List<Saved>) {
    store.kvPut(SAVED_KEY, JsonArray(list.map { s ->
        buildJsonObject {
            put("name", s.name); put("spec", s.spec)
            if (s.graph.isNotEmpty()) put("graph", JsonArray(s.graph.map(::nodeJson)))
            s.rules?.let { put("rules", rulesJson(it)) }
        }
    }).toString())
}

/** Adds or replaces (by name) a saved strategy and keeps the list; a picked copy is replaced too. */
private fun putSaved(store: Store, list: MutableList<Saved>, s: Saved, picked: MutableList<Saved>? = null) {
    val i = list.indexOfFirst { it.name == s.name }
    if (i >= 0) list[i] = s else list.add(s)
    if (picked != null) {
        val j = picked.indexOfFirst { it.name == s.name }
        if (j >= 0) picked[j] = s
    }
    storeSaved(store, list)
}

// ----- tab -----

/** The Backtest tab: the setup, the saved strategies, and the result of the last run. */
@Composable
fun BacktestTab() {
    val store = Graph.store
    val scope = rememberCoroutineScope()
    val setup = remember { (store.kvGet(SETUP_KEY) ?: "").split('|') }
    fun part(i: Int, d: String) = setup.getOrNull(i)?.takeIf { it.isNotBlank() } ?: d
    val kind = remember { mutableStateOf("ema") }
    val vals = remember { mutableStateOf<Map<String, String>>(defaults("ema").mapValues { it.value.toInt().toString() }) }
    val queue = remember { mutableStateListOf<BtStrat>() }
    val picked = remember { mutableStateListOf<Saved>() }
    val savedList = remember { mutableStateListOf<Saved>().also { it.addAll(loadSaved(store)) } }
    val market = remember { mutableStateOf(part(0, "Binance")) }
    val symbol = remember { mutableStateOf(part(1, "BTCUSDT")) }
    val interval = remember { mutableStateOf(part(2, "1d")) }
    val from = remember { mutableStateOf(if (setup.size > 4) setup[3] else "2018-01-01") }
    val fee = remember { mutableStateOf(if (setup.size > 4) setup[4] else "0.1") }
    val side = remember { mutableStateOf(part(5, "long")) }
    val stop = remember { mutableStateOf(part(6, "0")) }
    val busy = remember { mutableStateOf(false) }
    val saved = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf("") }
    val result = remember { mutableStateOf("") }
    val runCount = remember { mutableIntStateOf(0) }
    val logScale = remember { mutableStateOf(true) }
    val open = remember { mutableStateOf<String?>(null) }
    val builder = remember { mutableStateOf<String?>(null) }
    val editing = remember { mutableStateOf<Saved?>(null) }
    val snack = LocalDsSnackbar.current

    val run = { backtestTabRun(picked, queue, scope, side, stop, saved, market, symbol, interval, from, fee, store, busy, err, result, runCount, kind, vals) }
    val save = {
        val strats = when {
            picked.isNotEmpty() -> emptyList()
            queue.size >= 2 -> queue.toList()
            else -> listOf(backtestTabCurrent(kind, vals))
        }
        strats.forEach { cur -> putSaved(store, savedList, Saved(cur.name, emptyList(), JsonObject(stratSpec(cur) - "name"))) }
        saved.value = true
    }

    // The run bar below the tab (new home) drives the same run and save.
    val runLabel = if (picked.isNotEmpty()) "Run ${picked.size} saved" else if (queue.size >= 2) "Compare " + queue.size else "Run"
    SideEffect {
        BacktestBarState.runLabel = runLabel
        BacktestBarState.busy = busy.value
        BacktestBarState.canSave = !saved.value
        BacktestBarState.onRun = run
        BacktestBarState.onSave = save
    }
    DisposableEffect(Unit) {
        BacktestBarState.visible = true
        onDispose { BacktestBarState.visible = false }
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        DsCard {
            SetupContent(kind, vals, queue, market, symbol, interval, from, fee, store, scope, side, stop, busy, picked, saved, err, result, runCount)
        }
        DsCard {
            CardHeader("Saved strategies", subtitle = if (savedList.isEmpty()) "Build one with rules or blocks" else "Tap to pick them for the next run")
            for (s in savedList.toList()) {
                key(s.name) {
                    val on = picked.any { it.name == s.name }
                    DsListRow(
                        title = s.name,
                        subtitle = if (on) "Picked" else null,
                        trailing = if (s.graph.isNotEmpty() || s.rules != null) {
                            {
                                DsButton("Edit", {
                                    editing.value = s
                                    builder.value = if (s.rules != null) "rules" else "blocks"
                                }, style = DsButtonStyle.Ghost)
                            }
                        } else null,
                        onClick = { if (on) picked.removeAll { it.name == s.name } else picked.add(s) },
                    )
                }
            }
            DsChipRow {
                DsChip("New strategy", false, { editing.value = null; builder.value = "rules" })
                DsChip("Advanced builder", false, { editing.value = null; builder.value = "blocks" })
                if (picked.isNotEmpty()) DsChip("Delete picked", false, {
                    val before = savedList.toList()
                    val gone = picked.toList()
                    savedList.removeAll { s -> gone.any { it.name == s.name } }
                    picked.clear()
                    storeSaved(store, savedList)
                    // Undo puts the list back as it was, picks included.
                    snack.undo("Deleted ${gone.size} saved") {
                        savedList.clear(); savedList.addAll(before)
                        picked.clear(); picked.addAll(gone)
                        storeSaved(store, savedList)
                    }
                })
            }
        }
        val parsed = remember(result.value) { parseBtResult(result.value) }
        if (parsed != null) {
            key(runCount.intValue) {
                DsCard {
                    resultBlockContent(
                        parsed, busy, logScale, run,
                        { DsIconButton({ result.value = "" }, "Clear the result", icon = DsIcons.close, tint = textLo) },
                        {
                            parsed.names.forEachIndexed { i, n -> LegendDot(COLORS[i % COLORS.size], n) }
                            if (parsed.bh.isNotEmpty()) LegendDot(textLo, "holding")
                        },
                        { label, k -> Text(label, style = Ds.type.caption, color = textLo) },
                    )()
                }
                DsCard {
                    CardHeader("Every number")
                    val present = parsed.metrics.flatMap { it.keys }.distinct().map { it to (METRIC_LABELS[it] ?: it) }
                    BacktestResultBlockContent(present, parsed, open, parsed.comparison?.get("winners") as? JsonObject)()
                    parsed.comparison?.let { c ->
                        BacktestResultBlock4_1(((c["correlations"] ?: c["correlation"]) as? JsonArray) ?: JsonArray(emptyList()), parsed)(this)
                    }
                }
                AnalysisPanels(parsed)
                if (parsed.trades.isNotEmpty()) {
                    DsCard {
                        CardHeader("Trades of ${parsed.names.firstOrNull().orEmpty()}")
                        BacktestResultBlock5(parsed)(this)
                    }
                }
            }
        }
    }
    BacktestBuilders(builder, editing.value, store, savedList, picked, run)
}

/** Year-by-year returns of each run against holding, when the runs report them. */
@Composable
private fun AnalysisPanels(r: BtResult) {
    val years = r.runs.map { run ->
        val arr = (run["years"] ?: (run["analysis"] as? JsonObject)?.get("years")) as? JsonArray
        arr?.mapNotNull { it as? JsonObject } ?: emptyList()
    }
    val allYears = years.flatten().mapNotNull { (it["year"] as? JsonPrimitive)?.content }.distinct().sorted()
    if (allYears.isEmpty()) return
    DsCard {
        CardHeader("Year by year")
        AnalysisYearsContent(allYears, r, years, Ds.type.secondary.merge(Kit.tabular))()
    }
}

/** The full-screen rule and block builders opened from the saved strategies card. */
@Composable
private fun BacktestBuilders(builder: MutableState<String?>, initial: Saved?, store: Store, savedList: MutableList<Saved>, picked: MutableList<Saved>, run: () -> Unit) {
    val mode = builder.value ?: return
    val close = { builder.value = null }
    Dialog(close, DialogProperties(usePlatformDefaultWidth = false)) {
        when (mode) {
            "rules" -> RuleBuilder(
                close,
                { name, rules, spec -> putSaved(store, savedList, Saved(name, emptyList(), spec, rules), picked) },
                { name, rules, spec ->
                    val s = Saved(name, emptyList(), spec, rules)
                    putSaved(store, savedList, s); picked.clear(); picked.add(s); close(); run()
                },
                initial,
            )
            else -> StrategyBuilder(
                close,
                { name, nodes, spec -> putSaved(store, savedList, Saved(name, nodes, spec), picked) },
                { name, nodes, spec ->
                    val s = Saved(name, nodes, spec)
                    putSaved(store, savedList, s); picked.clear(); picked.add(s); close(); run()
                },
                initial,
            )
        }
    }
}

/** The run bar of the backtest tab: Run, and Save for a result not saved yet. */
@Composable
fun BacktestRunBar(modifier: Modifier = Modifier) {
    val s = BacktestBarState
    if (!s.visible) return
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
        DsButton(if (s.busy) "Running…" else s.runLabel, { s.onRun() }, Modifier.weight(1f), enabled = !s.busy)
        if (s.canSave) DsButton("Save", { s.onSave() }, style = DsButtonStyle.Tonal, enabled = !s.busy)
    }
}
