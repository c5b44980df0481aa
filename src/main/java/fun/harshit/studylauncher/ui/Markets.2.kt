package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.MarketRelay
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.PlotRange
import `fun`.harshit.studylauncher.data.ServerIndicators
import `fun`.harshit.studylauncher.data.SrvResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

val CHART_TYPES = listOf("Candles", "Hollow", "Heikin Ashi", "OHLC", "Line", "Area")

@Composable
private fun ChartPanel(slot: Int, toolbarExtra: @Composable () -> Unit) {
    val store = Graph.store
    // Panels after the first keep their settings under their own key suffix.
    val suffix = if (slot == 0) "" else "_$slot"
    // A stored market is used only if it is still in Markets.MARKETS. Otherwise slot 0 falls back
    // to Binance and later slots take MARKETS[(slot + 3) % size], so slot 1 gets index 4 modulo
    // the list size.
    var market by remember {
        mutableStateOf(
            store.kvGet("mk_market$suffix")?.takeIf { it in Markets.MARKETS }
                ?: if (slot == 0) "Binance" else Markets.MARKETS[(slot + 3) % Markets.MARKETS.size]
        )
    }
    // The saved interval is keyed by market and slot, and it must be one the market offers. The
    // default is the second interval, or the only one when the list has a single entry.
    var interval by remember {
        mutableStateOf(
            store.kvGet("mk_int_$market$suffix")?.takeIf { it in Markets.intervals(market) }
                ?: Markets.intervals(market)[minOf(1, Markets.intervals(market).lastIndex)]
        )
    }
    var symbol by remember {
        // This throws if the market has no PRESETS entry.
        mutableStateOf(store.kvGet("mk_sym_$market$suffix") ?: Markets.PRESETS[market]!!.first())
    }
    var custom by remember { mutableStateOf(emptyList<String>()) }
    var query by remember { mutableStateOf("") }
    var data by remember { mutableStateOf<MarketData?>(null) }
    var dataB by remember { mutableStateOf<MarketData?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var sel by remember { mutableStateOf<Int?>(null) }
    var loadedKey by remember { mutableStateOf("") }
    var insts by remember {
        // Only the first panel starts with the ema/21 and rsi/14 indicators. The other panels
        // start with none.
        mutableStateOf(Inst.decodeAll(store.kvGet("mk_insts$suffix") ?: if (slot == 0) "ema/21;rsi/14" else ""))
    }
    var showTypeMenu by remember { mutableStateOf(false) }
    var showIndicators by remember { mutableStateOf(false) }
    var showAlerts by remember { mutableStateOf(false) }
    var spreadWith by remember { mutableStateOf<String?>(null) }
    var live by remember { mutableStateOf<Double?>(null) }
    var chartType by remember {
        mutableStateOf(store.kvGet("mk_ctype$suffix")?.takeIf { it in CHART_TYPES } ?: "Candles")
    }
    var visible by remember { mutableIntStateOf(store.kvGet("mk_vis$suffix")?.toIntOrNull() ?: 90) }
    var shift by remember { mutableIntStateOf(0) }
    var history by remember { mutableStateOf(store.kvGet("mk_hist$suffix") ?: "default") }
    var showRange by remember { mutableStateOf(false) }
    // Number of candles to fetch for the chosen history range.
    val wantN = when (history) {
        "default" -> 500
        "max" -> 20000
        else -> Markets.candlesFor(PlotRange.parse(history) ?: 86400000L, interval)
    }
    var flow by remember { mutableStateOf(store.kvGet("mk_flow$suffix") ?: "off") }
    var reloadTick by remember { mutableIntStateOf(0) }

    LaunchedEffect(market) {
        // Custom symbols are stored per market with no slot suffix, so all panels share them.
        // Blank entries are dropped, which turns an empty stored value into an empty list.
        custom = store.kvGet("mk_custom_$market").orEmpty().split(',').filter { !it.isBlank() }
    }

    val bus by RefreshBus.tick.collectAsState()
    LaunchedWhileStarted(market, symbol, interval, spreadWith, wantN, reloadTick, bus) {
        // If market, symbol, interval or candle count changed, the old candles, selection and
        // scroll are cleared so they never show under the new key. Spread data is not part of the
        // key and is reset on every restart.
        val key = "$market|$symbol|$interval|$wantN"
        if (loadedKey != key) {
            data = null
            sel = null
            shift = 0
        }
        dataB = null
        // A refresh tick on an already loaded chart only tops up the newest candles.
        if (bus > 0 && loadedKey == key && data != null) {
            runCatching {
                data = Markets.mergeTail(data, Markets.load(market, symbol, interval))
                error = null
            }
        }
        if (market == "Binance" || market == "Binance Perp") {
            live = null
            if (loadedKey == key && data != null) {
                runCatching {
                    data = Markets.mergeTail(data, Markets.load(market, symbol, interval))
                    error = null
                }
            } else {
                // The full load runs in a child coroutine so the stream below subscribes without
                // waiting for it. loadedKey is set only on success, so a failed load is retried in
                // full next time.
                launch {
                    try {
                        data = Markets.load(market, symbol, interval, wantN)
                        error = null
                        loadedKey = key
                    } catch (e: Exception) {
                        // Cancellation is rethrown so a key change can still stop this effect.
                        if (e is CancellationException) throw e
                        error = e.message ?: "Couldn't load"
                    }
                }
            }
            spreadWith?.let { other ->
                runCatching { dataB = Markets.load(market, other, interval, wantN) }
            }
            // Binance Perp at 1s relies on the trade stream alone, with no polling loop.
            if (market != "Binance Perp" || interval != "1s") {
                launch {
                    while (true) {
                        delay(Markets.refreshMs(market, interval))
                        runCatching { data = Markets.mergeTail(data, Markets.load(market, symbol, interval)) }
                        spreadWith?.let { other ->
                            runCatching { dataB = Markets.mergeTail(dataB, Markets.load(market, other, interval)) }
                        }
                    }
                }
            }
            val sym = symbol.lowercase(Locale.ROOT)
            // One-second charts are built from individual trades instead of klines.
            val trades = interval == "1s"
            val streams = (if (market == "Binance Perp") listOf(MarketRelay.markPrice(sym)) else emptyList()) +
                listOf(
                    if (trades) MarketRelay.aggTrade(sym) else MarketRelay.kline(sym, interval),
                    MarketRelay.bookTicker(sym)
                )
            var lastMsg: Any? = null
            var lastMsgAt = 0L
            // Stream messages are applied to a private running copy. Throttling the published data
            // then never drops an update from that copy.
            var base = data
            var lastPushAt = 0L
            Markets.streamForever(market, streams).collect { msg ->
                val now = System.currentTimeMillis()
                // The same message repeated within one second is ignored.
                if (msg == lastMsg && now - lastMsgAt < 1000L) return@collect
                lastMsg = msg
                lastMsgAt = now
                // Messages that applyStream cannot apply yield null and are skipped.
                val next = Markets.applyStream(base, msg, trades) ?: return@collect
                base = next
                live = next.last
                // Throttle chart updates; the live price still follows every message.
                if (now - lastPushAt >= 250L) {
                    data = next
                    error = null
                    lastPushAt = now
                }
            }
        } else {
            while (true) {
                try {
                    val prev = data
                    // The tail is merged only when the candles already held belong to this key.
                    // Otherwise a full wantN fetch is made.
                    val fresh = if (prev != null && loadedKey == key) {
                        Markets.mergeTail(prev, Markets.load(market, symbol, interval))
                    } else {
                        Markets.load(market, symbol, interval, wantN)
                    }
                    val oldLast = prev?.candles?.lastOrNull()
                    val newLast = fresh.candles.lastOrNull()
                    // Only publish when something visible changed.
                    if (prev == null || oldLast == null || newLast == null ||
                        prev.candles.size != fresh.candles.size ||
                        oldLast.t != newLast.t || oldLast.c != newLast.c || oldLast.v != newLast.v ||
                        prev.last != fresh.last || prev.extra != fresh.extra
                    ) {
                        data = fresh
                    }
                    error = null
                    loadedKey = key
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    error = e.message ?: "Couldn't load"
                }
                // The spread series is fetched until one fetch succeeds, then left alone for the
                // rest of this run.
                if (dataB == null) {
                    spreadWith?.let { other ->
                        runCatching { dataB = Markets.load(market, other, interval, wantN) }
                    }
                }
                // The poll period is the market's refresh time multiplied by Power.mult().
                delay(Power.mult() * Markets.refreshMs(market, interval))
            }
        }
    }

    var srv by remember { mutableStateOf<Map<Int, SrvResult>>(emptyMap()) }
    // The effect restarts whenever data or insts change, so the 1200 ms delay drops intermediate
    // updates before any server call is made.
    LaunchedEffect(data, insts) {
        val current = data ?: return@LaunchedEffect
        if (insts.none { it.type.startsWith("srv:") }) {
            srv = emptyMap()
            return@LaunchedEffect
        }
        delay(1200L)
        // A catalog failure is ignored, and compute is still attempted for each indicator.
        runCatching { ServerIndicators.catalog() }
        val out = HashMap<Int, SrvResult>()
        var colorIdx = 0
        insts.forEachIndexed { i, inst ->
            if (inst.type.startsWith("srv:")) {
                // Only server indicators advance the colour index, and they start four entries
                // into the palette. The first one gets PALETTE[4 % size].
                val color = Indicators.PALETTE[(colorIdx++ + 4) % Indicators.PALETTE.size]
                // Results are keyed by the indicator's position in insts. Indicators that fail
                // have no entry.
                runCatching { ServerIndicators.compute(inst, current.candles, color) }.getOrNull()?.let { out[i] = it }
            }
        }
        srv = out
    }

    val unfolded = rememberDsWindow().isUnfolded
    var showPicker by remember { mutableStateOf(false) }
    var expanded by remember { mutableStateOf(false) }
    var showInfo by remember { mutableStateOf(false) }
    // The watchlist is read again when the market changes or the picker opens or closes.
    val watched = remember(market, showPicker) {
        MarketBoard.watchlist().filter { it.first == market }.map { it.second }
    }
    val symbols = ChartPick.merge(watched, Markets.PRESETS[market]!!, custom)

    Panel(Modifier.dsSize(), height = Dp.Unspecified, grow = true) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(market, Modifier.clickable { showPicker = true })
                Text(" $symbol · $interval", Modifier.clickable { showPicker = true })
                Spacer(Modifier.weight(1f))
                toolbarExtra()
            }
            error?.let { Text(it) }
        }
    }

    if (showInfo) {
        val note = data?.note ?: Markets.note(market)
        DsDialog(
            "About this data", { showInfo = false }, "Done", { showInfo = false }, null,
            note + "\n\nTap a candle for its numbers. Data is for information, not advice."
        )
    }

    if (showPicker) {
        SymbolPickerSheet(
            market,
            symbols,
            symbol,
            { market = it },
            { sym -> MarketBoard.watchlist().any { it.first == market && it.second == sym } },
            { sym ->
                symbol = sym
                store.kvSet("mk_sym_$market$suffix", sym)
                // Picking a symbol drops any spread, because the spread partner belonged to the
                // previous symbol.
                spreadWith = null
                showPicker = false
            },
            { sym ->
                custom = (custom + sym).distinct()
                store.kvSet("mk_custom_$market", custom.joinToString(","))
                symbol = sym
                store.kvSet("mk_sym_$market$suffix", sym)
                showPicker = false
            },
            { showPicker = false }
        )
    }

    if (showRange) {
        var rangeText by remember {
            // The presets "default" and "max" show as an empty field.
            mutableStateOf(if (history in listOf("default", "max")) "" else history)
        }
        DsDialog(
            "How far back?", { showRange = false }, "Load", {
                // Submitting a blank field resets the range to "default".
                history = rangeText.trim().ifEmpty { "default" }
                store.kvSet("mk_hist$suffix", history)
                showRange = false
            },
            content = {
                OutlinedTextField(rangeText, { rangeText = it }, singleLine = true)
            }
        )
    }

    if (showAlerts) {
        // Without data, the alerts dialog gets no candles and a last price of 0.0.
        MarketAlertsDialog(market, symbol, interval, data?.candles ?: emptyList(), data?.last ?: 0.0) {
            showAlerts = false
        }
    }

    if (showIndicators) {
        IndicatorManager(
            insts,
            {
                insts = it
                store.kvSet("mk_insts$suffix", Inst.encodeAll(it))
            },
            { showIndicators = false }
        )
    }
}
