/*
 * Builds the market tools section: a session clock for major exchanges, a grid of macro quotes, a
 * position and stop calculator, a fear and greed bar and a live liquidation feed. MarketToolsPanel
 * stacks the clock, macro grid and calculator in that order. The clock refreshes the current time
 * every 30 seconds and derives each row from fixed local session hours through status and
 * cmeStatus. The macro grid and fear/greed bar poll backend endpoints in loops and keep the last
 * good reading when a request fails. The liquidation feed collects an endless stream and publishes
 * snapshots at most once a second.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSubhead
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsReveal
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement

/**
 * Session hours are in each exchange's own zone, and status compares them with local time there.
 * List order is the row order in the clock card, with CME and Crypto rows added after.
 */
private val EXCHANGES = listOf(
    Exchange("NSE / BSE India", "Asia/Kolkata", LocalTime.of(9, 15), LocalTime.of(15, 30)),
    Exchange("Tokyo", "Asia/Tokyo", LocalTime.of(9, 0), LocalTime.of(15, 0)),
    Exchange("Hong Kong", "Asia/Hong_Kong", LocalTime.of(9, 30), LocalTime.of(16, 0)),
    Exchange("Frankfurt", "Europe/Berlin", LocalTime.of(9, 0), LocalTime.of(17, 30)),
    Exchange("London", "Europe/London", LocalTime.of(8, 0), LocalTime.of(16, 30)),
    Exchange("NYSE / Nasdaq", "America/New_York", LocalTime.of(9, 30), LocalTime.of(16, 0)),
)

/**
 * List index is grid cell order, and each entry's ticker is matched against the "ticker" key of
 * the tiles the backend returns.
 */
internal val MACROS = listOf(
    Macro("Nifty 50", "NSE", "^NSEI", "India large caps"),
    Macro("Sensex", "NSE", "^BSESN", "BSE 30"),
    Macro("S&P 500", "US", "^GSPC", "US large caps"),
    Macro("Nasdaq", "US", "^IXIC", "US tech"),
    Macro("VIX", "US", "^VIX", "Fear gauge, high = nervous"),
    Macro("US 10Y yield", "US", "^TNX", "Rates"),
    Macro("Dollar index", "US", "DX-Y.NYB", "Dollar vs majors"),
    Macro("USD / INR", "US", "USDINR=X", "Rupee"),
    Macro("Gold", "CME", "GC=F", "Safe haven"),
    Macro("Crude oil", "CME", "CL=F", "Energy"),
    Macro("Silver", "CME", "SI=F", "Metal"),
    Macro("Natural gas", "CME", "NG=F", "Energy"),
)

/**
 * These are getters, so each read returns whatever up and down hold at that moment rather than a
 * value captured once.
 */
internal val upC: Color get() = up
internal val downC: Color get() = down

/** Open/closed + plain-English time to the next change, in that exchange's own hours. */
private fun status(ex: Exchange, now: ZonedDateTime): Pair<Boolean, String> {
    // Converting the instant into the exchange's zone makes the weekday and time-of-day checks
    // local to that exchange, including daylight saving.
    val t = now.withZoneSameInstant(ZoneId.of(ex.zone))
    val weekday = t.dayOfWeek !in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
    val tod = t.toLocalTime()
    // The session is open from open up to but not including close, so NSE at exactly 15:30 IST
    // counts as closed.
    if (weekday && !tod.isBefore(ex.open) && tod.isBefore(ex.close))
        return true to "closes in ${fmtDur(java.time.Duration.between(tod, ex.close))}"
    var next = t.toLocalDate()
    // Reaching here on a weekday means the session has already ended, so the next open is a later
    // day; before the open on a weekday it stays today. Example: London on Friday at 17:00 moves
    // to Saturday, and the loop below moves it on to Monday.
    if (!weekday || !tod.isBefore(ex.open)) next = next.plusDays(1)
    while (next.dayOfWeek in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)) next = next.plusDays(1)
    // The countdown uses zoned date-times so it can span days, whereas the open branch only
    // measures time of day up to the close.
    val openAt = next.atTime(ex.open).atZone(ZoneId.of(ex.zone))
    return false to "opens in ${fmtDur(java.time.Duration.between(t, openAt))}"
}

/**
 * Whole minutes only, with seconds dropped: 1530 minutes gives "1d 1h", 135 gives "2h 15m", and
 * under a minute gives "0m".
 */
private fun fmtDur(d: java.time.Duration): String {
    val m = d.toMinutes()
    return when {
        m >= 1440 -> "${m / 1440}d ${m % 1440 / 60}h"
        m >= 60 -> "${m / 60}h ${m % 60}m"
        else -> "${m}m"
    }
}

/**
 * onOpen goes only to the macro grid, which calls it with the tapped entry's market and symbol.
 */
@Composable
fun MarketToolsPanel(onOpen: (String, String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
        MarketClockCard()
        MacroStrip(onOpen)
        TradeCalcCard()
    }
}

/** The macro board: every number that actually moves everything, in one grid. */
@Composable
fun MacroStrip(onOpen: (String, String) -> Unit) {
    // Starts empty, so each cell shows only its name until the first response arrives.
    var tiles by remember { mutableStateOf<List<JsonElement>>(emptyList()) }
    LaunchedWhileStarted(Unit) {
        while (true) {
            // A failed request leaves the previous tiles in place, and a successful one replaces
            // the whole list.
            runCatching { tiles = Graph.api.get("/actions/markets/macro").arr("tiles") }
            delay(Power.mult() * 60_000L)   // A minute, scaled by the power multiplier
        }
    }
    Panel {
        DsPanelTitle("Macro board")
        DsHint("The numbers that move everything: indices, rates, dollar, oil, gold. Tap one for its chart.", Modifier.padding(bottom = Ds.space.S))
        // Cells reflow into as many columns as fit, up to four.
        DsAdaptiveGrid(count = MACROS.size, minCell = 104.dp, maxColumns = 4, spacing = Ds.space.S) {
            // Looking tiles up by ticker lets the server send them in any order or leave some out.
            // If a ticker appears twice, associateBy keeps the last one.
            val byTicker = tiles.associateBy { tile -> tile.str("ticker") }
            val m = MACROS[it]
            val q = byTicker[m.symbol]
            // Missing or non-numeric strings become null, and then the number or change is simply
            // not drawn.
            val last = q?.str("last")?.toDoubleOrNull()
            val chg = q?.str("day_change_pct")?.toDoubleOrNull()
            // A change of exactly zero counts as up. Grey is used only when no change is known.
            val c = chg?.let { v -> if (v >= 0) upC else downC } ?: textLo
            Row(
                Modifier.fillMaxWidth().clickable { onOpen(m.market, m.symbol) }
                    .padding(Ds.space.S),
            ) {
                Column(Modifier.weight(1f)) {
                    DsHint(m.label)
                    if (last != null) DsAnimatedNumber(
                        last.toFloat(), style = Ds.type.secondary,
                    )
                }
                // A change of -1.234 renders as "▼ 1.23%".
                if (chg != null) Text(
                    "${if (chg >= 0) "▲" else "▼"} ${"%.2f".format(abs(chg))}%",
                    color = c, style = Ds.type.caption, maxLines = 1,
                )
            }
        }
    }
}

@Composable
fun MarketClockCard() {
    var now by remember { mutableStateOf(ZonedDateTime.now()) }
    // Countdowns therefore lag real time by at most about 30 seconds.
    LaunchedWhileStarted(Unit) { while (true) { now = ZonedDateTime.now(); delay(30_000) } }
    Panel {
        DsPanelTitle("Market hours")
        DsHint("Which exchanges are open right now. Local holidays are not included.", Modifier.padding(bottom = Ds.space.Xs))
        // Crypto is always reported open with a fixed text, and no exchange holidays are
        // considered.
        val rows = EXCHANGES.map { it.name to status(it, now) } +
            ("CME futures" to cmeStatus(now)) + ("Crypto" to (true to "24 / 7"))
        for ((name, s) in rows) {
            Row(
                Modifier.fillMaxWidth().heightIn(min = Ds.size.chipTouch),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.M),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Green dot when open, grey when closed.
                DsBadge(color = if (s.first) upC else textLo)
                Text(name, Modifier.weight(1f), style = Ds.type.body)
                // s.second already begins with "closes in" or "opens in", giving for example "Open
                // · closes in 2h 5m".
                Text(
                    if (s.first) "Open · ${s.second}" else "Closed · ${s.second}",
                    Modifier.weight(1f),
                    color = if (s.first) upC else textLo,
                    textAlign = TextAlign.End,
                    style = Ds.type.caption,
                )
            }
        }
    }
}

/** Closed from Friday 17:00 to Sunday 18:00 New York time, plus a 17:00-18:00 break Monday to Thursday. */
private fun cmeStatus(now: ZonedDateTime): Pair<Boolean, String> {
    // All CME rules are in New York time, whatever the device zone.
    val t = now.withZoneSameInstant(ZoneId.of("America/New_York"))
    val tod = t.toLocalTime()
    val weekend = (t.dayOfWeek == DayOfWeek.FRIDAY && !tod.isBefore(LocalTime.of(17, 0)))
        || t.dayOfWeek == DayOfWeek.SATURDAY
        || (t.dayOfWeek == DayOfWeek.SUNDAY && tod.isBefore(LocalTime.of(18, 0)))
    // MONDAY..THURSDAY relies on DayOfWeek enum order. Friday from 17:00 is caught by the weekend
    // test instead. Example: Wednesday 17:30 falls in the break, while Sunday 18:30 is open.
    val dailyBreak = t.dayOfWeek in DayOfWeek.MONDAY..DayOfWeek.THURSDAY
        && (!tod.isBefore(LocalTime.of(17, 0)) && tod.isBefore(LocalTime.of(18, 0)))
    // The weekend is checked first. Unlike status, these texts give no countdown.
    return when {
        weekend -> false to "reopens Sunday evening (New York)"
        dailyBreak -> false to "daily break, back at 18:00 New York"
        else -> true to "open"
    }
}

@Composable
fun TradeCalcCard() {
    // Fields are kept as raw strings so partial input such as "1." survives typing. They are
    // parsed again on every recomposition.
    var account by remember { mutableStateOf("100000") }
    var riskPct by remember { mutableStateOf("1") }
    var entry by remember { mutableStateOf("") }
    var stop by remember { mutableStateOf("") }
    var target by remember { mutableStateOf("") }
    // Unparseable account or risk values become 0, which the first message branch catches.
    val acct = account.toDoubleOrNull() ?: 0.0
    val risk = riskPct.toDoubleOrNull() ?: 0.0
    val e = entry.toDoubleOrNull(); val s = stop.toDoubleOrNull()
    val t = target.toDoubleOrNull()
    Panel {
        DsPanelTitle("Position, stop and target")
        DsHint("The size that means your full stop costs only what you meant it to cost, and where to sell. Not a suggestion of a trade, just the arithmetic.", Modifier.padding(bottom = Ds.space.S))
        Row {
            ThinInput("Account", account, { account = it }, Modifier.weight(1f), keyboard = KeyboardType.Decimal)
            Spacer(Modifier.width(Ds.space.Xs))
            ThinInput("Risk %", riskPct, { riskPct = it }, Modifier.weight(1f), keyboard = KeyboardType.Decimal)
        }
        Row(Modifier.padding(top = Ds.space.Xs)) {
            ThinInput("Entry", entry, { entry = it }, Modifier.weight(1f), keyboard = KeyboardType.Decimal)
            Spacer(Modifier.width(Ds.space.Xs))
            ThinInput("Stop", stop, { stop = it }, Modifier.weight(1f), keyboard = KeyboardType.Decimal)
        }
        ThinInput(
            "Take profit (optional)", target, { target = it }, Modifier.fillMaxWidth().padding(top = Ds.space.Xs),
            keyboard = KeyboardType.Decimal,
        )
        // Says why when it can't answer.
        val msg = when {
            // Branch order matters: this first test guarantees e and s are non-null for every
            // later branch, so the !! below cannot throw.
            e == null || s == null || acct <= 0 || risk <= 0 -> "Type your entry + stop to size it."
            e == s -> "Stop is at the entry: that is a zero-risk order, which is not real."
            // The threshold is relative to the entry. Entry 100 with stop 99.995 gives 0.00005,
            // which is below 0.0001, so it is rejected.
            abs(e - s) / e < 0.0001 -> "A stop that is 0.01%+ from entry is noise, not risk control."
            // Any risk above 10 percent shows this message and no sizing at all.
            risk > 10 -> "Risking ${"%.1f".format(risk)}% a trade is a way to build a record nobody wants. Most setups do not deserve it."
            else -> null
        }
        if (msg != null) {
            Text(msg, Modifier.padding(top = Ds.space.S), color = textLo, style = Ds.type.body)
        } else {
            // Worked example: account 100000 at 1% risk gives riskAmt 1000. Entry 250 with stop
            // 240 gives riskPer 10, so qty is 100 units, worth 25,000 at entry.
            val riskPer = abs(e!! - s!!)
            val riskAmt = acct * risk / 100.0
            val qty = riskAmt / riskPer
            // abs makes the ratio positive whichever side the target is on. With target 280 in the
            // example, rr is 3 and the reward is 3000.
            val rr = t?.let { tt -> abs(tt - e) / riskPer }
            val parts = ArrayList<Pair<String, String>>()
            // %.4g keeps four significant digits. The bracket shows the position value, qty times
            // entry.
            parts += "Size" to "${"%.4g".format(qty)} units (${"%,.0f".format(qty * e)})"
            // "down" means the stop is below entry, as for a long position; otherwise the text
            // says "up".
            parts += "You lose if stopped" to "${"%,.0f".format(riskAmt)} (${"%.2f".format(riskPer)} ${if (e >= s) "down" else "up"})"
            if (rr != null) {
                parts += "Reward if it hits take-profit" to "${"%,.0f".format(riskAmt * rr)} (${"%.2f".format(abs(t!! - e))})"
                parts += "Reward : risk" to "1 : ${"%.1f".format(rr)}"
            }
            for ((k, v) in parts) {
                Row(Modifier.fillMaxWidth().padding(top = Ds.space.Xs)) {
                    DsHint(k, Modifier.weight(1f))
                    Text(v, style = Ds.type.body)
                }
            }
            // Shown only when a target is given and the reward is smaller than the amount risked.
            if (rr != null && rr < 1.0) DsHint("Paying ${"%,.0f".format(riskAmt)} to win ${"%,.0f".format(riskAmt * rr)}: the market has to be right more than 50 percent of the time for that to be a plan.", Modifier.padding(top = Ds.space.Xs))
        }
    }
}

/** Fear & greed reading, refreshed every half hour; nothing is shown until the first one arrives. */
@Composable
fun FearGreedBar() {
    // Null until the first response arrives. A missing value becomes 0 and a missing label becomes
    // an empty string.
    var now by remember { mutableStateOf<Pair<Int, String>?>(null) }
    var prev by remember { mutableStateOf<Int?>(null) }
    LaunchedWhileStarted(Unit) {
        while (true) {
            runCatching {
                val j = Graph.api.get("/actions/markets/feargreed")
                // Parsed as a double and then truncated, so "54.7" shows as 54.
                now = (j.str("value")?.toDoubleOrNull()?.toInt() ?: 0) to (j.str("label") ?: "")
                prev = j.str("yesterday")?.toDoubleOrNull()?.toInt()
            }
            delay(1_800_000L)
        }
    }
    val v = now ?: return
    // Clamped to 0..100 and mapped to a 0..1 bar fraction, so 72 becomes 0.72. The tick animates
    // between readings.
    val score = v.first.coerceIn(0, 100).toFloat()
    val marker by animateFloatAsState(score / 100f, Ds.motion.spatialDefault(), label = "fgMarker")
    Column(Modifier.padding(top = Ds.space.M).dsReveal()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Fear & Greed", Modifier.weight(1f), color = textLo, style = Ds.type.secondary)
            DsAnimatedNumber(score, style = Ds.type.label)
            val yesterday = prev?.let { "  (yesterday $it)" } ?: ""
            Text("  ${v.second}$yesterday", style = Ds.type.secondary)
        }
        Box(Modifier.fillMaxWidth().padding(top = Ds.space.S).height(Ds.space.M)) {
            // Fear on the left, greed on the right; the tick marks the current reading.
            Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(downC, upC))))
            // The inner box spans the marker's fraction of the bar. The tick is pinned to its
            // right edge, so it sits exactly at the reading.
            Box(Modifier.fillMaxWidth(marker).fillMaxHeight()) {
                Box(Modifier.align(Alignment.CenterEnd).width(2.dp).fillMaxHeight().background(textHi))
            }
        }
    }
}

@Composable
fun LiquidationsFeed() {
    var rows by remember { mutableStateOf<List<Markets.Liq>>(emptyList()) }
    LaunchedWhileStarted(Unit) {
        // seen and lastPush live only as long as this collection. The newest liquidation is
        // inserted at the front.
        val seen = ArrayList<Markets.Liq>()
        var lastPush = 0L
        Markets.streamForever("Binance Perp", listOf("!forceOrder@arr")).collect { liq ->
            seen.add(0, Markets.parseLiq(liq.second) ?: return@collect)
            if (seen.size > 50) seen.removeAt(seen.lastIndex)
            // Batches bursts so a cascade does not recompose on every order.
            val nowMs = System.currentTimeMillis()
            // An event arriving less than a second after the last push is stored but not shown. No
            // timer flushes it; it appears only when a later event passes this check.
            if (nowMs - lastPush >= 1_000) {
                lastPush = nowMs
                // Publishes a copy, so later changes to seen do not alter the state already handed
                // to the UI.
                rows = seen.toList()
            }
        }
    }
    Column(Modifier.padding(top = Ds.space.M)) {
        DsSubhead("Live liquidations")
        DsHint("Positions Binance closed by force. SELL means a long was wiped out, BUY means a short was.")
        if (rows.isEmpty()) {
            DsHint("Waiting for the next one\u2026", Modifier.padding(top = Ds.space.Xs))
        }
        // Times are formatted in the device locale and zone. liq.t is passed to Date, which takes
        // epoch milliseconds.
        val fmt: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        for (liq in rows) {
            Row(
                Modifier.fillMaxWidth().padding(top = Ds.space.Xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    fmt.format(Date(liq.t)), Modifier.weight(1.2f), color = textLo,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
                // "BTCUSDT" displays as "BTC".
                Text(liq.symbol.removeSuffix("USDT"), Modifier.weight(1.5f), maxLines = 2, style = Ds.type.secondary)
                Text(
                    liq.side, Modifier.weight(0.8f),
                    color = if (liq.side == "SELL") downC else upC,
                    style = Ds.type.caption,
                )
                // 2,345,000 becomes "$2.35M", 12,345 becomes "$12.3K" and 950 becomes "$950".
                val usd = "$" + when {
                    liq.usd >= 1e6 -> "%.2fM".format(liq.usd / 1e6)
                    liq.usd >= 1000.0 -> "%.1fK".format(liq.usd / 1000.0)
                    else -> "%.0f".format(liq.usd)
                }
                Text(
                    usd,
                    color = if (liq.usd >= 100_000.0) warn else textHi,
                    style = Ds.type.secondary.merge(Kit.tabular),
                )
            }
        }
    }
}
