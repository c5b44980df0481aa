/*
 * Draws market price charts in Compose and keeps them supplied with data. ChartPanel restores one
 * panel's market, symbol, interval, indicators and view settings from the key-value store under a
 * per-slot suffix. Binance markets load through a full fetch, a polling loop and a live stream;
 * other markets load through a polling loop. It also computes server-hosted indicators and passes
 * its state holders to ChartPanelLambda4 and to its dialogs. CandleChart turns taps, pinches,
 * drags and scroll-wheel events into select, zoom and pan callbacks and paints through
 * drawCandleChart, while LiveCandles gives it a zoom and pan window of its own. The top-level
 * read, write, pan, zoom and market helpers act on MutableState holders so that state can be
 * changed outside the composable.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.CoreHelpers
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsSlideContent
import `fun`.harshit.core.ds.Warn
import `fun`.harshit.core.ds.violet as accent
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.candleDown
import `fun`.harshit.core.ds.candleUp
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.line as hairline
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.rememberInWindowUndo
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.Line
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.MarketRelay
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Pane
import `fun`.harshit.studylauncher.data.PlotRange
import `fun`.harshit.studylauncher.data.ServerIndicators
import `fun`.harshit.studylauncher.data.SrvInd
import `fun`.harshit.studylauncher.data.SrvResult
import `fun`.harshit.studylauncher.data.Store
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Width of the right-hand gutter that holds the price labels. Bars only span the width to its
 * left, so the tap mapping, the pan step and drawCandleChart all subtract it before dividing by
 * the bar count.
 */
private const val RIGHT_PAD_DP = 56

/**
 * Candle chart with tap selection, pinch zoom, drag pan and reset gestures.
 *
 * The visible window and the callbacks are read by the gesture handlers through
 * [rememberUpdatedState], so the pointer-input keys stay stable while the window changes.
 */
@Composable
internal fun CandleChart(
    candles: List<Candle>,
    indicators: List<Line>,
    selectedIndex: Int?,
    chartType: String,
    windowStart: Int,
    windowEnd: Int,
    onSelect: (Int) -> Unit,
    onZoom: (Float) -> Unit,
    onPan: (Int) -> Unit,
    onResetView: () -> Unit,
    chartHeight: Dp = 300.dp,
) {
    // One measurer is kept for the life of the chart and is reused for every axis label on each
    // redraw.
    val textMeasurer = rememberTextMeasurer()
    val tickStyle = Ds.type.tick.copy(color = textLo)
    // The bar count is forced to at least 1 because both gesture handlers divide by it. For
    // example, windowStart 10 and windowEnd 10 still give one bar slot instead of a division by
    // zero.
    val vc = windowEnd - windowStart
    val viewCount = if (vc < 1) 1 else vc

    // The pointerInput blocks below are keyed on Unit and start only once, so they read these
    // holders' .value at event time to see the latest window and callbacks.
    val currentCount = rememberUpdatedState(viewCount)
    val currentStart = rememberUpdatedState(windowStart)
    val currentOnZoom = rememberUpdatedState(onZoom)
    val currentOnPan = rememberUpdatedState(onPan)
    val currentOnSelect = rememberUpdatedState(onSelect)
    val currentOnReset = rememberUpdatedState(onResetView)

    // Panning is only possible when fewer bars are shown than there are candles.
    val canPan = viewCount < candles.size

    // The remainder below one bar is carried from one drag event to the next, so slow drags still
    // add up to whole-bar pans.
    val fractionalShift = remember { mutableFloatStateOf(0f) }  // accumulated sub-bar pan px
    // This starts at 1 so the pan step is finite before the first layout. onSizeChanged then
    // replaces it with the real pixel width.
    val chartWidthPx = remember { mutableFloatStateOf(1f) }
    val density = LocalDensity.current.density

    val gestures = Modifier
        .fillMaxWidth()
        .height(chartHeight)
        .onSizeChanged { chartWidthPx.floatValue = it.width.toFloat() }
        .pointerInput(Unit) {
            // A tap is mapped to a bar by dividing its x by the bar width. With a 1056 px canvas,
            // a 168 px gutter (56 dp at density 3) and 90 bars, the step is 9.87 px, so a tap at x
            // = 500 selects windowStart + 50. Taps in the gutter give an index at or past
            // windowEnd, and drawCandleChart draws no guide for that index.
            detectTapGestures { offset ->
                val step = (size.width - RIGHT_PAD_DP.dp.toPx()) / currentCount.value
                // The index is passed on unclamped; onSelect gets whatever bar position the tap
                // maps to.
                currentOnSelect.value(currentStart.value + (offset.x / step).toInt())
            }
        }
        .dsPinchPan(
            { currentOnZoom.value(it) },
            { dx ->
                // Accumulate drag pixels and emit whole-bar pan steps; the right axis gutter
                // is not part of the bar width.
                fractionalShift.floatValue = fractionalShift.floatValue + dx
                // This is the same bar width as the tap mapping, written as dp times density. At
                // density 3 the gutter is 168 px, so a 1056 px chart with 90 bars gives 9.87 px
                // per bar.
                val step = (chartWidthPx.floatValue - RIGHT_PAD_DP * density) / currentCount.value
                // toInt truncates toward zero. A drag total of -15 px at 9.87 px per bar emits -1
                // bar and keeps -5.13 px. A total of 5 px emits nothing yet.
                val bars = (fractionalShift.floatValue / step).toInt()
                if (bars != 0) {
                    currentOnPan.value(bars)
                    // Only the pixels of the emitted bars are removed, so the leftover fraction
                    // counts toward the next step.
                    fractionalShift.floatValue = fractionalShift.floatValue - bars * step
                }
            },
            { currentOnReset.value() },
        )

    // canPan is recomputed on each composition, so the scroll handler is attached or dropped as
    // the window grows past or shrinks below the candle count.
    val scrollPan = if (canPan) {
        Modifier.pointerInput(Unit) {
            // This loop sees every pointer event on the chart but only acts on scroll events. All
            // other event types pass through untouched.
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    if (event.type == PointerEventType.Scroll) {
                        // Only the first change of the event is read. Its vertical scroll amount
                        // gives the direction.
                        val dy = event.changes.first().scrollDelta.y
                        // Each wheel notch pans by a tenth of the visible bars in the direction of
                        // the scroll, and by at least one bar. 90 visible bars pan 9 per notch, 5
                        // visible bars pan 1, and a zero delta has sign 0, so it pans 0.
                        currentOnPan.value(dy.sign.toInt() * (currentCount.value / 10).coerceAtLeast(1))
                    }
                }
            }
        }
    } else {
        Modifier
    }

    // The scroll handler is chained after the tap, pinch and drag handlers on the same canvas.
    Canvas(modifier = gestures.then(scrollPan)) {
        // The raw window is passed on; drawCandleChart clamps it to the candle list itself.
        drawCandleChart(
            windowStart,
            windowEnd,
            chartType,
            viewCount,
            textMeasurer,
            tickStyle,
            candles,
            selectedIndex,
            indicators,
            this,
        )
    }
}

/**
 * Chart style names. Stored styles are checked against this list. drawCandleChart has its own
 * branches for "Line", "Area", "OHLC" and "Hollow" and draws every other name as filled candles,
 * so "Candles" and "Heikin Ashi" look alike there; heikin builds the averaged series.
 */
val CHART_TYPES = listOf("Candles", "Hollow", "Heikin Ashi", "OHLC", "Line", "Area")

/**
 * One chart panel identified by slot. All of its state sits in remembered holders that are filled
 * from the store on first composition; later changes are written back by the callbacks and helpers
 * that change them.
 */
@Composable
fun ChartPanel(slot: Int, toolbarExtra: @Composable () -> Unit) {
    val store = Graph.store
    // Panels after the first keep their settings under their own key suffix.
    val suffix = if (slot == 0) "" else "_$slot"
    // A stored market is used only while Markets.MARKETS still contains it. Otherwise slot 0 gets
    // "Binance" and later slots pick by (slot + 3) modulo the market count; with six markets, slot
    // 1 takes index 4.
    val marketS = remember {
        mutableStateOf(
            store.kvGet("mk_market$suffix")?.takeIf { it in Markets.MARKETS }
                ?: if (slot == 0) "Binance" else Markets.MARKETS[(slot + 3) % Markets.MARKETS.size]
        )
    }
    var market by marketS
    // The interval is stored per market and per slot. The fallback is the market's second
    // interval, or its only one when the list has a single entry. Because remember has no key, a
    // later market change does not rerun this block; pickMarket writes the interval directly.
    val intervalS = remember {
        mutableStateOf(
            store.kvGet("mk_int_$market$suffix")?.takeIf { it in Markets.intervals(market) }
                ?: Markets.intervals(market)[minOf(1, Markets.intervals(market).lastIndex)]
        )
    }
    var interval by intervalS
    val symbolS = remember {
        // Unlike the market, a stored symbol is not checked against the presets. The !! throws if
        // PRESETS has no entry for the market.
        mutableStateOf(store.kvGet("mk_sym_$market$suffix") ?: Markets.PRESETS[market]!!.first())
    }
    var symbol by symbolS
    var custom by remember { mutableStateOf(emptyList<String>()) }
    var query by remember { mutableStateOf("") }
    // data is the main series; dataB holds the second symbol's series when spreadWith is set.
    val dataS = remember { mutableStateOf<MarketData?>(null) }; var data by dataS
    val dataBS = remember { mutableStateOf<MarketData?>(null) }; var dataB by dataBS
    val errorS = remember { mutableStateOf<String?>(null) }; var error by errorS
    val selS = remember { mutableStateOf<Int?>(null) }; var sel by selS
    // This records the market|symbol|interval|count key of the last successful full load. The
    // loader compares it with the current key to choose between a tail top-up and a fresh load.
    var loadedKey by remember { mutableStateOf("") }
    val instsS = remember {
        // Indicator instances are stored as one encoded string per slot. Only the first panel
        // starts with two default instances; other slots start with an empty list.
        mutableStateOf(Inst.decodeAll(store.kvGet("mk_insts$suffix") ?: if (slot == 0) "ema/21;rsi/14" else ""))
    }
    var insts by instsS
    var showTypeMenu by remember { mutableStateOf(false) }
    val showIndicatorsS = remember { mutableStateOf(false) }; var showIndicators by showIndicatorsS
    val showAlertsS = remember { mutableStateOf(false) }; var showAlerts by showAlertsS
    val spreadWithS = remember { mutableStateOf<String?>(null) }; var spreadWith by spreadWithS
    val liveS = remember { mutableStateOf<Markets.LiveTick?>(null) }; var live by liveS
    val chartTypeS = remember {
        mutableStateOf(store.kvGet("mk_ctype$suffix")?.takeIf { it in CHART_TYPES } ?: "Candles")
    }
    var chartType by chartTypeS
    // The visible bar count defaults to 90 and is persisted per slot, as ChartPanelZoom does. An
    // unparsable stored value falls back to 90.
    val visibleS = remember { mutableIntStateOf(store.kvGet("mk_vis$suffix")?.toIntOrNull() ?: 90) }; var visible by visibleS
    // The pan offset is never restored from the store and always starts at 0.
    val shiftS = remember { mutableIntStateOf(0) }; var shift by shiftS
    // History is the text of the chosen range; "default" and "max" are keywords handled in wantN.
    val historyS = remember { mutableStateOf(store.kvGet("mk_hist$suffix") ?: "default") }; var history by historyS
    val showRangeS = remember { mutableStateOf(false) }; var showRange by showRangeS
    // Number of candles to fetch for the chosen history range.
    val wantN = when (history) {
        "default" -> 500
        "max" -> 20000
        else -> Markets.candlesFor(PlotRange.parse(history) ?: 86400000L, interval)
    }
    // The flow setting defaults to "off"; pickMarket forces it back to "off" for markets other
    // than the two Binance ones.
    val flowS = remember { mutableStateOf(store.kvGet("mk_flow$suffix") ?: "off") }; var flow by flowS
    // A counter whose only job is to be a loader key, so raising it asks for a reload.
    val reloadTickS = remember { mutableIntStateOf(0) }; var reloadTick by reloadTickS

    // Custom symbols are shared by all slots of one market, because the key has no slot suffix.
    // The blank filter turns an empty stored string, which split gives as [""], into an empty
    // list.
    LaunchedEffect(market) {
        custom = store.kvGet("mk_custom_$market").orEmpty().split(',').filter { !it.isBlank() }
    }

    // The refresh bus value is both a loader key and a flag: a value above 0 means a refresh tick.
    val bus by RefreshBus.tick.collectAsState()
    // The loader block receives every value that changes which series is shown or how much of it
    // is fetched.
    LaunchedWhileStarted(market, symbol, interval, spreadWith, wantN, reloadTick, bus) {
        // The key leaves out the spread partner and the refresh tick, so changing only those keeps
        // the loaded main series.
        val key = "$market|$symbol|$interval|$wantN"
        // A new key clears the series, the selection and the pan, so candles of the previous
        // symbol or interval are not drawn under the new one.
        if (loadedKey != key) {
            data = null
            sel = null
            shift = 0
        }
        // The second series is cleared on each run and is loaded again below when spreadWith is
        // set.
        dataB = null
        // A refresh tick on an already loaded chart only tops up the newest candles.
        if (bus > 0 && loadedKey == key && data != null) {
            // On a refresh tick only the newest candles are fetched and merged into the series
            // already shown. A failure leaves data and error as they were.
            runCatching {
                data = Markets.mergeTail(data, Markets.load(market, symbol, interval))
                error = null
            }
        }
        // Both Binance markets use a full load, a polling loop and a live stream; all other
        // markets use the polling loop in the else branch.
        if (market == "Binance" || market == "Binance Perp") {
            // The live quote is cleared so that a bid or ask from the previous symbol does not
            // stay on screen.
            live = null
            if (loadedKey == key && data != null) {
                runCatching {
                    data = Markets.mergeTail(data, Markets.load(market, symbol, interval))
                    error = null
                }
            } else {
                // The full load runs in a child coroutine so the stream subscription below starts
                // without waiting for history. loadedKey is set only after success, so a failed
                // load is retried as a full load on the next run.
                launch {
                    try {
                        data = Markets.load(market, symbol, interval, wantN)
                        error = null
                        loadedKey = key
                    } catch (e: Exception) {
                        // Cancellation is rethrown so that a restarted or stopped loader is not
                        // reported as a load error.
                        if (e is CancellationException) throw e
                        error = e.message ?: "Couldn't load"
                    }
                }
            }
            // The spread partner's history is loaded once here, before polling starts. A failure
            // leaves dataB null.
            spreadWith?.let { other ->
                runCatching { dataB = Markets.load(market, other, interval, wantN) }
            }
            // The poll is skipped only for Binance Perp at one-second bars. Spot one-second charts
            // still poll.
            if (market != "Binance Perp" || interval != "1s") {
                launch {
                    while (true) {
                        // The wait comes before each fetch, so the first poll runs one refresh
                        // period after start.
                        delay(Markets.refreshMs(market, interval))
                        runCatching { data = Markets.mergeTail(data, Markets.load(market, symbol, interval)) }
                        spreadWith?.let { other ->
                            runCatching { dataB = Markets.mergeTail(dataB, Markets.load(market, other, interval)) }
                        }
                    }
                }
            }
            // Locale.ROOT keeps locale-specific case rules, such as the Turkish dotless i, out of
            // the stream names.
            val sym = symbol.lowercase(Locale.ROOT)
            // One-second charts are built from individual trades instead of klines.
            val trades = interval == "1s"
            // Perp charts add the mark price stream in front. Every Binance chart then takes
            // trades or klines plus the book ticker, so Binance Perp at 1m subscribes to mark
            // price, the 1m kline and the book ticker.
            val streams = (if (market == "Binance Perp") listOf(MarketRelay.markPrice(sym)) else emptyList()) +
                listOf(
                    if (trades) MarketRelay.aggTrade(sym) else MarketRelay.kline(sym, interval),
                    MarketRelay.bookTicker(sym)
                )
            // These two values drop a message equal to the previous one when it arrives within one
            // second of it.
            var lastMsg: Any? = null
            var lastMsgAt = 0L
            // Stream messages are applied to a private running copy. Throttling the published data
            // then never drops an update from that copy.
            // When data is replaced elsewhere (the full load or a poll merge), the copy restarts
            // from it.
            var base = data
            // pushed is the last object this collector published. It is compared by identity, so
            // any replacement of data by the full load or a poll is detected even when the new
            // object is equal.
            var pushed = data
            var lastPushAt = 0L
            // The collector suspends here for the rest of the block, so nothing after this call in
            // the Binance branch runs while the stream is active.
            Markets.streamForever(market, streams).collect { msg ->
                val now = System.currentTimeMillis()
                if (msg == lastMsg && now - lastMsgAt < 1000L) return@collect
                lastMsg = msg
                lastMsgAt = now
                // Book ticker and mark price frames feed the live quote.
                live = Markets.mergeTick(live, msg.first, msg.second)
                if (data !== pushed) { base = data; pushed = data }
                // Before the first full load completes, base is null, so stream messages only
                // update the live quote.
                val next = base?.let { Markets.applyStream(it, msg, trades) } ?: return@collect
                base = next
                // Throttle chart updates; the live price still follows every message.
                if (now - lastPushAt >= 250L) {
                    data = next
                    pushed = next
                    error = null
                    lastPushAt = now
                }
            }
        } else {
            // For other markets the whole load runs in this loop, one request per period.
            while (true) {
                try {
                    val prev = data
                    // The series is topped up only when the same key already has data; otherwise
                    // the full count is fetched.
                    val fresh = if (prev != null && loadedKey == key) {
                        Markets.mergeTail(prev, Markets.load(market, symbol, interval))
                    } else {
                        Markets.load(market, symbol, interval, wantN)
                    }
                    // The last candles of the old and new series are compared below.
                    val oldLast = prev?.candles?.lastOrNull()
                    val newLast = fresh.candles.lastOrNull()
                    // Only publish when something visible changed.
                    if (prev == null || oldLast == null || newLast == null ||
                        prev.candles.size != fresh.candles.size ||
                        oldLast.t != newLast.t || oldLast.c != newLast.c || oldLast.v != newLast.v ||
                        prev.last != fresh.last || prev.extra != fresh.extra
                    ) {
                        // data is replaced only when the count, the last candle's time, close or
                        // volume, the last price or the extra field differ. An identical poll
                        // result therefore does not trigger a redraw.
                        data = fresh
                    }
                    // loadedKey is set even when nothing was published, so the next round is a
                    // top-up.
                    error = null
                    loadedKey = key
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    error = e.message ?: "Couldn't load"
                }
                // The second series is fetched in each round until one fetch succeeds, and then
                // left alone for the rest of the run.
                if (dataB == null) {
                    spreadWith?.let { other ->
                        runCatching { dataB = Markets.load(market, other, interval, wantN) }
                    }
                }
                // The wait is the market's refresh period for the interval multiplied by
                // Power.mult().
                delay(Power.mult() * Markets.refreshMs(market, interval))
            }
        }
    }

    // Results are keyed by the instance's index in insts, so each result lines up with its entry
    // in the list.
    val srvS = remember { mutableStateOf<Map<Int, SrvResult>>(emptyMap()) }; var srv by srvS
    // The effect restarts whenever insts change. Data changes are handled one at a time after a
    // 1200 ms delay, and changes arriving meanwhile are conflated into the latest value.
    LaunchedEffect(insts) {
        // With no server instances, old results are cleared and the collector never starts.
        if (insts.none { it.type.startsWith("srv:") }) {
            srv = emptyMap()
            return@LaunchedEffect
        }
        // A null series is skipped. The 1200 ms wait is followed by a fresh read, so the
        // computation uses the newest series rather than the value emitted.
        snapshotFlow { data }.collect { d ->
            if (d == null) return@collect
            delay(1200L)
            val current = data ?: return@collect
            // The catalog is requested before computing. A failure here, other than cancellation,
            // does not stop the per-instance computation.
            runCatching { ServerIndicators.catalog() }.onFailure { if (it is CancellationException) throw it }
            val out = HashMap<Int, SrvResult>()
            var colorIdx = 0
            insts.forEachIndexed { i, inst ->
                if (inst.type.startsWith("srv:")) {
                    // Colours count only server instances and start at palette offset 4. The first
                    // server instance takes PALETTE[4 % size] and the second PALETTE[5 % size], so
                    // with eight colours the fifth wraps to index 0.
                    val color = Indicators.PALETTE[(colorIdx++ + 4) % Indicators.PALETTE.size]
                    // A failing instance is simply left out of the map, so the other instances
                    // keep their results.
                    runCatching { ServerIndicators.compute(inst, current.candles, color) }
                        .onFailure { if (it is CancellationException) throw it }
                        .getOrNull()?.let { out[i] = it }
                }
            }
            // The map is replaced in one write, so readers never see a partly filled result set.
            srv = out
        }
    }

    val unfolded = rememberDsWindow().isUnfolded
    val showPickerS = remember { mutableStateOf(false) }; var showPicker by showPickerS
    val expandedS = remember { mutableStateOf(false) }; var expanded by expandedS
    val showInfoS = remember { mutableStateOf(false) }; var showInfo by showInfoS
    // The watchlist is read again whenever the market changes or the picker opens or closes, so
    // symbols watched meanwhile show up in the picker.
    val watched = remember(market, showPicker) {
        MarketBoard.watchlist().filter { it.first == market }.map { it.second }
    }
    // The picker list combines the watched symbols, the market's presets and this market's custom
    // symbols. The !! requires a preset entry for the market.
    val symbols = ChartPick.merge(watched, Markets.PRESETS[market]!!, custom)

    val marketMenuS = remember { mutableStateOf(false) }
    // The state holders themselves, not their values, are passed on, so ChartPanelLambda4 can
    // write panel state through the helper functions below.
    Panel(Modifier.dsSize(), height = Dp.Unspecified, grow = true) {
        Column {
            ChartPanelLambda4(
                store, suffix, marketS, symbolS, showPickerS, showAlertsS, instsS, showIndicatorsS, expandedS, slot,
                toolbarExtra, marketMenuS, intervalS, dataS, dataBS, errorS, spreadWithS, shiftS, flowS, reloadTickS,
                wantN, visibleS, selS, chartTypeS, srvS, unfolded, historyS, liveS, showRangeS, symbols, showInfoS,
            )(this)
        }
    }

    if (showInfo) {
        // The note carried by the loaded data is preferred; the market's generic note is used
        // before any data arrives.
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
            { Markets.label(market, it) },
            { Markets.normalise(market, it) },
            { sym ->
                symbol = sym
                // The chosen symbol is saved per market and slot. The spread partner is dropped so
                // that a pair from the old symbol does not carry over.
                store.kvPut("mk_sym_$market$suffix", sym)
                spreadWith = null
                showPicker = false
            },
            { sym ->
                custom = (custom + sym).distinct()
                // The custom list is saved under the market-wide key shared by every slot.
                store.kvPut("mk_custom_$market", custom.joinToString(","))
                symbol = sym
                store.kvPut("mk_sym_$market$suffix", sym)
                showPicker = false
            },
            { showPicker = false }
        )
    }

    if (showRange) {
        // The text state is remembered inside the if, so it is dropped when the dialog closes and
        // starts again from history on the next open. The "default" and "max" keywords show as an
        // empty field.
        var rangeText by remember {
            mutableStateOf(if (history in listOf("default", "max")) "" else history)
        }
        DsDialog(
            "How far back?", { showRange = false }, "Load", {
                // Blank input falls back to "default". The text is not checked here; text that
                // does not parse becomes one day of candles through wantN.
                history = rangeText.trim().ifEmpty { "default" }
                store.kvPut("mk_hist$suffix", history)
                showRange = false
            },
            content = {
                OutlinedTextField(rangeText, { rangeText = it }, singleLine = true)
            }
        )
    }

    if (showAlerts) {
        // Before any data arrives the dialog gets an empty candle list and a last price of 0.0.
        MarketAlertsDialog(market, symbol, interval, data?.candles ?: emptyList(), data?.last ?: 0.0) {
            showAlerts = false
        }
    }

    if (showIndicators) {
        // Every change is saved at once as the encoded instance list for this slot.
        IndicatorManager(
            insts,
            {
                insts = it
                store.kvPut("mk_insts$suffix", Inst.encodeAll(it))
            },
            { showIndicators = false }
        )
    }
}

/**
 * These accessors each read or assign one state holder and nothing more. A write recomposes
 * whatever reads that holder.
 */
fun setSymbolMenuOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

fun isSymbolMenuOpen(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setIntervalMenuOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun isIntervalMenuOpen(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setCustomMenuOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

/**
 * Clears the flag passed in through setCustomMenuOpen, which does nothing but assign.
 */
private fun closeCustomMenu(state: MutableState<Boolean>): Unit {
    setCustomMenuOpen(state, false)
    return Unit
}

/**
 * Clears the flag passed in through setCustomMenuOpen, which only assigns; the holder passed in is
 * the one that closes.
 */
private fun closeHistoryMenu(state: MutableState<Boolean>): Unit {
    setCustomMenuOpen(state, false)
    return Unit
}

/**
 * The label and normalisation helpers read the market currently in the holder, so they follow a
 * market switch without being rebuilt.
 */
private fun labelSymbol(market: MutableState<String>, symbol: String): String {
    return Markets.label(readMarket(market), symbol)
}

private fun normaliseSymbol(market: MutableState<String>, symbol: String): String {
    return Markets.normalise(readMarket(market), symbol)
}

/**
 * Applies a picked symbol: it stores the symbol per market and slot, clears the second-symbol
 * holder when it already names the same symbol, and closes the menu.
 */
private fun onSymbolSelected(
    store: Store,
    keySuffix: String,
    symbol: MutableState<String>,
    market: MutableState<String>,
    symbolKey: MutableState<String?>,
    menuOpen: MutableState<Boolean>,
    picked: String
): Unit {
    writeSymbol(symbol, picked)
    store.kvPut("mk_sym_" + readMarket(market) + keySuffix, picked)
    // The second holder is cleared only on an exact match with the picked symbol; any other value
    // is kept.
    if (readSymbolKey(symbolKey) == picked) {
        writeSymbolKey(symbolKey, null)
    }
    setSymbolMenuOpen(menuOpen, false)
    return Unit
}

/**
 * Adds a typed symbol to the market's custom list, saves it and selects it.
 */
private fun onCustomSelected(
    store: Store,
    keySuffix: String,
    customSymbols: MutableState<List<String>>,
    market: MutableState<String>,
    symbol: MutableState<String>,
    menuOpen: MutableState<Boolean>,
    picked: String
): Unit {
    // Keep at most the 12 most recently added custom symbols
    writeCustomSymbols(
        customSymbols, readCustomSymbols(customSymbols).plus(picked).distinct().takeLast(12))
    // This is saved under the market-wide key, so the list is shared by all panels of the market.
    store.kvPut(CoreHelpers.concatStrings("mk_custom_", readMarket(market)), readCustomSymbols(customSymbols).joinToString(","))
    writeSymbol(symbol, picked)
    store.kvPut("mk_sym_" + readMarket(market) + keySuffix, picked)
    setSymbolMenuOpen(menuOpen, false)
    return Unit
}

/**
 * Clears the flag passed in through setSymbolMenuOpen, which only assigns.
 */
private fun closeIntervalMenu(state: MutableState<Boolean>): Unit {
    setSymbolMenuOpen(state, false)
    return Unit
}

fun readCustomText(state: MutableState<String>): String {
    return state.value
}

fun writeCustomText(state: MutableState<String>, text: String) {
    state.value = text
}

/**
 * Clears the flag passed in through setRangeOpen.
 */
private fun closeRangeMenu(state: MutableState<Boolean>): Unit {
    setRangeOpen(state, false)
    return Unit
}

/**
 * Unlike the range dialog in ChartPanel, this accepts only text that PlotRange.parse reads. Other
 * text leaves history unchanged and the dialog open.
 */
private fun applyHistoryRange(
    store: Store,
    keySuffix: String,
    range: MutableState<String>,
    history: MutableState<String>,
    rangeOpen: MutableState<Boolean>
): Unit {
    if (PlotRange.parse(readCustomText(range)) != null) {
        // The trimmed text is what gets stored, so stray spaces are not saved.
        writeHistory(history, readCustomText(range).trim().toString())
        store.kvPut(CoreHelpers.concatStrings("mk_hist", keySuffix), readHistory(history))
        setRangeOpen(rangeOpen, false)
    }
    return Unit
}

/**
 * Clears the flag passed in through setHistoryMenuOpen, which only assigns.
 */
private fun closeLeftMenu(state: MutableState<Boolean>): Unit {
    setHistoryMenuOpen(state, false)
    return Unit
}

/**
 * Writes the new instance list and saves its encoded form per slot, in that order, so the store
 * matches the state.
 */
private fun onInstrumentsChanged(store: Store, keySuffix: String, instruments: MutableState<List<Inst>>, list: List<Inst>): Unit {
    writeInstruments(instruments, list)
    store.kvPut(CoreHelpers.concatStrings("mk_insts", keySuffix), Inst.encodeAll(list))
    return Unit
}

/**
 * Clears the flag passed in through setLeftMenuOpen, which only assigns.
 */
private fun closeInstrumentMenu(state: MutableState<Boolean>): Unit {
    setLeftMenuOpen(state, false)
    return Unit
}

fun readMarket(state: MutableState<String>): String {
    return state.value
}

private fun writeMarket(state: MutableState<String>, name: String) {
    state.value = name
}

fun readInterval(state: MutableState<String>): String {
    return state.value
}

fun writeInterval(state: MutableState<String>, interval: String) {
    state.value = interval
}

fun readSymbol(state: MutableState<String>): String {
    return state.value
}

private fun writeSymbol(state: MutableState<String>, symbol: String) {
    state.value = symbol
}

private fun readCustomSymbols(state: MutableState<List<String>>): List<String> {
    return state.value
}

private fun writeCustomSymbols(state: MutableState<List<String>>, list: List<String>) {
    state.value = list
}

private fun readSearch(state: MutableState<String>): String {
    return state.value
}

private fun writeSearch(state: MutableState<String>, text: String) {
    state.value = text
}

fun readData(state: MutableState<MarketData?>): MarketData? {
    return state.value
}

fun writeData(state: MutableState<MarketData?>, data: MarketData?) {
    state.value = data
}

fun readDetail(state: MutableState<MarketData?>): MarketData? {
    return state.value
}

fun writeDetail(state: MutableState<MarketData?>, data: MarketData?) {
    state.value = data
}

fun readRange(state: MutableState<String?>): String? {
    return state.value
}

fun writeRange(state: MutableState<String?>, range: String?) {
    state.value = range
}

fun readTickCount(state: MutableState<Int?>): Int? {
    return state.value
}

fun writeTickCount(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun readMode(state: MutableState<String>): String {
    return state.value
}

fun writeMode(state: MutableState<String>, mode: String) {
    state.value = mode
}

fun readInstruments(state: MutableState<List<Inst>>): List<Inst> {
    return state.value
}

private fun writeInstruments(state: MutableState<List<Inst>>, list: List<Inst>) {
    state.value = list
}

fun isInstrumentMenuOpen(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setInstrumentMenuOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun isCustomMenuOpen(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setLeftMenuOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun isHistoryMenuOpen(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setHistoryMenuOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

fun readSymbolKey(state: MutableState<String?>): String? {
    return state.value
}

fun writeSymbolKey(state: MutableState<String?>, key: String?) {
    state.value = key
}

fun readTick(state: MutableState<Markets.LiveTick?>): Markets.LiveTick? {
    return state.value
}

fun writeTick(state: MutableState<Markets.LiveTick?>, tick: Markets.LiveTick?) {
    state.value = tick
}

fun readStatus(state: MutableState<String>): String {
    return state.value
}

fun writeStatus(state: MutableState<String>, status: String) {
    state.value = status
}

/**
 * The zoom and offset helpers work on MutableIntState holders, which keep the number as a
 * primitive Int.
 */
fun readZoom(state: MutableIntState): Int {
    return state.intValue
}

fun writeZoom(state: MutableIntState, value: Int) {
    state.intValue = value
}

fun readOffset(state: MutableIntState): Int {
    return state.intValue
}

fun writeOffset(state: MutableIntState, value: Int) {
    state.intValue = value
}

fun readHistory(state: MutableState<String>): String {
    return state.value
}

fun writeHistory(state: MutableState<String>, history: String) {
    state.value = history
}

private fun isRangeOpen(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setRangeOpen(state: MutableState<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

fun readFilter(state: MutableState<String>): String {
    return state.value
}

fun writeFilter(state: MutableState<String>, filter: String) {
    state.value = filter
}

fun readSelectedBar(state: MutableIntState): Int {
    return state.intValue
}

fun writeSelectedBar(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readColorIndex(state: State<Int>): Int {
    return state.value
}

fun readSrvResults(state: MutableState<Map<Int, SrvResult>>): Map<Int, SrvResult> {
    return state.value
}

private fun writeSrvResults(state: MutableState<Map<Int, SrvResult>>, map: Map<Int, SrvResult>) {
    state.value = map
}

private fun isChartLoading(state: MutableState<Boolean>): Boolean {
    return state.value
}

// Shifts the offset by delta, keeping the visible window inside the bar count
fun ChartPanelPan(offset: MutableIntState, zoom: MutableIntState, delta: Int, count: Int) {
    // The visible count is clamped to 15 through the bar count before the offset limit is taken.
    // With 500 bars and a zoom of 90, the offset stays in 0..410. With 10 bars the zoom becomes
    // 15, the limit max(0, -5) is 0, and the offset is pinned to 0.
    writeOffset(
        offset,
        (readOffset(offset) + delta).coerceIn(0,
            Math.max(0, count - readZoom(zoom).coerceIn(15, Math.max(15, count))))
    )
}

/**
 * Switches a panel to another market and persists the choice. It restores that market's saved
 * interval and symbol and clears the loaded series, the second series, the spread partner and the
 * pan offset, so nothing from the old market stays on screen.
 */
fun pickMarket(
    store: Store,
    keySuffix: String,
    market: MutableState<String>,
    interval: MutableState<String>,
    symbol: MutableState<String>,
    data: MutableState<MarketData?>,
    detail: MutableState<MarketData?>,
    range: MutableState<String?>,
    symbolKey: MutableState<String?>,
    offset: MutableIntState,
    filter: MutableState<String>,
    marketName: String
) {
    writeMarket(market, marketName)
    store.kvPut("mk_market" + keySuffix, marketName)
    val markets = Markets
    val list = markets.intervals(marketName)
    // The saved interval is per market and slot. A value the market no longer lists is treated as
    // absent.
    var savedInterval: String? = store.kvGet("mk_int_" + marketName + keySuffix)
    var last: Int
    // Fall back to the second interval (or the only one) when nothing valid is stored
    if (savedInterval != null) {
        if (!list.contains(savedInterval)) {
            savedInterval = null
        }
        if (savedInterval == null) {
            // Same fallback as ChartPanel: index 1, or the last index when there is only one
            // interval. Intervals 1m, 5m and 1h give 5m; a single 1d gives 1d.
            last = list.lastIndex
            savedInterval = list[if (1 <= last) 1 else last]
        }
    } else {
        last = list.lastIndex
        savedInterval = list[if (1 <= last) 1 else last]
    }
    writeInterval(interval, savedInterval)
    var savedSymbol: String? = store.kvGet("mk_sym_" + marketName + keySuffix)
    if (savedSymbol == null) {
        // A missing saved symbol takes the first preset; the !! throws if PRESETS has no entry for
        // the market.
        val presets = markets.PRESETS[marketName]!!
        savedSymbol = presets.first()
    }
    writeSymbol(symbol, savedSymbol)
    writeData(data, null)
    writeDetail(detail, null)
    writeRange(range, null)
    writeSymbolKey(symbolKey, null)
    writeOffset(offset, 0)
    // Only the two Binance markets keep their flow setting; any other market resets it to "off".
    if (marketName != "Binance" && marketName != "Binance Perp") {
        writeFilter(filter, "off")
    }
}

fun ChartPanelZoom(store: Store, keySuffix: String, zoom: MutableIntState, factor: Float) {
    // The count is multiplied by the factor, rounded and clamped to 15..25000: 90 × 1.5 gives 135,
    // and 20 × 0.5 gives 10, which becomes 15. The result is saved per slot.
    writeZoom(zoom, Math.round(readZoom(zoom) * factor).coerceIn(15, 25000))
    store.kvPut(CoreHelpers.concatStrings("mk_vis", keySuffix), readZoom(zoom).toString())
}

@Composable
private fun IndicatorManager(
    list: List<Inst>, onChange: (List<Inst>) -> Unit, onClose: () -> Unit
) {
    // Removals made on the list page register an undo that restores the list as it was at the time
    // of the tap.
    val undo = rememberInWindowUndo()
    var mode by remember { mutableStateOf("list") } // list | add | edit
    // -1 means no instance is being edited. saveEdit then finds nothing and only returns to the
    // list.
    var editIdx by remember { mutableIntStateOf(-1) }
    var draft by remember { mutableStateOf(listOf<String>()) }
    var query by remember { mutableStateOf("") }
    // Source filter of the add page; the server catalog is fetched lazily the first time
    // the server source is selected.
    var src by remember { mutableStateOf("built") } // built | server
    var srvList by remember { mutableStateOf<List<SrvInd>?>(null) }
    var srvErr by remember { mutableStateOf<String?>(null) }
    // The catalog is fetched only while the server source is selected and nothing is cached yet.
    // After a failure srvList stays null, so selecting the server source again retries the fetch.
    LaunchedEffect(src) {
        if (src == "server" && srvList == null) {
            try { srvList = ServerIndicators.catalog(); srvErr = null }
            catch (e: Exception) { if (e is CancellationException) throw e; srvErr = e.message ?: "Couldn't reach the server" }
        }
    }

    // whole numbers are shown without a trailing ".0"
    fun fmt(d: Double): String {
        // 21.0 gives "21" and 2.5 gives "2.5", so the edit fields show whole periods without a
        // decimal part.
        val l = d.toLong()
        return if (d == l.toDouble()) l.toString() else d.toString()
    }

    fun startEdit(index: Int, insts: List<Inst>) {
        // The draft holds one text per current parameter. Its length is fixed here, and the field
        // handler never grows it.
        editIdx = index; draft = insts[index].params.map { fmt(it) }; mode = "edit"
    }

    // unparsable or non-positive fields fall back to the indicator's defaults
    fun saveEdit() {
        val inst = list.getOrNull(editIdx)
        val info = inst?.let { editInfo(it) }
        if (inst != null && info != null) {
            // Parameters are rebuilt from the defaults' count. A field that is empty, unparsable
            // or not positive takes the default, not the previous value. With defaults [14, 2] and
            // fields "20" and "-1", the result is [20, 2].
            val np = info.pDefaults.mapIndexed { i, d -> val s = draft.getOrNull(i); s?.toDoubleOrNull()?.takeIf { x -> x > 0 } ?: d }
            // Only the edited index is replaced. The instance keeps its type, and the list is
            // passed out through onChange.
            val o = list.mapIndexed { i, ins -> if (i == editIdx) Inst(ins.type, np) else ins }
            onChange(o)
        }
        mode = "list"
    }

    // One row of the server library: tapping adds it with its default settings and returns to the list.
    @Composable
    fun SIndicatorRow(ind: SrvInd) {
        // Server instances get the "srv:" prefix plus the catalog name and the catalog's default
        // parameters. After adding, the sheet goes back to the list and clears the search.
        Row(Modifier.fillMaxWidth().padding(vertical = 3.dp).dsHoverable { onChange(list + Inst("srv:" + ind.name, ind.params.map { it.default })); mode = "list"; query = "" }.padding(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(8.dp).dsCircle().background(accent)); Spacer(Modifier.width(Ds.space.m))
            Column(Modifier.weight(1f)) {
                Text(ind.title, color = textHi, style = Ds.type.body)
                if (ind.description.isNotBlank()) Text(ind.description, color = textLo, style = Ds.type.caption, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }

    DsSheet(onClose) {
        // The list title counts instances, not panes.
        val title = when (mode) { "add" -> "Add an indicator"; "edit" -> "Settings"; else -> "Indicators (${list.size})" }
        Text(title, style = Ds.type.title, modifier = Modifier.padding(bottom = Ds.space.s))
        // The mode picks the slide page: list is 0, add is 1, and any other mode, which is only
        // edit here, is 2.
        DsSlideContent(when (mode) { "list" -> 0; "add" -> 1; else -> 2 }) { page ->
            when (page) {
                0 -> Column {
                    // One label per instance in list order, so row i always refers to list[i].
                    val zoo = remember(list) { zooPanes(list) }
                    if (zoo.isEmpty()) Text("No indicators yet", color = textLo, style = Ds.type.body)
                    zoo.forEachIndexed { i, t ->
                        val canEdit = editInfo(list[i]) != null
                        Row(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(10.dp).dsCircle().background(accent)); Spacer(Modifier.width(Ds.space.m))
                            Text(t, modifier = Modifier.weight(1f), color = textHi, style = Ds.type.bodyStrong)
                            // gear opens the parameter editor
                            if (canEdit) Box(Modifier.padding(Ds.space.s)
                                .dsHoverable { startEdit(i, list) }) { Icon(DsIcons.settings, "edit", Modifier.size(18.dp), textLo) }
                            Spacer(Modifier.width(Ds.space.xs))
                            // remove instance `i`, undoable through the undo bar
                            Box(Modifier.padding(Ds.space.s)
                                .dsHoverable { onChange(list.filterIndexed { k, _ -> k != i }); undo.show("Removed $t") { onChange(list) } }) { Icon(DsIcons.close, "remove", Modifier.size(18.dp), textLo) }
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    // Opening the add page always starts on built-in indicators with an empty
                    // search.
                    Button(onClick = { mode = "add"; query = ""; src = "built" }, modifier = Modifier.fillMaxWidth(), shape = Ds.shape.medium) { Text("Add indicator", maxLines = 1, overflow = TextOverflow.Ellipsis) }
                }
                1 -> Column {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.padding(Ds.space.xs).dsHoverable { mode = "list" }) { Icon(DsIcons.back, "back", Modifier.size(18.dp), textHi) }
                        Spacer(Modifier.width(Ds.space.xs))
                        Text("Choose an indicator", modifier = Modifier.weight(1f), style = Ds.type.bodyStrong)
                    }
                    Spacer(Modifier.height(Ds.space.m))
                    // source: built-in vs server-hosted
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                        listOf("built" to "Built-in", "server" to "From server").forEach { (k, label) ->
                            val sel = src == k
                            // The selected source gets the accent border and text; every other
                            // chip uses the hairline border.
                            Box(Modifier.dsCircle().border(1.dp, if (sel) accent else hairline, Ds.shape.medium).dsHoverable { src = k; query = "" }.padding(horizontal = Ds.space.m, vertical = Ds.space.s)) {
                                Text(label, color = if (sel) accent else textHi, style = Ds.type.caption)
                            }
                        }
                    }
                    Spacer(Modifier.height(Ds.space.s))
                    // This flag only reflects the selected source; whether the catalog has arrived
                    // is checked through srvList and srvErr.
                    val srvLoaded = src == "server"
                    FilterField("Search indicators", query, { query = it }, Modifier.fillMaxWidth())
                    Spacer(Modifier.height(10.dp))
                    if (srvLoaded) {
                        // server-hosted list, filtered by the search query
                        if (srvErr != null) Text("Couldn’t reach the server ($srvErr). Built-in indicators still work on-device.", color = textLo, style = Ds.type.caption)
                        val sq = query.trim().lowercase()
                        // The search text is matched against each server indicator's name, title
                        // and category, ignoring case.
                        val srvF = (srvList ?: emptyList()).filter { sq.isEmpty() || it.name.lowercase().contains(sq) || it.title.lowercase().contains(sq) || it.category.lowercase().contains(sq) }
                        // The fetching message shows only while neither a catalog nor an error is
                        // present.
                        if (srvList == null && srvErr == null) Text("Fetching from the server…", color = textLo, style = Ds.type.caption, modifier = Modifier.padding(Ds.space.m))
                        srvF.forEach { SIndicatorRow(it) }
                        if (srvList != null && srvF.isEmpty()) Text("Nothing on the server matches", color = textLo, style = Ds.type.caption)
                    } else {
                        val q0 = query.trim().lowercase()
                        // groupBy keeps groups in the order they first appear in SPECS, and
                        // remember without a key builds the groups once per sheet.
                        val g = remember { Indicators.SPECS.groupBy { it.group }.toList() }
                        g.forEach { (group, group0) ->
                            val rows = group0.filter { q0.isEmpty() || it.name.lowercase().contains(q0) || group.lowercase().contains(q0) }
                            if (rows.isNotEmpty()) {
                                Text(group.uppercase(), color = textLo, style = Ds.type.micro, modifier = Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs))
                                rows.forEach { s ->
                                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp).dsHoverable { onChange(list + Inst(s.type, s.pDefaults)); mode = "list"; query = "" }.padding(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                                        Box(Modifier.size(8.dp).dsCircle().background(accent)); Spacer(Modifier.width(Ds.space.m))
                                        Text(s.name, modifier = Modifier.weight(1f), color = textHi, style = Ds.type.body)
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    // edit one instance's parameters; fields start from its current values
                    val inst = list.getOrNull(editIdx); val info = inst?.let { editInfo(it) }
                    if (info != null) {
                        info.pNames.forEachIndexed { i, lab ->
                            FilterField(lab, draft.getOrElse(i) { "" }, { t -> draft = draft.toMutableList().also { if (i < it.size) it[i] = t } }, Modifier.fillMaxWidth(), numeric = true); Spacer(Modifier.height(Ds.space.xs))
                        }
                        Spacer(Modifier.height(Ds.space.s))
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                            OutlinedButton(onClick = { mode = "list" }, modifier = Modifier.weight(1f), shape = Ds.shape.medium) { Text("Cancel", maxLines = 1, overflow = TextOverflow.Ellipsis) }
                            Button(onClick = { saveEdit() }, modifier = Modifier.weight(1f), shape = Ds.shape.medium) { Text("Done", maxLines = 1, overflow = TextOverflow.Ellipsis) }
                        }
                    }
                }
            }
        }
        undo.Bar()
    }
}

@Composable
internal fun IndicatorPane(p: Pane, s0: Int, e0: Int, idx: Int) {
    val textMeasurer = rememberTextMeasurer()
    val lbl = Ds.type.tick.copy(color = textLo)
    // At least 1 so the bar width division below is safe.
    val span = (e0 - s0).coerceAtLeast(1)
    DsChipRow(Modifier.padding(top = Ds.space.s)) {
        Text(p.title, color = textHi, style = Ds.type.caption)
        // lastOf gives NaN for a missing or null value, and price shows NaN as "-".
        p.lines.forEach { l -> Text("${l.name} ${price(lastOf(l, idx))}", color = Color(l.color), style = Ds.type.caption.merge(Kit.tabular)) }
    }
    Canvas(Modifier.fillMaxWidth().height(86.dp)) {
        val ph = size.height; val pw = size.width
        // The range is scanned over every line's non-null values inside the window.
        var v = Double.MAX_VALUE; var h = -Double.MAX_VALUE
        var li = 0; val ln = p.lines.size
        while (li < ln) {
            val l = p.lines[li]; var i = s0
            while (i <= e0 && i < l.v.size) { val x = l.v[i]; if (x != null) { if (x < v) v = x; if (x > h) h = x }; i++ }
            li++
        }
        // With no values in the window the plot stays blank; only the chips are shown.
        if (v == Double.MAX_VALUE) return@Canvas
        // The range is stretched to include zero so the dashed zero line always fits: values 30 to
        // 70 plot as 0 to 70.
        v = minOf(v, 0.0); h = maxOf(h, 0.0)
        // A flat series would give a zero span, so 1.0 is used to keep the division finite.
        val r = (h - v).takeIf { it > 0 } ?: 1.0
        val cw = pw / span
        // h maps to the top edge (y = 0) and v to the bottom edge (y = ph).
        fun py(x: Double) = ((h - x) / r * ph).toFloat()
        val y0 = py(0.0)
        drawLine(Color(0x665a6070), Offset(0f, y0), Offset(pw, y0), 1f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f)))
        li = 0
        while (li < p.lines.size) {
            val l = p.lines[li]
            val hh = p.hist
            // When the pane has a histogram series, each line is drawn as one vertical segment per
            // bar, from the line's value to the histogram value. Bars where either value is null
            // are skipped.
            if (hh != null) { var i = s0; while (i <= e0 && i < l.v.size && i < hh.size) { val q = l.v[i]; val z = hh[i]; if (q != null && z != null) { val cx = (i - s0 + 0.5f) * cw; drawLine(Color(l.color), Offset(cx, py(q)), Offset(cx, py(z)), 1.3f) }; i++ } }
            else { val path = Path(); var started = false; var i = s0; while (i <= e0 && i < l.v.size) { val x = l.v[i]; if (x == null) { started = false; i++; continue }; val cx = (i - s0 + 0.5f) * cw; val cy = py(x); if (!started) { path.moveTo(cx, cy); started = true } else path.lineTo(cx, cy); i++ }; drawPath(path, color = Color(l.color), style = Stroke(width = 1.3f)) }
            li++
        }
        // scale labels for the top and bottom of the range
        fun tick(x: Double) {
            // Zero is skipped because the dashed line already marks it. Values of 100 or more
            // print as integers; smaller ones use one decimal with a trailing ".0" removed, so
            // 12.0 prints as "12".
            if (x == 0.0) return
            val s = if (abs(x) >= 100) x.roundToInt().toString() else "%.1f".format(x).dropLastWhile { it == '0' }.trimEnd('.')
            val tm = textMeasurer.measure(s, lbl)
            // The label is centred on its value and clamped so it stays fully inside the pane.
            val y = (py(x) - tm.size.height / 2f).coerceIn(0f, (ph - tm.size.height).coerceAtLeast(0f))
            drawText(tm, topLeft = Offset(pw - tm.size.width - 3f, y))
        }
        // Only the top and bottom of the range are labelled; a zero end prints nothing.
        tick(h); tick(v)
    }
}

/**
 * Relay status line: relay failure with retry countdown, saved candles shown while history
 * reloads, or how long ago the last live tick arrived.
 */
@Composable
internal fun RelayLine(cachedAtMs: Long, modifier: Modifier = Modifier) {
    val status by MarketRelay.status.collectAsState()
    // now only drives the age and countdown text; the loop below updates it.
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    // Tick once a second so the "s ago" figures stay current.
    LaunchedWhileStarted {
        while (true) {
            now = System.currentTimeMillis()
            delay(1000L)
        }
    }
    // The age is -1 until a first tick has arrived, which hides every tick-age text.
    val age = if (status.lastTickMs > 0L) ((now - status.lastTickMs) / 1000).coerceAtLeast(0L) else -1L
    if (status.failing) {
        // Adding 999 before dividing rounds the countdown up: 1500 ms left shows 2 s and 1 ms
        // shows 1 s. A retry time already passed gives 0, and then no countdown is shown.
        val retryIn = (status.retryAtMs - now + 999) / 1000
        DsHint(
            "Server relay unavailable, retrying" +
                (if (retryIn > 0L) " in ${retryIn}s" else "") +
                (if (age >= 0L) ". Last tick ${age}s ago" else ""),
            modifier,
            Warn,
        )
    } else if (cachedAtMs > 0L) {
        // Saved candles are mentioned only while the relay is not failing. The time is shown as
        // day, short month and 24-hour time in the device locale.
        DsHint(
            "Showing saved candles from " +
                SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date(cachedAtMs)) +
                " while history reloads",
            modifier,
            Warn,
        )
    } else if (age >= 0L) {
        // Ticks older than 15 seconds switch the hint to the warning style.
        if (age > 15L) {
            DsHint("No live tick for ${age}s", modifier, Warn)
        } else {
            DsHint("Live, last tick ${age}s ago", modifier)
        }
    }
}

/** Title, description, parameter names and default values for editing an indicator instance. */
internal fun editInfo(inst: Inst): EditInfo? {
    // A server instance found in the catalog is described by the catalog, defaults included. One
    // that is not found gets its type without the prefix as title, an empty description, labels
    // "Setting 1" to "Setting n" and its current parameters as defaults; "srv:foo" with two values
    // gives two such fields. A built-in type without a spec returns null.
    if (inst.type.startsWith("srv:")) {
        val ind = ServerIndicators.find(inst.type)
            ?: return EditInfo(
                inst.type.removePrefix("srv:"),
                "",
                inst.params.indices.map { "Setting ${it + 1}" },
                inst.params,
            )
        return EditInfo(ind.title, ind.description, ind.params.map { it.name }, ind.params.map { it.default })
    }
    val spec = Indicators.spec(inst.type) ?: return null
    return EditInfo(spec.name, spec.about, spec.pNames, spec.pDefaults)
}

/** Heikin-Ashi candles built from the raw series. */
internal fun heikin(candles: List<Candle>): List<Candle> {
    // Each averaged close is the mean of the bar's open, high, low and close. Each open is the
    // midpoint of the previous averaged open and close, and the first open uses the raw open and
    // close. A first bar of 10, 14, 9, 12 gives open 11 and close 11.25, so the next open is
    // 11.125.
    val out = ArrayList<Candle>(candles.size)
    candles.forEachIndexed { i, c ->
        val close = (c.o + c.h + c.l + c.c) / 4
        val open = if (i == 0) (c.o + c.c) / 2 else (out[i - 1].o + out[i - 1].c) / 2
        // High and low are widened to take in the averaged open and close, so bodies never stick
        // out of the wicks. Time, volume and tb are copied unchanged.
        out.add(Candle(c.t, open, max(c.h, max(open, close)), min(c.l, min(open, close)), close, c.v, c.tb))
    }
    return out
}

/**
 * NaN marks a missing index or a null value, so callers can format it as "-".
 */
internal fun lastOf(line: Line, i: Int): Double = line.v.getOrNull(i) ?: Double.NaN

/** The markets hub (boards and chart panels) as a lazy list item. */
fun LazyListScope.marketsItems() {
    // The whole hub is one list item, so it is composed as a unit rather than row by row.
    item { MarketsHub() }
}

/**
 * Decimals shrink as the price grows: 12345.67 prints as "12,345.7", 12.3 as "12.30" and 0.000123
 * as "0.00012". String.format uses the default locale, so separators follow it.
 */
internal fun price(p: Double): String =
    if (p.isNaN()) "-"
    else if (abs(p) >= 1000.0) String.format("%,.1f", p)
    else if (abs(p) >= 1.0) String.format("%.2f", p)
    else String.format("%.5f", p)

/**
 * 2.5e9 prints as "2.5B" and 1500 as "1.5K". Values under 1000, negatives included, print as whole
 * numbers.
 */
internal fun vol(v: Double): String = when {
    v >= 1e9 -> String.format("%.1fB", v / 1e9)
    v >= 1e6 -> String.format("%.1fM", v / 1e6)
    v >= 1000.0 -> String.format("%.1fK", v / 1000.0)
    else -> String.format("%.0f", v)
}

/** Indicator titles for the manager list, one per instance and in the same order as [list]. */
private fun zooPanes(list: List<Inst>): List<String> = list.map { Indicators.label(it) }

private fun Modifier.dsCircle(): Modifier = clip(CircleShape)

/**
 * A thin alias so rows in this file take a click handler through the design system's press
 * modifier.
 */
private fun Modifier.dsHoverable(onClick: () -> Unit): Modifier = dsPressable(onClick)

/** One-line field of the indicator sheet; [numeric] asks for the decimal keyboard. */
@Composable
private fun FilterField(label: String, value: String, onChange: (String) -> Unit, modifier: Modifier = Modifier, numeric: Boolean = false) {
    // The decimal keyboard is used only for numeric fields; labels and search use the default
    // keyboard.
    DsField(value, onChange, modifier, label = label, singleLine = true, keyboardOptions = if (numeric) DsDecimalKb else KeyboardOptions.Default)
}

/**
 * Draws the candles [windowStart, windowEnd) in the chosen style, the indicator lines over them,
 * the selected candle's guide and the price axis in the right gutter.
 */
private fun drawCandleChart(
    windowStart: Int,
    windowEnd: Int,
    chartType: String,
    viewCount: Int,
    textMeasurer: TextMeasurer,
    tickStyle: TextStyle,
    candles: List<Candle>,
    selectedIndex: Int?,
    indicators: List<Line>,
    scope: DrawScope,
) = with(scope) {
    // The window is clamped to the list, and an empty window draws nothing: no axis, no guide and
    // no last-price line.
    val s0 = windowStart.coerceIn(0, candles.size)
    val e0 = windowEnd.coerceIn(s0, candles.size)
    if (e0 <= s0) return@with
    // Bars and lines use only the width left of the gutter; the price labels go to its right.
    val iw = size.width - RIGHT_PAD_DP.dp.toPx()
    val ph = size.height
    var lo = Double.MAX_VALUE
    var hi = -Double.MAX_VALUE
    for (i in s0 until e0) {
        val c = candles[i]
        if (c.l < lo) lo = c.l
        if (c.h > hi) hi = c.h
        // Indicator values in the window widen the price range so lines are not clipped. NaN and
        // infinite values are left out.
        for (l in indicators) l.v.getOrNull(i)?.let { if (!it.isNaN() && !it.isInfinite()) { lo = min(lo, it); hi = max(hi, it) } }
    }
    // A flat window would give a zero span, so it is opened by 1 on each side: all prices at 50
    // plot from 49 to 51.
    if (hi - lo < 1e-12) { hi += 1.0; lo -= 1.0 }
    // 6% padding on each side keeps wicks off the edges: a range of 100 to 200 becomes 94 to 206.
    val pad = (hi - lo) * 0.06
    lo -= pad; hi += pad
    // The slot width comes from the requested bar count, not the clamped one, so a window that
    // runs past the list leaves empty slots on the right.
    val cw = iw / viewCount
    // hi maps to the top edge and lo to the bottom edge.
    fun yOf(v: Double) = ((hi - v) / (hi - lo) * ph).toFloat()
    // Each bar sits at the centre of its slot, so the first bar is half a slot in from the left.
    fun xOf(i: Int) = cw / 2 + (i - s0) * cw
    val upC = candleUp
    val downC = candleDown
    when (chartType) {
        "Line", "Area" -> {
            val path = Path()
            // Line and Area use only closes, joined bar to bar from the window's first bar.
            for (i in s0 until e0) { val x = xOf(i); val y = yOf(candles[i].c); if (i == s0) path.moveTo(x, y) else path.lineTo(x, y) }
            if (chartType == "Area") {
                // The fill copies the close line, drops to the bottom edge under the last bar,
                // runs back under the first bar and closes.
                val fill = Path().apply { addPath(path); lineTo(xOf(e0 - 1), ph); lineTo(xOf(s0), ph); close() }
                drawPath(fill, accent.copy(alpha = 0.16f))
            }
            drawPath(path, accent, style = Stroke(1.6.dp.toPx()))
        }
        "OHLC" -> for (i in s0 until e0) {
            // A close equal to the open counts as rising. Each bar gets a high-low stem with the
            // open tick on the left and the close tick on the right, each 35% of a slot long.
            val c = candles[i]; val x = xOf(i); val col = if (c.c >= c.o) upC else downC
            drawLine(col, Offset(x, yOf(c.h)), Offset(x, yOf(c.l)), 1.2f)
            drawLine(col, Offset(x - cw * 0.35f, yOf(c.o)), Offset(x, yOf(c.o)), 1.2f)
            drawLine(col, Offset(x, yOf(c.c)), Offset(x + cw * 0.35f, yOf(c.c)), 1.2f)
        }
        else -> for (i in s0 until e0) {
            val c = candles[i]; val x = xOf(i); val rising = c.c >= c.o; val col = if (rising) upC else downC
            drawLine(col, Offset(x, yOf(c.h)), Offset(x, yOf(c.l)), 1f)
            // The body is at least 1 px tall, so a bar whose open equals its close still shows a
            // line.
            val top = yOf(max(c.o, c.c)); val bh = max(abs(yOf(c.o) - yOf(c.c)), 1f)
            // Hollow candles leave rising bodies unfilled.
            if (chartType == "Hollow" && rising) {
                drawRect(col, Offset(x - cw * 0.35f, top), androidx.compose.ui.geometry.Size(cw * 0.7f, bh), style = Stroke(1f))
            } else {
                drawRect(col, Offset(x - cw * 0.35f, top), androidx.compose.ui.geometry.Size(cw * 0.7f, bh))
            }
        }
    }
    // Each indicator is drawn as a path that breaks at missing, NaN or infinite values. Strokes
    // are 70% of the line's width in dp.
    for (l in indicators) {
        val path = Path(); var open = false
        for (i in s0 until e0) {
            val v = l.v.getOrNull(i)
            if (v == null || v.isNaN() || v.isInfinite()) { open = false; continue }
            if (!open) { path.moveTo(xOf(i), yOf(v)); open = true } else path.lineTo(xOf(i), yOf(v))
        }
        drawPath(path, Color(l.color), style = Stroke(l.width.dp.toPx() * 0.7f))
    }
    // The guide is drawn only when the selected bar lies in the visible window.
    if (selectedIndex != null && selectedIndex in s0 until e0) {
        val x = xOf(selectedIndex)
        drawLine(textLo.copy(alpha = 0.5f), Offset(x, 0f), Offset(x, ph), 1f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f)))
    }
    // Price axis: four labels spread over the range, and the last close marked in its colour.
    for (k in 0..3) {
        // Labels sit at 12.5%, 37.5%, 62.5% and 87.5% of the padded range below its top, then are
        // clamped to stay inside the canvas.
        val v = hi - (hi - lo) * (k + 0.5) / 4
        val tm = textMeasurer.measure(price(v), tickStyle)
        drawText(tm, topLeft = Offset(iw + 4.dp.toPx(), (yOf(v) - tm.size.height / 2f).coerceIn(0f, max(0f, ph - tm.size.height))))
    }
    // The dashed line marks the close of the last visible bar, which is the newest one only when
    // the window reaches the end.
    val last = candles[e0 - 1]
    val ly = yOf(last.c)
    drawLine((if (last.c >= last.o) upC else downC).copy(alpha = 0.6f), Offset(0f, ly), Offset(iw, ly), 1f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 4f)))
}

/**
 * The candle chart of [data] with its own zoom and pan window. With [autoFollow] the window stays
 * on the newest candle as data arrives; [onViewChanged] gets the visible index range.
 */
@Composable
internal fun LiveCandles(data: MarketData, autoFollow: Boolean, onViewChanged: (IntRange) -> Unit) {
    // vis is the requested bar count and shift is how many bars the window sits back from the
    // newest. Neither is saved, so each new LiveCandles starts at 90 bars on the newest data.
    var vis by remember { mutableIntStateOf(90) }
    var shift by remember { mutableIntStateOf(0) }
    var sel by remember { mutableStateOf<Int?>(null) }
    val n = data.candles.size
    // With no candles nothing is drawn and onViewChanged is never called.
    if (n == 0) return
    // The window is at least 15 bars even when fewer exist: 10 candles give a 15-bar window from 0
    // to 10, with the right-hand slots empty.
    val win = vis.coerceIn(15, max(15, n))
    // While following and not panned, the window sticks to the newest bar. The shift is clamped
    // again here because n can change between gestures: 500 candles, a 90-bar window and a shift
    // of 20 give the range 390 until 480.
    val back = if (autoFollow && shift == 0) 0 else shift.coerceIn(0, max(0, n - win))
    val end = n - back
    val start = (end - win).coerceAtLeast(0)
    // The callback runs only when the visible range actually changes, not on every recomposition.
    LaunchedEffect(start, end) { onViewChanged(start until end) }
    CandleChart(
        data.candles, emptyList(), sel, "Candles", start, end,
        { sel = it },
        { f -> vis = (vis / f).roundToInt().coerceIn(15, 25000) },
        { dx -> shift = (shift + dx).coerceIn(0, max(0, n - win)) },
        { vis = 90; shift = 0 },
    )
}
