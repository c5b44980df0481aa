/*
 * Renders market charts and live order flow with Compose. MarketsPanel reads a saved chart count
 * (1 to 4) from Graph.store and lays out that many ChartPanel instances, pairing them into rows on
 * an unfolded window; every panel receives the same count picker, which writes the choice back to
 * the store. drawIndicatorPane fits a value range to the visible candles, then paints level
 * guides, histogram bars, lines and hi/lo labels. OrderFlowPanel passes market, symbol and tab as
 * keys to LaunchedWhileStarted, clears its state at the start of each run, and feeds either parsed
 * depth snapshots or a rolling trade list into LoadSwap4c.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.LoadSwap4c
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.textDim
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Depth
import `fun`.harshit.studylauncher.data.MarketRelay
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Pane
import `fun`.harshit.studylauncher.data.Trade
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** Draws one indicator [Pane] (level guides, histogram, lines) for candles [start, end), with its range labels on the right. */
private fun DrawScope.drawIndicatorPane(
    start: Int,
    end: Int,
    pane: Pane,
    n: Int,
    textMeasurer: TextMeasurer,
    axisStyle: TextStyle,
) {
    // A 56dp strip on the right is kept for the hi/lo labels, and iw is the plot width that is
    // left.
    val paneAxisW = 56.dp.toPx()
    val iw = size.width - paneAxisW
    val ph = size.height
    // Every finite value in the window, from lines, histogram and level guides, goes into vals so
    // the fitted range covers everything drawn; NaN and infinite values are skipped.
    val vals = ArrayList<Double>()
    for (i in start until end) {
        for (l in pane.lines) l.v.getOrNull(i)?.let { if (!it.isNaN() && !it.isInfinite()) vals.add(it) }
        pane.hist?.getOrNull(i)?.let { if (!it.isNaN() && !it.isInfinite()) vals.add(it) }
    }
    for (lv in pane.levels) vals.add(lv)
    // With nothing finite to show, such as an empty window or all-NaN series with no levels,
    // nothing is drawn, not even the labels.
    if (vals.isEmpty()) return
    var lo = pane.lo ?: vals.min()
    var hi = pane.hi ?: vals.max()
    // Bars grow from zero, so zero is forced into the range; histogram values 2..5 give lo 0.
    if (pane.hist != null) { lo = minOf(lo, 0.0); hi = maxOf(hi, 0.0) }
    // A flat range would make yOf divide by zero, so all values at 50 become 49..51.
    if (hi - lo < 1e-12) { hi += 1.0; lo -= 1.0 }
    // Panes with a fixed lo/hi keep their exact bounds; fitted bounds take a margin.
    val pad = (hi - lo) * 0.06
    if (pane.lo == null) lo -= pad
    if (pane.hi == null) hi += pad
    // The slot width divides by n, not end - start, so the caller sets how many slots share the
    // width; xOf centres candle i in its slot counted from start.
    val cw = iw / n
    // hi maps to the top edge (0) and lo to the bottom edge (ph).
    fun yOf(v: Double) = ((hi - v) / (hi - lo) * ph).toFloat()
    fun xOf(i: Int) = cw / 2 + (i - start) * cw
    for (lv in pane.levels) {
        drawLine(chartInk.copy(alpha = 0.18f), Offset(0f, yOf(lv)), Offset(iw, yOf(lv)), strokeWidth = 1f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f)))
    }
    pane.hist?.let { hist ->
        val zero = yOf(0.0.coerceIn(lo, hi))
        for (i in start until end) {
            val h = hist.getOrNull(i) ?: continue
            if (h.isNaN() || h.isInfinite()) continue
            val y = yOf(h)
            // Panes whose title contains "Volume (" get neutral bars, and the rest are coloured by
            // sign.
            val col = if (pane.title.contains("Volume (")) textDim
                      else if (h >= 0) up.copy(alpha = 0.6f) else down.copy(alpha = 0.6f)
            // Bars take 70% of the slot width and are at least 1px tall, so a zero value still
            // shows.
            drawRect(col, Offset(xOf(i) - cw * 0.35f, min(y, zero)), Size(cw * 0.7f, max(abs(y - zero), 1f)))
        }
    }
    for (l in pane.lines) {
        // A missing or non-finite value closes the current segment, and the next finite value
        // starts a new subpath with moveTo, so gaps are not bridged.
        val path = Path(); var open = false
        for (i in start until end) {
            val v = l.v.getOrNull(i)
            if (v == null || v.isNaN() || v.isInfinite()) { open = false; continue }
            if (!open) { path.moveTo(xOf(i), yOf(v)); open = true } else path.lineTo(xOf(i), yOf(v))
        }
        drawPath(path, Color(l.color), style = Stroke(l.width.dp.toPx() * 0.7f))
    }
    drawText(textMeasurer, price(hi), topLeft = Offset(iw + 4.dp.toPx(), 0f), style = axisStyle)
    drawText(textMeasurer, price(lo), topLeft = Offset(iw + 4.dp.toPx(), ph - 12.dp.toPx()), style = axisStyle)
    drawLine(chartInk.copy(alpha = 0.1f), Offset(0f, ph - 1f), Offset(iw, ph - 1f), strokeWidth = 1f)
}

/** One to four chart panels; on an unfolded window they sit side by side in pairs. */
@Composable
fun MarketsPanel() {
    val store = Graph.store
    // The count comes from store key "mk_count", clamped to 1..4, with 1 used when the key is
    // missing or not a number.
    var count by rememberSaveable { mutableIntStateOf(store.kvGet("mk_count")?.toIntOrNull()?.coerceIn(1, 4) ?: 1) }
    val wide = rememberDsWindow().isUnfolded
    // The picker is handed to every ChartPanel as a composable slot.
    val slots: @Composable () -> Unit = {
        // Chart-count picker; the choice is kept in the store.
        Row {
            for (k in 1..4) {
                TextButton(onClick = { count = k; store.kvPut("mk_count", k.toString()) }) { Text("$k") }
            }
        }
    }
    Column(Modifier.dsSize(), verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
        // chunked(2) turns a count of 3 into [0,1] and [2]; a lone chart gets a Spacer of equal
        // weight, so it keeps half the width.
        if (wide && count > 1) {
            (0 until count).toList().chunked(2).forEach { pair ->
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.S)) {
                    // key(i) ties each chart's remembered state to its index.
                    pair.forEach { i -> key(i) { Box(Modifier.weight(1f)) { ChartPanel(i, slots) } } }
                    if (pair.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        } else repeat(count) { i -> key(i) { ChartPanel(i, slots) } }
    }
}

/** Order-flow panel: a live 20-level order book when [tab] is "book", else the live aggregate-trade tape. */
@Composable
internal fun OrderFlowPanel(market: String, symbol: String, tab: String) {
    var depth by remember { mutableStateOf<Depth?>(null) }
    var trades by remember { mutableStateOf<List<Trade>>(emptyList()) }
    var err by remember { mutableStateOf<String?>(null) }
    LaunchedWhileStarted(market, symbol, tab) {
        // Clearing first keeps the previous symbol's data off screen until the new stream
        // delivers.
        depth = null; trades = emptyList(); err = null
        val sym = symbol.lowercase()
        if (tab == "book") {
            // Every market asks for 20 levels, and only "Binance Perp" passes 500 as the extra
            // argument.
            val lvl = if (market == "Binance Perp") 500 else null
            // m.second is the payload; a message that fails to parse leaves the last book in
            // place.
            Markets.streamForever(market, listOf(MarketRelay.depth(sym, 20, lvl))).collect { m -> Markets.parseDepth(m.second)?.let { depth = it } }
        } else {
            // buf is created inside the run, so a key change starts an empty tape.
            val buf = ArrayList<Trade>()
            // The newest trade goes to index 0 and the list is trimmed to 40; trades gets a fresh
            // copy on each message.
            Markets.streamForever(market, listOf("$sym@aggTrade")).collect { m -> Markets.parseTrade(m.second)?.let { buf.add(0, it); while (buf.size > 40) buf.removeAt(buf.size - 1); trades = buf.toList() } }
        }
    }
    err?.let { DsHint(it, Modifier.padding(top = Ds.space.Xs), warn) }
    if (tab == "book") LoadSwap4c(depth, Modifier.fillMaxWidth(), {}, { book -> Book(book) })
    else LoadSwap4c(trades.takeIf { it.isNotEmpty() }, Modifier.fillMaxWidth(), {}, { list -> TradeTape(list) })
}

/** The order-flow section of a chart panel: the live order book, or the trade tape when [morph]. */
@Composable
internal fun Orderflow(market: String, symbol: String, morph: Boolean) {
    // morph set to true selects the trades tab, and false selects the book.
    Column { OrderFlowPanel(market, symbol, if (morph) "trades" else "book") }
}

/** The order book of [OrderFlowPanel]; drawn by [ComposableSingletonsMarketsKt4]. */
@Composable
internal fun Book(depth: Depth) = ComposableSingletonsMarketsKt4(depth)

/** The trade tape of [OrderFlowPanel]; drawn by [ComposableSingletonsMarketsKt6]. */
@Composable
internal fun TradeTape(list: List<Trade>) = ComposableSingletonsMarketsKt6(list)
