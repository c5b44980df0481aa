/*
 * Renders the chart body of one market panel from a MarketData snapshot and mutable states owned
 * by the caller. A visible window [start, end) is derived from vis and shift, and the selected
 * candle defaults to the newest visible one. The same window and selection go to CandleChart and
 * to every IndicatorPane so they stay aligned. Overlay lines, panes and Heikin Ashi candles are
 * recomputed only when their remembered keys change. Zoom, pan and range chips are handled by
 * caller lambdas, and server results in srv are matched to instruments by list index.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.dsReveal
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.Line
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Pane
import `fun`.harshit.studylauncher.data.SrvResult
import `fun`.harshit.studylauncher.data.Store
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The chart body of one market panel: the price chart, the date and OHLCV readout, the range
 * chips, a load hint, the overlay legend, the indicator panes and the live quote readout.
 */
@Composable
internal fun ChartPanelContent(
    data: MarketData,
    wantN: Int,
    vis: MutableIntState,
    shift: MutableIntState,
    sel: MutableState<Int?>,
    interval: MutableState<String>,
    ctype: MutableState<String>,
    insts: MutableState<List<Inst>>,
    dataB: MutableState<MarketData?>,
    spreadWith: MutableState<String?>,
    market: MutableState<String>,
    srv: MutableState<Map<Int, SrvResult>>,
    store: Store,
    sfx: String,
    wide: Boolean,
    hist: MutableState<String>,
    live: MutableState<Markets.LiveTick?>,
    symbol: MutableState<String>,
    zoom: (Float) -> Unit,
    pan: (Int, Int) -> Unit,
    rangeChips: @Composable (win: Int, n: Int) -> Unit,
    overlayChips: @Composable (overlays: List<Line>, srvLines: List<Line>, at: Int) -> Unit,
) {
    val n = data.candles.size
    // Visible window [start, end): at least 15 candles, shifted back from the newest one.
    val win = vis.intValue.coerceIn(15, maxOf(15, n))
    // Shift is clamped so the window never runs past the oldest candle; with n=100 and win=30, a
    // shift of 90 becomes 70, giving end=30.
    val end = n - shift.intValue.coerceIn(0, maxOf(0, n - win))
    // When n is below 15, win stays 15 but end is at most n, so start clamps to 0.
    val start = (end - win).coerceAtLeast(0)
    // Clamping keeps a stale selection in range after the data shrinks; for n=0 it yields 0, and
    // getOrNull then leaves c null.
    val si = (sel.value ?: end - 1).coerceIn(0, maxOf(0, n - 1))
    val c = data.candles.getOrNull(si)
    // Intervals other than "1d" or anything ending in "D" get a time of day, with seconds only for
    // "1s".
    val fmt = SimpleDateFormat(
        if (interval.value != "1d" && !interval.value.endsWith("D")) {
            if (interval.value == "1s") "HH:mm:ss" else "d MMM HH:mm"
        } else "d MMM yy",
        Locale.getDefault(),
    )

    val ctypeNow = ctype.value
    // The chart type is read outside remember so it acts as a key. The OHLCV readout still uses
    // the raw candles, not the Heikin Ashi ones.
    val candles = remember(data, ctypeNow) {
        if (ctype.value == "Heikin Ashi") heikin(data.candles) else data.candles
    }

    val instsNow = insts.value
    val overlays = remember(data, instsNow) {
        // k is incremented while the arguments are evaluated, so each overlay takes the next
        // palette colour with wraparound. An overlay that throws becomes an empty list but still
        // uses up its colour.
        var k = 0
        insts.value.filter { !it.type.startsWith("srv:") && Indicators.spec(it.type)?.overlay == true }
            .flatMap { inst ->
                runCatching {
                    Indicators.overlay(inst, data.candles, Indicators.PALETTE[k++ % Indicators.PALETTE.size])
                }.getOrDefault(emptyList())
            }
    }

    val instsForPanes = insts.value
    val dataBNow = dataB.value
    val spreadNow = spreadWith.value
    val panes = remember(data, instsForPanes, dataBNow, spreadNow) {
        // An instrument whose spec is null fails both the true and false tests, so it appears in
        // neither overlays nor panes; panes that throw are skipped.
        val out = insts.value.filter { !it.type.startsWith("srv:") && Indicators.spec(it.type)?.overlay == false }
            .mapNotNull { runCatching { Indicators.pane(it, data.candles) }.getOrNull() }
            .toMutableList()
        val other = dataB.value
        val otherSymbol = spreadWith.value
        // Spread panes are added only when both the second dataset and its symbol are present.
        if (other != null && otherSymbol != null) {
            out += Indicators.spreadPanes(data.candles, other.candles, Markets.label(market.value, otherSymbol))
        }
        out
    }

    // Server-side indicator results are keyed by the instrument's index.
    val srvLines = insts.value.indices.mapNotNull { i -> srv.value[i]?.takeIf { it.overlay } }.flatMap { it.lines }
    // Level lines and vertical bounds come from the server result rather than the local spec.
    val srvPanes = insts.value.indices.mapNotNull { i ->
        srv.value[i]?.takeIf { !it.overlay }?.let { r ->
            Pane(Indicators.label(insts.value[i]), r.lines, levels = r.levels, lo = r.lo, hi = r.hi)
        }
    }

    Box(Modifier.padding(top = Ds.space.xs).dsReveal()) {
        CandleChart(
            candles, srvLines + overlays, sel.value, ctype.value, start, end,
            { sel.value = it },
            { f -> zoom(1 / f) },
            { dx -> pan(dx, n) },
            {
                // The reset gesture restores 90 candles at the newest edge and persists only vis,
                // not shift.
                vis.intValue = 90
                shift.intValue = 0
                store.kvPut("mk_vis$sfx", vis.intValue.toString())
            },
            if (wide) 420.dp else 300.dp,
        )
    }
    if (c != null) {
        Text(
            fmt.format(Date(c.t)), Modifier.padding(top = Ds.space.s), color = textLo,
            style = Ds.type.caption.merge(Kit.tabular),
        )
        // The volume cell is dropped when v is not positive, leaving four of the five columns
        // filled.
        DsKeyValueGrid(
            listOfNotNull(
                "O" to price(c.o), "H" to price(c.h), "L" to price(c.l), "C" to price(c.c),
                if (c.v > 0.0) "V" to vol(c.v) else null,
            ),
            Modifier.padding(bottom = Ds.space.xs), 5,
        )
    }
    DsChipRow { rangeChips(win, n) }

    if (n > 0) {
        val dayFmt = remember { SimpleDateFormat("d MMM yyyy", Locale.getDefault()) }
        // The load hint shows only when there is a reason: the candle cap, or a Binance request
        // that came back more than 5 candles short.
        val why = when {
            n >= 19995 -> ". That is the most one chart holds; pick a larger interval to see further back."
            wantN > n + 5 && hist.value != "default" && interval.value != "1s" &&
                (market.value == "Binance" || market.value == "Binance Perp") -> ". The market has no older data."
            else -> ""
        }
        if (why.isNotEmpty()) {
            val from = dayFmt.format(Date(data.candles.first().t))
            val to = dayFmt.format(Date(data.candles.last().t))
            DsHint("Loaded $n candles: $from to $to$why")
        }
    }

    if (overlays.isNotEmpty() || srvLines.isNotEmpty()) {
        DsChipRow(Modifier.padding(top = Ds.space.xs)) { overlayChips(overlays, srvLines, si) }
    }

    // Server panes come first, and all panes share start, end and si with the chart.
    for (p in srvPanes + panes) IndicatorPane(p, start, end, si)

    // data.extra is hidden once a live tick carries a mark price, since the perp rows below then
    // show it.
    if (data.extra.isNotBlank() && live.value?.mark == null) {
        DsHint(data.extra, Modifier.padding(top = Ds.space.hair))
    }

    val tick = live.value
    if (tick != null) {
        val quote = if (tick.bid != null && tick.ask != null) {
            listOf("Bid" to price(tick.bid), "Ask" to price(tick.ask), "Spread" to price(tick.ask - tick.bid))
        } else null
        val perp = if (tick.mark != null && tick.index != null) {
            // A missing funding rate is shown as zero, and a rate of 0.0001 renders as +0.0100%.
            val funding = tick.funding ?: 0.0
            listOf(
                "Mark" to price(tick.mark), "Index" to price(tick.index),
                "Funding" to "%+.4f%%".format(funding * 100),
            )
        } else null
        val rows = listOfNotNull(quote, perp).flatten()
        if (rows.isNotEmpty()) {
            DsKeyValueGrid(rows, Modifier.padding(top = Ds.space.xs).dsSize(), 3)
        }
    }

    if (market.value == "Binance Perp") FundingCompare(symbol.value)
}
