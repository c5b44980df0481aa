package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperChart
import `fun`.harshit.studylauncher.data.PaperLeg
import `fun`.harshit.studylauncher.data.PaperNotReady
import `fun`.harshit.studylauncher.data.PaperPos
import `fun`.harshit.studylauncher.data.PaperStrategy
import `fun`.harshit.studylauncher.data.PaperTrade
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

// ----- formatting shared by the strategy cards, detail and panels -----

/** Amount with thousands separators and two decimals, e.g. 12,345.60. */
internal fun paperMoney(v: Double): String = String.format(Locale.US, "%,.2f", v)

/** Signed amount: "+12.50" or "-3.00". */
internal fun paperSigned(v: Double): String = (if (v < 0.0) "-" else "+") + paperMoney(abs(v))

/** Signed percent with two decimals, e.g. "+1.25%". */
internal fun paperPct(v: Double): String = String.format(Locale.US, "%+.2f%%", v)

/** Gain colour for a positive amount, loss colour for a negative one, neutral for zero. */
internal fun paperColor(v: Double): Color = if (v > 0.0) up else if (v < 0.0) down else textLo

/** A price with as many decimals as its size needs. */
internal fun paperPx(p: Double): String = when {
    abs(p) >= 1000.0 -> String.format(Locale.US, "%,.1f", p)
    abs(p) >= 1.0 -> String.format(Locale.US, "%.2f", p)
    else -> String.format(Locale.US, "%.5f", p)
}

/** Day and time of an epoch-millisecond stamp. */
internal fun paperTime(t: Long): String = SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date(t))

/** Day of an epoch-millisecond stamp. */
internal fun Long.paperDay(): String = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(this))

/** The traded asset of a pair symbol: BTCUSDT gives BTC. */
internal fun paperBase(sym: String): String {
    val s = sym.uppercase(Locale.ROOT)
    return listOf("USDT", "USDC", "BUSD", "USD", "INR").firstOrNull { s.endsWith(it) && s.length > it.length }
        ?.let { s.removeSuffix(it) } ?: s
}

/** The status as shown in the meta line. */
internal fun statusWord(status: String): String = status.replace('_', ' ')

/** Badge colour of a mode: live stands out, paper is informational. */
internal fun modeColor(mode: String): Color = when (mode) {
    "live" -> warn
    "paper" -> info
    else -> violet
}

/** Colour of a status dot. */
private fun statusColor(status: String): Color = when (status) {
    "running" -> up
    "error" -> down
    "stopped" -> textLo
    else -> warn
}

/** Chip text of a leg: symbol, and role when it has one. */
internal fun legChip(leg: PaperLeg): String = if (leg.role.isBlank()) leg.symbol else leg.symbol + " " + leg.role

/** Leg colour: a long (positive weight) leg in the gain colour, a short one in the loss colour. */
internal fun legColor(leg: PaperLeg): Color = if (leg.weight < 0.0) down else up

/** Banked and open profit of the trades on [symbol]. */
internal fun legStats(trades: List<PaperTrade>, symbol: String): Pair<Double, Double> {
    val mine = trades.filter { it.symbol == symbol }
    return mine.filter { !it.open }.sumOf { it.pnl } to mine.filter { it.open }.sumOf { it.pnl }
}

/** The message a failed live call shows. */
internal fun liveError(e: Exception): String = e.message ?: "Live call failed"

/** A failed go-live step: a server without the live routes goes to [onNotReady], others show their message. */
internal fun fail(onNotReady: () -> Unit, msg: MutableState<String?>, e: Exception) {
    if (e is PaperNotReady) onNotReady() else msg.value = liveError(e)
}

/** Runs one strategy control call with [busy] set, then says [done] and bumps [reload]. */
internal fun runDetail(
    scope: CoroutineScope,
    snack: DsSnack,
    busy: MutableState<Boolean>,
    reload: androidx.compose.runtime.IntState,
    done: String,
    call: suspend () -> Unit,
) {
    scope.launch {
        busy.value = true
        try {
            call()
            snack.say(done)
            (reload as? androidx.compose.runtime.MutableIntState)?.let { it.intValue++ }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            snack.say(e.message ?: "Failed")
        }
        busy.value = false
    }
}

// ----- small pieces -----

@Composable
internal fun StatusDot(status: String) {
    Box(Modifier.size(8.dp).background(statusColor(status), Ds.shape.circle))
}

@Composable
internal fun SmallChip(text: String, color: Color) {
    DsBadge(text = text, color = color)
}

/** One open position: symbol and side, then its profit. */
@Composable
internal fun PosPill(pos: PaperPos) {
    val c = paperColor(pos.uPnl)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsBadge(text = pos.symbol + " " + (if (pos.isLong) "long" else "short"), color = if (pos.isLong) up else down)
        PositionsPanelLambda(pos, c)()
    }
}

/** Execution chip, then one chip per leg when there is more than one. */
@Composable
internal fun RowScope.legChips(strategy: PaperStrategy, legs: List<PaperLeg>) {
    StrategyLegChips(strategy, legs)(this)
}

/** The card's equity sparkline, in the gain colour when it ends above where it starts. */
@Composable
internal fun PaperSpark(values: List<Double>, modifier: Modifier = Modifier) {
    val c = if (values.size >= 2) paperColor(values.last() - values.first()) else textLo
    Spark(values, c, modifier.height(36.dp))
}

@Composable
internal fun AnimatedVisibilityScope.StrategyCardDetails(strategy: PaperStrategy) {
    StrategyStatsContent(strategy)(this)
}

// ----- list -----

/** The strategies list: a mock badge and the error line, then one card per strategy. */
@Composable
internal fun StrategyList(
    st: Paper.State,
    effSel: String?,
    scope: CoroutineScope,
    rects: HashMap<String, Rect>,
    onSel: (PaperStrategy) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        SummaryMockBadge(st)()
        st.error?.let { DsHint(it, color = warn) }
        if (st.loaded && st.items.isEmpty()) Note("No strategies yet")
        st.items.forEach { s ->
            key(s.id) { StrategyCard(s, s.id == effSel, rects, onSel) }
        }
        if (st.loaded && st.items.isNotEmpty()) {
            // refresh on demand
            DsButtonRefresh(scope)
        }
    }
}

@Composable
private fun DsButtonRefresh(scope: CoroutineScope) {
    Chip("Refresh") { scope.launch { Paper.refresh(true) } }
}

/** One strategy card; its bounds are kept in [rects] under the strategy id. */
@Composable
internal fun StrategyCard(
    strategy: PaperStrategy,
    selected: Boolean,
    rects: HashMap<String, Rect>,
    onSel: (PaperStrategy) -> Unit,
) {
    val store = Graph.store
    val foldKey = "paper_fold_" + strategy.id
    val folded = remember(strategy.id) { mutableStateOf(store.kvGet(foldKey) == "1") }
    val chevron = animateFloatAsState(if (folded.value) 180f else 0f, label = "fold")
    // The arrow follows the last step of the sparkline; fewer than two points give none.
    val up = strategy.spark.takeIf { it.size >= 2 }?.let { it.last() >= it[it.size - 2] }
    Panel(
        Modifier.onGloballyPositioned { rects[strategy.id] = it.boundsInRoot() },
        onClick = { onSel(strategy) },
        highlight = selected,
    ) {
        StrategyCardFoldContent(strategy, folded, store, foldKey, chevron, up)
    }
}

// ----- detail -----

/**
 * Detail of strategy [id]: header, figures and controls, the dialogs they open, positions and
 * logs. [inline] is true where it sits beside the list rather than in a sheet.
 */
@Composable
internal fun StrategyDetail(id: String, scope: CoroutineScope, inline: Boolean, onClose: () -> Unit) {
    val st = Paper.state.collectAsState()
    val snack = LocalDsSnackbar.current
    val dialog = remember(id) { mutableStateOf<String?>(null) }
    val busy = remember(id) { mutableStateOf(false) }
    val reload = remember(id) { mutableIntStateOf(0) }
    val capital = remember(id) { mutableStateOf("") }
    val liveOff = remember(id) { mutableStateOf(false) }
    val full = remember(id) { mutableStateOf<PaperStrategy?>(Paper.cachedDetail(id)) }
    LaunchedEffect(id, reload.intValue) {
        try {
            full.value = Paper.detail(id, reload.intValue > 0)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e is PaperNotReady) liveOff.value = true
        }
    }
    val strategy = full.value ?: Paper.byId(id)
    if (strategy == null) {
        Note("This strategy is gone")
        return
    }
    Panel {
        if (inline) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { Chip("Close") { onClose() } }
        }
        StrategyDetailLambda(strategy, dialog, st, liveOff, busy, scope, snack, reload, id, capital)(this)
    }
    EquityPanel(strategy)
    val selTrade = remember(id) { mutableStateOf<String?>(null) }
    TradesPanel(strategy, strategy.trades, selTrade.value) { selTrade.value = if (selTrade.value == it) null else it }
    if (strategy.positions.isNotEmpty()) {
        Panel {
            Text("Open positions", style = Ds.type.heading)
            strategy.positions.forEach { PosPill(it) }
        }
    }
    if (strategy.logs.isNotEmpty()) {
        Panel {
            Text("Logs", style = Ds.type.heading)
            strategy.logs.takeLast(50).forEach { Text(it, style = Ds.type.caption, color = textLo) }
        }
    }
    StrategyDialogs(strategy, dialog, scope, busy, snack, reload, capital, liveOff, onClose)
}

/** Equity over time; with realized and unrealized curves a selector splits the total. */
@Composable
internal fun EquityPanel(s: PaperStrategy) {
    val mode = remember(s.id) { mutableStateOf("total") }
    val sel = remember(s.id) { mutableStateOf<Int?>(null) }
    val split = s.realizedCurve != null && s.unrealizedCurve != null
    val eq = when (mode.value) {
        "real" -> s.realizedCurve
        "unreal" -> s.unrealizedCurve
        else -> s.equitySeries
    }
    // The starting capital line and the backtest only mean something on the total curve.
    val total = mode.value == "total"
    Panel {
        EquityPanelContent(
            split, mode, eq, if (total) s.capital0 else 0.0, s.trades.filter { !it.open }, sel,
            if (total) s.backtest?.equity else null, s,
        )
    }
}

/** The trades card: sort, filter, the first six rows or all of them. */
@Composable
internal fun TradesPanel(s: PaperStrategy, trades: List<PaperTrade>, selTrade: String?, onPick: (String) -> Unit) {
    val sort = remember(s.id) { mutableStateOf("time") }
    val all = remember(s.id) { mutableStateOf(false) }
    val filter = remember(s.id) { mutableStateOf("all") }
    val syms = trades.map { it.symbol }.filter { it.isNotBlank() }.distinct()
    val matching = trades.filter {
        when (filter.value) {
            "all" -> true
            "win" -> it.pnl > 0.0
            "loss" -> it.pnl < 0.0
            else -> it.symbol == filter.value
        }
    }
    val shown = when (sort.value) {
        "best" -> matching.sortedByDescending { it.pnl }
        "worst" -> matching.sortedBy { it.pnl }
        else -> matching.sortedByDescending { maxOf(it.tEntry, it.tExit) }
    }
    val list = if (all.value) shown else shown.take(6)
    Panel { TradesPanelContent(trades, sort, shown, all, filter, syms, list, selTrade, onPick) }
}

/** One trade: side and symbol, entry and exit, and its profit; an open trade shows no exit. */
@Composable
internal fun TradeRow(t: PaperTrade, selected: Boolean, onClick: () -> Unit) {
    val exit = if (t.open) "open" else paperTime(t.tExit) + " @ " + paperPx(t.exit)
    DsListRow(
        title = (if (t.isLong) "Long " else "Short ") + t.symbol,
        subtitle = paperTime(t.tEntry) + " @ " + paperPx(t.entry) + "  \u2192  " + exit,
        trailing = {
            Column(horizontalAlignment = Alignment.End) {
                Text(paperSigned(t.pnl), color = paperColor(t.pnl), style = Ds.type.body.merge(Kit.tabular))
                Text(paperPct(t.pnlPct), color = paperColor(t.pnl), style = Ds.type.caption.merge(Kit.tabular))
            }
        },
        onClick = onClick,
    )
}

/** The confirmations the detail's buttons open, keyed by [dialog]'s value. */
@Composable
private fun StrategyDialogs(
    s: PaperStrategy,
    dialog: MutableState<String?>,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    snack: DsSnack,
    reload: androidx.compose.runtime.MutableIntState,
    capital: MutableState<String>,
    liveOff: MutableState<Boolean>,
    onGone: () -> Unit,
) {
    val close = { dialog.value = null }
    when (dialog.value) {
        "start", "stop" -> {
            val action = dialog.value!!
            DsDialog(
                title = (if (action == "start") "Start " else "Stop ") + s.name + "?",
                onDismiss = close,
                confirmLabel = if (action == "start") "Start" else "Stop",
                onConfirm = {
                    close()
                    runDetail(scope, snack, busy, reload, (if (action == "start") "Started " else "Stopped ") + s.name, StrategyControlCall(s.id, action))
                },
            )
        }
        "reset" -> DsDialog(
            title = "Reset " + s.name + "?",
            onDismiss = close,
            confirmLabel = "Reset",
            onConfirm = {
                close()
                runDetail(scope, snack, busy, reload, "Reset " + s.name, StrategyResetCall(s.id, capital.value.toDoubleOrNull()))
            },
        ) { StrategyCapitalField(capital)(this) }
        "delete" -> DsDialog(
            title = "Delete " + s.name + "?",
            onDismiss = close,
            confirmLabel = "Delete",
            onConfirm = {
                close()
                scope.launch { deleteStrategy(s.id, s, busy, snack, onGone) }
            },
        )
        "kill" -> KillDialog(s, scope, busy, snack, reload, liveOff, close)
        "golive" -> GoLiveDialog(s, scope, busy, reload, liveOff, snack, close)
    }
}

/** Kill switch: the live key (prefilled from this phone's vault) and whether to close positions. */
@Composable
private fun KillDialog(
    s: PaperStrategy,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    snack: DsSnack,
    reload: androidx.compose.runtime.MutableIntState,
    liveOff: MutableState<Boolean>,
    onDismiss: () -> Unit,
) {
    val token = remember { mutableStateOf("") }
    val closePos = remember { mutableStateOf(true) }
    val msg = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(s.id) { Paper.storedToken(s.id)?.let { token.value = it } }
    DsDialog(
        title = "Kill " + s.name + "?",
        onDismiss = onDismiss,
        confirmLabel = "Kill",
        onConfirm = {
            busy.value = true
            scope.launch {
                killStrategy(s, {
                    onDismiss()
                    snack.say("Killed " + s.name)
                    reload.intValue++
                }, { liveOff.value = true; onDismiss() }, token, closePos, msg, busy)
            }
        },
    ) { KillDialogBody(closePos, token, msg) }
}

/** Going live: type the name, then the one-time code the server sends; the live key is shown once. */
@Composable
private fun GoLiveDialog(
    s: PaperStrategy,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    reload: androidx.compose.runtime.MutableIntState,
    liveOff: MutableState<Boolean>,
    snack: DsSnack,
    onDismiss: () -> Unit,
) {
    val step = remember { mutableIntStateOf(0) }
    val typed = remember { mutableStateOf("") }
    val until = remember { androidx.compose.runtime.mutableLongStateOf(0L) }
    val otp = remember { mutableStateOf("") }
    val token = remember { mutableStateOf<String?>(null) }
    val msg = remember { mutableStateOf<String?>(null) }
    val clip = androidx.compose.ui.platform.LocalClipboardManager.current
    val notReady = { liveOff.value = true; onDismiss() }
    DsDialog(
        title = "Go live: " + s.name,
        onDismiss = onDismiss,
        confirmLabel = when (step.intValue) { 0 -> "Send code"; 1 -> "Go live"; else -> "Done" },
        onConfirm = {
            when (step.intValue) {
                0 -> if (typed.value.trim() == s.name && !busy.value) {
                    busy.value = true; msg.value = null
                    scope.launch { goLiveStep1(s, until, step, notReady, msg, busy) }
                }
                1 -> if (otp.value.isNotBlank() && !busy.value) {
                    busy.value = true; msg.value = null
                    scope.launch { goLiveStep2(s, { reload.intValue++ }, otp, token, step, notReady, msg, busy) }
                }
                else -> onDismiss()
            }
        },
    ) { GoLiveConfirmBody(s, step, typed, until, otp, token, msg, clip, snack) }
}

// ----- tab -----

/** The Strategies tab: the list, and the picked strategy's detail beside it (wide) or in a sheet. */
@Composable
fun StrategiesTab() {
    val st = Paper.state.collectAsState()
    val scope = rememberCoroutineScope()
    val selId = remember { mutableStateOf<String?>(null) }
    val rects = remember { HashMap<String, Rect>() }
    val launch = remember { StrategiesTabLaunch() }
    LaunchedEffect(Unit) { launch(this) }
    // A selection whose strategy has left the list counts as none.
    val effSel = selId.value?.takeIf { id -> st.value.items.any { it.id == id } }
    val wide = rememberDsWindow().isUnfolded
    if (wide) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
            Column(Modifier.weight(1f)) { StrategiesTabSelect(effSel, scope, rects, selId, st)() }
            Column(Modifier.weight(1f)) { StrategiesTabDetail(effSel, scope, selId)() }
        }
    } else {
        Column(Modifier.fillMaxWidth()) { StrategiesTabSelect(effSel, scope, rects, selId, st)() }
        val sel = effSel?.let { Paper.byId(it) }
        if (sel != null) {
            val open = remember(sel.id) { mutableStateOf(true) }
            if (open.value) {
                DsSheet(onDismiss = { open.value = false; selId.value = null }) {
                    StrategyDetailContent(sel, scope, open, selId)(this)
                }
            }
        }
    }
}

// ----- trades chart -----

/**
 * Candles of one symbol with the strategy's entries and exits on them. With several symbols and
 * none [fixed], chips switch between them. Tapping a trade hands its id to [onPick].
 */
@Composable
internal fun TradesChartPanel(
    s: PaperStrategy,
    full: PaperStrategy,
    trades: List<PaperTrade>,
    selTrade: String?,
    fixed: String?,
    leg: PaperLeg?,
    compact: Boolean,
    onPick: (String?) -> Unit,
) {
    val syms = full.symbols.ifEmpty { trades.map { it.symbol }.filter { it.isNotBlank() }.distinct() }
    val symbolState = remember { mutableStateOf<String?>(null) }
    val symbol = fixed ?: symbolState.value?.takeIf { it in syms } ?: syms.firstOrNull() ?: ""
    val interval = full.interval.ifBlank { s.interval }.ifBlank { "1h" }
    val span = remember { mutableIntStateOf(200) }
    val back = remember { mutableIntStateOf(0) }
    val retry = remember { mutableIntStateOf(0) }
    val chart = remember(symbol, interval) { mutableStateOf<PaperChart?>(null) }
    val cerr = remember(symbol, interval) { mutableStateOf<String?>(null) }
    val selCandle = remember(symbol) { mutableStateOf<Int?>(null) }
    LaunchedEffect(symbol, interval, retry.intValue) {
        if (symbol.isBlank()) return@LaunchedEffect
        try {
            // A retry forces a fresh load past the cache.
            chart.value = Paper.chart(full, symbol, interval, retry.intValue > 0)
            cerr.value = null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            cerr.value = e.message ?: "Couldn't reach the server"
        }
    }
    val cs = chart.value?.candles ?: emptyList()
    val markers = (chart.value?.trades ?: trades).filter { it.symbol == symbol || it.symbol.isBlank() }
    // Lines the strategy plots on the price pane, one colour each.
    val palette = listOf(violet, warn, info, up)
    val overlays = full.plots.filter { it.pane.isBlank() || it.pane == "price" || it.pane == "main" }
        .mapIndexed { i, p -> p to palette[i % palette.size] }
    // span 0 shows every candle; back counts candles scrolled back from the latest.
    val m = if (span.intValue <= 0) cs.size else minOf(span.intValue, cs.size)
    val to = (cs.size - back.intValue).coerceIn(0, cs.size)
    val from = (to - m).coerceAtLeast(0)
    DsCard {
        TradesChartPanelLambda(
            leg, symbol, interval, trades, syms, fixed, span, back, retry, cs, markers, overlays, from, to,
            selTrade, selCandle, onPick, m, compact, symbolState, chart, cerr,
        )(this)
    }
}
