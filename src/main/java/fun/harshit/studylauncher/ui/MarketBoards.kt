/*
 * Renders the markets section: a hub that moves between a chart view and several boards
 * (watchlist, portfolio, crypto heat grid, economic calendar, tools), plus small drawing and
 * number-formatting helpers. MarketsHub picks a layout by window width and persists the chosen
 * sub-view and board in the key-value store. Each board loads its own data from MarketBoard inside
 * effects keyed on RefreshBus.tick, so every tick restarts the loaders; the polling ones then
 * repeat on a fixed delay. Opening a chart from a board goes through openChart, which writes
 * market and symbol to the store. The hub then either switches to the charts page or bumps an
 * epoch so the chart pane is rebuilt.
 */
package `fun`.harshit.studylauncher.ui

import android.text.format.DateFormat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSlideContent
import `fun`.harshit.core.ds.DsTwoPane
import `fun`.harshit.core.ds.Down
import `fun`.harshit.core.ds.Info
import `fun`.harshit.core.ds.Line
import `fun`.harshit.core.ds.LoadSwap4c
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Up
import `fun`.harshit.core.ds.Warn
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MarketWidget
import `fun`.harshit.studylauncher.data.EconEvent
import `fun`.harshit.studylauncher.data.Holding
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.PerpRow
import `fun`.harshit.studylauncher.data.Quote
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Id-to-label pairs in chip order. The ids are what gets saved under "mk_sub" and "mk_board" and
 * what BoardBody matches on, and a page index is found by looking an id up here. The wide layout
 * drops "charts" from this list for its board chips.
 */
private val SUBS: List<Pair<String, String>> = listOf(
  "charts" to "Charts",
  "watch" to "Watchlist",
  "portfolio" to "Portfolio",
  "crypto" to "Crypto board",
  "calendar" to "Calendar",
  "tools" to "Tools",
)

/** One board's body — shared by the phone slide strip and the tablet pane. */
@Composable private fun BoardBody(sub: String, onOpen: (String, String) -> Unit) {
  // Any id without its own branch, "charts" included, falls through to MarketsPanel. The crypto
  // board calls back with only a symbol, so its market name is fixed here as "Binance Perp".
  when (sub) {
    "crypto" -> CryptoPanel { sym -> onOpen("Binance Perp", sym) }
    "watch" -> WatchlistPanel(onOpen)
    "portfolio" -> PortfolioPanel()
    "calendar" -> CalendarPanel()
    "tools" -> MarketToolsPanel(onOpen)
    else -> MarketsPanel()
  }
}

// ── Economic calendar ───────────────────────────────────────────────────

@Composable private fun CalendarPanel() {
  val ctx = LocalContext.current
  val snack = LocalDsSnackbar.current
  val tick by RefreshBus.tick.collectAsState()
  // Null means not loaded yet, which LoadSwap4c shows as the "Loading…" hint.
  var events by remember { mutableStateOf<List<EconEvent>?>(null) }
  var err by remember { mutableStateOf<String?>(null) }
  val impact = rememberSaveable { mutableStateOf("High") }
  val cur = rememberSaveable { mutableStateOf("") }
  // Reminded events are kept in the store, one key per line.
  val reminded = remember {
    mutableStateOf(
      (Graph.store.kvGet("mk_remind") ?: "").split('\n').filter { it.isNotBlank() }.toSet()
    )
  }
  // Keyed on tick: each refresh cancels the current load and fetches again. It loads once per tick
  // and does not poll.
  LaunchedEffect(tick) {
    try {
      events = MarketBoard.calendar()
      err = null
    } catch (e: Exception) {
      // Cancellation from a tick change or from leaving the panel is rethrown so it is not shown
      // as a load error.
      if (e is CancellationException) throw e
      err = e.message ?: "Couldn't load"
      // An empty list rather than null lets the list render under the warning instead of staying
      // on "Loading…".
      events = emptyList()
    }
  }

  Panel(Modifier.dsSize()) {
    DsPanelTitle("Economic calendar")
    DsHint("This week's central-bank, inflation and jobs events, in your time. Tap the bell for a reminder 15 minutes before.")
    DsChipRow(Modifier.padding(top = Ds.space.xs)) { CalendarImpactChips(impact) }
    val list = events
    if (err != null) DsHint(err ?: "", Modifier.padding(top = Ds.space.xs), Warn)
    LoadSwap4c(list, Modifier.fillMaxWidth(), { DsHint("Loading…") }) { loaded ->
      CalendarEventList(loaded, impact, cur, ctx, snack, reminded)
    }
  }
}

// ── Crypto board (Binance perps, heat-tile grid) ────────────────────────

@Composable private fun CryptoPanel(onOpen: (String) -> Unit) {
  val tick by RefreshBus.tick.collectAsState()
  var rows by remember { mutableStateOf<List<PerpRow>?>(null) }
  var err by remember { mutableStateOf<String?>(null) }
  // Zero means no successful load yet, which hides the "Updated" time.
  var at by remember { mutableLongStateOf(0L) }
  val view = rememberSaveable { mutableStateOf("heat") } // heat | list
  val sort = rememberSaveable { mutableStateOf("vol") }
  // Restarted on each tick, then polls every 30 s. A failed poll only sets err and keeps the
  // previous rows, so a stale board stays on screen with a warning.
  LaunchedWhileStarted(tick) {
    while (true) {
      try {
        rows = MarketBoard.perpBoard()
        err = null
        at = System.currentTimeMillis()
      } catch (e: Exception) {
        if (e is CancellationException) throw e
        err = e.message ?: "Couldn't load"
      }
      delay(30_000L)
    }
  }

  Panel(Modifier.dsSize(), fill = true) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      DsPanelTitle("Crypto board", Modifier.weight(1f))
      // Staleness, in the device's own clock format.
      if (at > 0L) {
        Text(
          "Updated " + DateFormat.getTimeFormat(LocalContext.current).format(Date(at)),
          color = TextLo,
          style = Ds.type.caption.merge(Kit.tabular),
        )
      }
    }
    DsHint("Binance USDT perpetuals. Size = volume, colour = 24 h move.")
    val e = err
    // The inline warning appears only once rows exist. With no rows at all, the full DsError below
    // takes the place of the board.
    if (e != null && rows != null) DsHint(e, Modifier.padding(top = Ds.space.xs), Warn)

    val list = rows
    // Three states: no data plus an error shows DsError; otherwise LoadSwap4c shows "Loading…" for
    // null or the content once loaded.
    if (list == null && err != null) {
      DsError(err ?: "", Modifier.padding(top = Ds.space.s), title = "Couldn't load the board")
    } else {
      LoadSwap4c(list, Modifier.fillMaxWidth(), { DsHint("Loading…") }) { loaded ->
        CryptoPanelContent(view, onOpen, sort)(loaded)
      }
    }
  }
}

/**
 * A tap opens the pair built from the base symbol, e.g. "BTC" becomes "BTCUSDT". The background
 * shade comes from heatColor of the 24 h change.
 */
@Composable internal fun HeatTile(
  r: PerpRow,
  modifier: Modifier,
  onOpen: (String) -> Unit,
) {
  BoxWithConstraints(
    modifier.clip(Ds.shape.medium).background(heatColor(r.change24))
      .dsPressable({ onOpen(r.symbol + "USDT") }, shape = Ds.shape.medium),
  ) {
    // Narrow tiles drop the price and funding lines.
    val compact = maxWidth < 84.dp
    Column(
      Modifier.fillMaxSize().padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
      verticalArrangement = Arrangement.SpaceBetween,
    ) {
      Column {
        Text(
          r.symbol,
          color = TextHi,
          fontWeight = FontWeight.SemiBold,
          maxLines = 1,
          style = if (compact) Ds.type.secondary else Ds.type.heading,
        )
        if (!compact) {
          Text(
            priceShort(r.price),
            color = TextHi.copy(alpha = 0.78f),
            maxLines = 1,
            style = Ds.type.caption.merge(Kit.tabular),
          )
        }
      }
      Column {
        Text(
          pct(r.change24),
          color = TextHi,
          fontWeight = FontWeight.Bold,
          maxLines = 1,
          style = (if (compact) Ds.type.caption else Ds.type.label).merge(Kit.tabular),
        )
        if (!compact) {
          // Funding is signed with three decimals, e.g. 0.01 gives "FR +0.010%".
          Text(
            "FR ${"%+.3f".format(r.fundingPct)}%",
            color = fundingColor(r.fundingPct),
            maxLines = 1,
            style = Ds.type.caption.merge(Kit.tabular),
          )
        }
      }
    }
  }
}

// ── Markets hub ─────────────────────────────────────────────────────────

@Composable fun MarketsHub() {
  val store = Graph.store
  var sub by rememberSaveable {
    // A stored id that is missing or not in SUBS falls back to "charts".
    mutableStateOf(store.kvGet("mk_sub").takeIf { s -> SUBS.any { it.first == s } } ?: "charts")
  }
  val boards = SUBS.filterNot { it.first == "charts" }
  var board by rememberSaveable {
    // Only non-chart ids are accepted here, with "watch" as the default.
    mutableStateOf(store.kvGet("mk_board").takeIf { s -> boards.any { it.first == s } } ?: "watch")
  }
  // Bumped whenever a board opens a chart, so the chart pane rebuilds on it.
  var chartEpoch by rememberSaveable { mutableIntStateOf(0) }
  // Under 600 dp, a single chip row pages through every sub-view, charts included. Wider windows
  // keep the charts in the list pane and slide only the boards in the detail pane.
  if (rememberDsWindow().widthDp < 600) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
      DsChipRow {
        SUBS.forEach { (id, label) ->
          DsChip(label, selected = sub == id, onClick = {
            sub = id
            store.kvPut("mk_sub", id)
          })
        }
      }
      // Clamped so an id that is not found would give page 0 rather than -1.
      DsSlideContent(SUBS.indexOfFirst { it.first == sub }.coerceAtLeast(0)) { page ->
        BoardBody(SUBS[page].first) { m, s ->
          openChart(m, s)
          // On narrow screens, opening a chart switches to the charts page and saves that choice,
          // so the hub reopens there.
          sub = "charts"
          store.kvPut("mk_sub", "charts")
        }
      }
    }
  } else {
    // On wide screens the chart pane is already visible, so only the epoch changes.
    val open: (String, String) -> Unit = { m, s ->
      openChart(m, s)
      chartEpoch++
    }
    DsTwoPane(
      true,
      list = { key(chartEpoch) { MarketsPanel() } },
      detail = {
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
          DsChipRow {
            boards.forEach { (id, label) ->
              DsChip(label, selected = board == id, onClick = {
                board = id
                store.kvPut("mk_board", id)
              })
            }
          }
          DsSlideContent(boards.indexOfFirst { it.first == board }.coerceAtLeast(0)) { page ->
            BoardBody(boards[page].first, open)
          }
        }
      },
      weight = 0.62f,
    )
  }
}

// ── Watchlist ───────────────────────────────────────────────────────────

@Composable private fun WatchlistPanel(onOpen: (String, String) -> Unit) {
  val ctx = LocalContext.current
  val snack = LocalDsSnackbar.current
  val tick by RefreshBus.tick.collectAsState()
  // Items are market-and-symbol pairs, read once when the panel enters composition; each edit is
  // written back with saveWatchlist.
  var items by remember { mutableStateOf(MarketBoard.watchlist()) }
  // Quotes are keyed by the same market-and-symbol pair as the items.
  var quotes by remember { mutableStateOf<Map<Pair<String, String>, Quote>>(emptyMap()) }
  var market by remember { mutableStateOf("Binance") }

  // Binance lines tick live over the mini-ticker stream.
  LaunchedWhileStarted(items) {
    val live = items.filter { it.first == "Binance" }
    if (live.isEmpty()) return@LaunchedWhileStarted
    // Stream names are the lowercased symbol plus "@miniTicker", e.g. "BTCUSDT" becomes
    // "btcusdt@miniTicker". Each message starts a child coroutine that fetches quotes for the
    // Binance items and merges them over the current map. The message content itself is not used.
    Markets.streamForever("Binance", live.map { it.second.lowercase(Locale.ROOT) + "@miniTicker" })
      .collect { launch { quotes = quotes + MarketBoard.quotes(live) } }
  }
  // Full poll of every item every 20 s, restarted when the list or tick changes. It replaces the
  // whole quote map.
  LaunchedWhileStarted(items, tick) {
    while (true) {
      quotes = MarketBoard.quotes(items)
      // The home-screen widget mirrors the latest snapshot.
      runCatching {
        // Wrapped in runCatching so a failing snapshot save or widget update does not end the poll
        // loop.
        MarketBoard.saveSnapshot(items, quotes)
        MarketWidget.updateAll(ctx)
      }
      delay(20_000L)
    }
  }

  Panel(Modifier.dsSize()) {
    SymbolAdder(market, { market = it }, "Symbol", { m, s ->
      if ((m to s) !in items) {
        items = items + (m to s)
        MarketBoard.saveWatchlist(items)
      }
    })
    items.forEach { item ->
      val q = quotes[item]
      // A missing quote counts as a rise and is drawn in the gain colour.
      val up = (q?.changePct ?: 0.0) >= 0
      Row(
        Modifier.fillMaxWidth().padding(top = Ds.space.xs).dsPressable({ onOpen(item.first, item.second) }),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(item.second, Modifier.weight(1f), color = TextHi, maxLines = 1, style = Ds.type.label)
        if (q != null) Spark(q.spark, if (up) gainC else lossC, Modifier.size(56.dp, 20.dp))
        Text(
          q?.last?.let { priceShort(it) } ?: "—",
          Modifier.padding(horizontal = Ds.space.s),
          color = TextHi,
          style = Ds.type.caption.merge(Kit.tabular),
        )
        // Shows an empty string until a change is known, because pct(null) returns "".
        Text(pct(q?.changePct), color = if (up) gainC else lossC, style = Ds.type.caption.merge(Kit.tabular))
        DsButton("Remove", {
          // Undo restores the whole list captured at removal time, so it also drops anything added
          // after the removal.
          val before = items
          items = items - item
          MarketBoard.saveWatchlist(items)
          snack.say("Removed ${item.second}", "Undo") { items = before; MarketBoard.saveWatchlist(before) }
        }, style = DsButtonStyle.Tonal)
      }
    }
  }
}

// ── Portfolio ───────────────────────────────────────────────────────────

@Composable private fun PortfolioPanel() {
  val snack = LocalDsSnackbar.current
  val tick by RefreshBus.tick.collectAsState()
  var holdings by remember { mutableStateOf(MarketBoard.holdings()) }
  var quotes by remember { mutableStateOf<Map<Pair<String, String>, Quote>>(emptyMap()) }
  var adding by remember { mutableStateOf(false) }

  LaunchedWhileStarted(holdings, tick) {
    while (true) {
      // distinct() fetches a symbol only once when several lots hold it. The loop polls every 30 s
      // and restarts on holding or tick changes.
      quotes = MarketBoard.quotes(holdings.map { it.market to it.symbol }.distinct())
      delay(30_000L)
    }
  }

  Panel(Modifier.dsSize()) {
    DsPanelTitle("Portfolio")
    DsHint("Cost-basis P&L over the feeds you already watch. Cash balances stay yours.")
    holdings.forEach { h ->
      val price = quotes[h.market to h.symbol]?.last
      Row(Modifier.fillMaxWidth().padding(top = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
        Text(h.symbol, Modifier.weight(1f), color = TextHi, maxLines = 1, style = Ds.type.label)
        Text(
          trim(h.qty),
          Modifier.padding(horizontal = Ds.space.s),
          color = TextLo,
          style = Ds.type.caption.merge(Kit.tabular),
        )
        if (price != null) {
          // Example: last 110, cost 100, qty 2 gives (110 − 100) × 2 = 20, shown as "+20.00". Rows
          // without a quote show no P&L.
          val pnl = (price - h.cost) * h.qty
          Text(
            "%+.2f".format(pnl),
            color = if (pnl >= 0) gainC else lossC,
            style = Ds.type.caption.merge(Kit.tabular),
          )
        }
        DsButton("Remove", {
          val before = holdings
          holdings = holdings - h
          MarketBoard.saveHoldings(holdings)
          snack.say("Removed ${h.symbol}", "Undo") { holdings = before; MarketBoard.saveHoldings(before) }
        }, style = DsButtonStyle.Tonal)
      }
    }
    DsButton("Add holding", { adding = true }, style = DsButtonStyle.Tonal)
  }

  // The field state is remembered inside this branch, so every opening of the dialog starts with
  // blank fields and "Binance".
  if (adding) {
    var market by remember { mutableStateOf("Binance") }
    var symbol by remember { mutableStateOf("") }
    var qtyText by remember { mutableStateOf("") }
    var costText by remember { mutableStateOf("") }
    // Save keeps the dialog open unless quantity and price both parse as numbers and the
    // normalised symbol is not blank.
    DsDialog(
      title = "Add holding",
      onDismiss = { adding = false },
      confirmLabel = "Save",
      onConfirm = {
        val qty = qtyText.toDoubleOrNull()
        val cost = costText.toDoubleOrNull()
        val sym = Markets.normalise(market, symbol)
        if (qty != null && cost != null && sym.isNotBlank()) {
          holdings = holdings + Holding(market, sym, qty, cost)
          MarketBoard.saveHoldings(holdings)
          adding = false
        }
      },
    ) {
      DsField(market, { market = it }, placeholder = "Market", singleLine = true)
      DsField(symbol, { symbol = it }, placeholder = "Symbol", singleLine = true)
      DsField(qtyText, { qtyText = it }, placeholder = "Quantity", singleLine = true)
      DsField(costText, { costText = it }, placeholder = "Average price", singleLine = true)
    }
  }
}

// ── shared ──────────────────────────────────────────────────────────────

@Composable internal fun SymbolAdder(market: String, onAdd: (String) -> Unit, label: String, onSubmit: (String, String) -> Unit) {
  // Local to the adder. It is cleared only after a successful submit.
  var symbol by remember { mutableStateOf("") }
  Column(Modifier.padding(top = Ds.space.s), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
    DsChipRow {
      // onAdd receives the tapped market name; the caller decides what to do with it.
      Markets.MARKETS.forEach { m -> DsChip(m, selected = m == market, onClick = { onAdd(m) }) }
    }
    Row(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Input is capped at 24 characters on each change.
      DsField(symbol, { symbol = it.take(24) }, Modifier.weight(1f), placeholder = label, singleLine = true)
      DsButton("Add", {
        // The symbol is normalised for the selected market before the blank check, so input that
        // normalises to blank is rejected.
        val s = Markets.normalise(market, symbol)
        if (s.isNotBlank()) { onSubmit(market, s); symbol = "" }
      }, style = DsButtonStyle.Tonal)
    }
  }
}

/** A tiny price line scaled to fill its box. */
@Composable internal fun Spark(values: List<Double>, color: Color, modifier: Modifier) {
  Canvas(modifier) {
    // Fewer than two points draws nothing, because x divides by n − 1.
    if (values.size < 2) return@Canvas
    val min = values.min()
    val max = values.max()
    // A flat series would give a zero span; using 1.0 avoids division by zero, and every point
    // then sits at y = 1, along the top.
    val span = (max - min).takeIf { it > 0 } ?: 1.0
    val n = values.size
    val path = Path()
    values.forEachIndexed { i, v ->
      val x = size.width * (i.toFloat() / (n - 1))
      // Higher values sit nearer the top, with a 1 px inset at each edge. Example: height 20, min
      // 10, max 20, v 15 gives (5 / 10) × 18 + 1 = 10.
      val y = ((max - v) / span * (size.height - 2f)).toFloat() + 1f
      if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    drawPath(path, color, style = Stroke(width = 1.6f))
  }
}

/**
 * The symbol is stored per market under "mk_sym_" plus the market name, e.g. "mk_sym_Binance",
 * next to the current market under "mk_market".
 */
private fun openChart(market: String, symbol: String) {
  val s = Graph.store
  s.kvPut("mk_market", market)
  s.kvPut("mk_sym_$market", symbol)
}

/** Funding colour: high positive funding warns, clearly negative reads cool. */
internal fun fundingColor(fr: Double): Color = when {
  // Example: 0.05 gives Warn, −0.02 gives Info, and 0.0 gives dimmed text.
  fr >= 0.03 -> Warn
  fr <= -0.01 -> Info
  else -> TextHi.copy(alpha = 0.7f)
}

/** Tile colour: blends from the line colour toward a dark up/down tint as the move grows. */
internal fun heatColor(change: Double): Color = lerp(
  Line,
  lerp(if (change >= 0.0) Up else Down, Color(0xFF0C0A12), 0.5f),
  (abs(change) / 8.0).coerceIn(0.0, 1.0).toFloat() * 0.78f + 0.22f,
)

/**
 * Example: 1.234 gives "+1.23%", −0.5 gives "-0.50%", and zero also gets a plus sign.
 */
private fun pct(v: Double?): String = when (v) {
  null -> ""
  else -> "${if (v >= 0) "+" else ""}${"%.2f".format(v)}%"
}

/**
 * Example: 65432.1 gives "65,432" with grouping, 0.5 gives "0.5000", and 0.001234 gives
 * "0.001234".
 */
internal fun priceShort(p: Double): String = when {
  p >= 1000 -> "%,.0f".format(p)
  p >= 1 -> "%.2f".format(p)
  p >= 0.01 -> "%.4f".format(p)
  else -> "%.6f".format(p)
}

/**
 * Whole numbers print with no decimals, e.g. 2.0 gives "2". Others print with up to four decimals
 * and trailing zeros stripped, e.g. 0.125 gives "0.1250" and then "0.125".
 */
private fun trim(d: Double): String =
  if (d == d.toLong().toDouble()) d.toLong().toString() else "%.4f".format(d).trimEnd('0').trimEnd('.')

/** [trim] and [pct] as extensions, for the portfolio rows. */
@JvmName("trimOf") internal fun Double.trim(): String = trim(this)

@JvmName("pctOf") internal fun Double?.pct(): String = pct(this)

/**
 * Getters return Up and Down on each read.
 */
internal val gainC: Color get() = Up
internal val lossC: Color get() = Down
