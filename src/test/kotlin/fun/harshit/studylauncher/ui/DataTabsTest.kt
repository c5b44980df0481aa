package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.work.ListenableWorker
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.data.DeviceKeyStore
import `fun`.harshit.studylauncher.data.PDash
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PErr
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PTable
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PlotEngine
import `fun`.harshit.studylauncher.data.PlotStore
import `fun`.harshit.studylauncher.freshWorkManager
import `fun`.harshit.studylauncher.pendingWork
import `fun`.harshit.studylauncher.runWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import stubs.StubServer

/** The Data tabs of the classic home (Charts, Backtest, Strategies, Plot) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DataTabsTest {
    private lateinit var server: StubServer
    private lateinit var a: Activity

    /** A failure is said at once, before the other tests of the class run. */
    @get:Rule val said = object : TestWatcher() {
        override fun failed(e: Throwable, d: Description) =
            println("DataTabsTest FAILED ${d.methodName}: ${e.toString().take(6000)}\nserver log:\n" + server.log.takeLast(30).joinToString("\n"))
    }

    @Before fun up() {
        // Frames come as the test's clock moves: a popup's per-frame position polling would
        // otherwise spin the looper without end.
        ShadowChoreographer.setPaused(true)
        Screens.freshUiDispatcher()
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
        Graph.store.kvPut("home_style", "classic")
        Graph.store.kvPut("home2_default_applied", "1")
        Graph.store.kvPut("hint_tabs_moved", "1")
        Graph.store.updateToken("test-token")
    }

    @After fun down() { finish(); server.stop(); DeviceKeyStore.remove() }

    private var ctl: ActivityController<MainActivity>? = null

    /** Closes the launcher started last, as Android does before the next start. */
    private fun finish() { ctl?.pause()?.stop()?.destroy(); ctl = null }

    // ── helpers ──

    /** Starts the launcher as Android does (HOME) and opens Data > [tab] from the tab strip;
     *  with [open], the page that extra opens and its own chip [tab]. */
    private fun start(tab: String, open: String? = null) {
        finish()
        stale = Screens.windows().toSet()
        ctl = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .apply { open?.let { putExtra("open", it) } }).setup()
        a = ctl!!.get()
        settle()
        if (open != null) { wait(tab); return board(tab) }
        // The group's icon opens its strip of tabs.
        tap("Data")
        wait(tab)
        // The strip scrolls the chip into view on the first tap, selects it on the second.
        tap(wait(tab)); tap(wait(tab))
    }

    private fun settle() {
        Screens.idle()
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    /** Windows of earlier starts (activities of this process are not destroyed between tests). */
    private var stale = emptySet<View>()

    /** Every node of every window of this start, newest window first. */
    private fun all(): List<Pair<View, SemanticsNode>> = Screens.windows().reversed().filter { it !in stale }.flatMap { w ->
        val root = Screens.composeRoot(w) ?: return@flatMap emptyList()
        val out = ArrayList<Pair<View, SemanticsNode>>()
        fun walk(n: SemanticsNode) { out += w to n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        out
    }

    private fun desc(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private fun shows(n: SemanticsNode, t: String) = Screens.texts(n).any { it == t || it.startsWith(t) } || desc(n).any { it == t || it.startsWith(t) }
    /** The node showing exactly [t], else the first one starting with it; [click]: only nodes that take a click. */
    private fun find(t: String, click: Boolean = false) = all().filter { !click || it.second.config.getOrNull(SemanticsActions.OnClick) != null }.let { l ->
        l.firstOrNull { (_, n) -> t in Screens.texts(n) || t in desc(n) } ?: l.firstOrNull { shows(it.second, t) }
    }
    private fun has(t: String) = all().any { (_, n) -> Screens.texts(n).any { t in it } }
    private fun dump() = all().joinToString("\n") { (_, n) -> "${n.boundsInWindow} ${Screens.texts(n)} ${desc(n)}" }

    /** The node showing [t] (text or description), waiting for loads and animations. */
    private fun wait(t: String, ms: Long = 10_000, click: Boolean = false): Pair<View, SemanticsNode> {
        val end = System.currentTimeMillis() + ms
        while (true) {
            settle()
            find(t, click)?.let { return it }
            if (System.currentTimeMillis() > end) error("\"$t\" not on screen:\n" + dump())
            Thread.sleep(50)
        }
    }

    private fun waitHas(t: String, ms: Long = 10_000): Boolean = waitUntil(ms) { has(t) }

    private fun waitUntil(ms: Long = 10_000, ok: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { settle(); if (ok()) return true; Thread.sleep(50) }
        return false
    }

    /** What the stand-in itself answers at [path]. */
    private fun fromServer(path: String) = Json.parseToJsonElement(
        java.net.URL(server.baseUrl + path).readText()).jsonObject

    /** A real touch on the node; a node scrolled out of sight is clicked as accessibility does. */
    private fun tap(wn: Pair<View, SemanticsNode>) {
        val (w, n) = wn
        if (n.boundsInWindow.width > 0 && n.boundsInWindow.height > 0) Screens.tapIn(w, n)
        else n.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
    private fun tap(t: String) = tap(wait(t, click = true))

    /** Types [v] into the field labelled [label]. */
    private fun type(label: String, v: String) {
        val f = all().firstOrNull { (_, n) -> n.config.getOrNull(SemanticsActions.SetText) != null && shows(n, label) }
            ?: error("no field $label:\n" + dump())
        f.second.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle()
    }

    // ── jobs ──

    @Test
    fun aPlotDashboardMadeOnScreenDrawsTheServersJsonIsKeptAndMovesAsJson() {
        start("Plot")
        // A new dashboard, an HTTP JSON source on the stand-in, and a table panel of its funding rows.
        tap("Dashboard Overview"); tap(wait("New dashboard"))
        tap("Dashboard menu"); tap(wait("Data sources"))
        tap("Add source")
        type("Name", "Desk")
        tap("Type"); tap("HTTP JSON")
        type("URL", server.baseUrl)
        tap("Save source"); tap("Close")
        tap("Add panel")
        type("Title", "Funding now")
        tap("Panel type"); tap("Table")
        tap("Data source"); tap("Desk")
        type("Query", "/actions/markets/funding")
        type("JSON path to the array", "rows")
        tap("Save panel")
        assertTrue(dump(), waitHas("BTCUSDT") && waitHas("annualizedPct"))

        // Kept: a fresh start shows the same dashboard and draws it again.
        start("Plot")
        assertNotNull(wait("Funding now"))
        assertTrue(dump(), waitHas("ETHUSDT"))

        // Export copies it as JSON; importing that JSON makes a new dashboard fed by the same source.
        val before = PlotStore.dashboards().size
        tap("Dashboard menu"); tap(wait("Export dashboard"))
        tap("Dashboard menu"); tap(wait("Import dashboard"))
        tap("Paste"); tap("Import")
        val dashes = PlotStore.dashboards()
        assertEquals(before + 1, dashes.size)
        val imported = dashes.first { it.id == PlotStore.selected() }
        assertEquals("Funding now", imported.panels.single().title)
        assertEquals(PlotStore.sources().first { it.name == "Desk" }.id, imported.panels.single().ds)
        assertTrue(dump(), waitHas("SOLUSDT"))
    }

    @Test
    fun aBacktestRunsOnTheServerAndShowsItsMetrics() {
        start("Backtest")
        type("Coin", "ETHUSDT")
        tap("Run")
        assertNotNull(wait("Every number", 20_000))
        assertTrue(server.log.any { it.startsWith("POST /actions/markets/backtest") })
        assertTrue(dump(), has("Total return") && has("Worst drop") && has("Trades won"))
    }

    @Test
    fun aClearedStartDateStaysClearedWhenTheBacktestIsReopened() {
        start("Backtest")
        type("Coin", "ETHUSDT")
        type("From (YYYY-MM-DD)", "")
        tap("Run")
        assertNotNull(wait("Every number", 20_000))
        // Reopened, the next run still uses all history, not the default start date.
        start("Backtest")
        tap("Run")
        assertNotNull(wait("Every number", 20_000))
        assertEquals("", Graph.store.kvGet("backtest_setup")!!.split('|')[3])
    }

    /** Pixels of the window between [top] and [bottom] whose green (or red) leads the other channels. */
    private fun candlePixels(top: Float, bottom: Float): Pair<Int, Int> {
        val v = a.window.decorView
        val bmp = android.graphics.Bitmap.createBitmap(v.width, v.height, android.graphics.Bitmap.Config.ARGB_8888)
        v.draw(android.graphics.Canvas(bmp))
        var green = 0; var red = 0
        for (y in top.toInt() until bottom.toInt()) for (x in 0 until bmp.width) {
            val c = bmp.getPixel(x, y); val r = (c shr 16) and 255; val g = (c shr 8) and 255; val b = c and 255
            if (g > r + 60 && g > b + 40) green++ else if (r > g + 60 && r > b + 40) red++
        }
        return green to red
    }

    @Test
    fun theMarketBoardsChartAndAnAlertWorkOnTheServersData() {
        Graph.store.kvPut("mk_watch", "NSE|TCS.NS;US|AAPL")
        start("Charts")
        // The chart of the default symbol draws the stand-in's candles, rising green and falling red.
        assertTrue(dump(), waitHas("History") && waitHas("Latest"))
        val (green, red) = candlePixels(wait("1h").second.boundsInWindow.bottom, wait("Latest").second.boundsInWindow.top)
        assertTrue("green $green red $red", green > 400 && red > 100)
        // An alert made with the condition builder is kept on the server and shows again.
        tap("Alerts for BTCUSDT")
        tap("New alert")
        type("Name (optional)", "Dip buy")
        tap("Save alert")
        assertTrue(dump(), waitHas("Dip buy"))
        assertEquals(1, server.log.count { it.startsWith("POST /actions/markets/alerts") })
        tap("Done")
        tap("Alerts for BTCUSDT")
        assertTrue(dump(), waitHas("Dip buy"))
        tap("Delete")
        assertTrue(dump(), waitHas("No market alerts yet"))
        tap("Done")
        // The boards: the week's calendar, the perps with their funding, the watchlist's quotes.
        tap("Calendar")
        assertTrue(dump(), waitHas("US CPI (YoY)"))
        tap("Crypto board")
        assertTrue(dump(), waitHas("SOLUSDT") && has("FR "))
        // Fear & greed as the server reads it.
        assertTrue(dump(), waitHas("Fear & Greed") && has(fromServer("/actions/markets/feargreed")["label"]!!.jsonPrimitive.content))
        tap("Watchlist")
        assertTrue(dump(), waitHas("TCS") && has("AAPL"))
        // The tools: the macro board's tiles move as the server's macro quotes do.
        board("Tools")
        assertTrue(dump(), waitHas("Macro board") && waitUntil { has("▲ ") || has("▼ ") })
        // A server indicator added to the chart is computed by the server over the chart's candles.
        board("Charts")
        tap("Chart options"); tap(wait("Indicators ("))
        tap("Add indicator"); tap("From server")
        tap("Relative strength index")
        assertTrue(dump(), waitUntil(20_000) { server.log.any { it.startsWith("POST /actions/markets/indicators/compute") } })
        assertTrue(dump(), waitHas("Relative strength index (14)"))
    }

    /** The texts of the launcher's own window (not its sheets and dialogs). */
    private fun onChart(t: String) = all().any { (w, n) -> w == a.window.decorView && Screens.texts(n).any { it.startsWith(t) } }

    @Test
    fun theChartDrawsAPickedIndicatorsPaneAndZooms() {
        val insts = Graph.store.kvGet("mk_insts")
        try {
            start("Charts")
            assertTrue(dump(), waitUntil { onChart("90 of ") })
            // An indicator picked in the chart's menu is drawn in its own pane under the chart.
            tap("Chart options"); tap(wait("Indicators ("))
            tap("Add indicator"); tap("MACD")
            assertTrue(dump(), waitUntil { onChart("MACD (12,26,9)") })
            // Zoom in shows 1/1.4 of the candles and keeps that width for the panel.
            tap("Zoom in")
            assertTrue(dump(), waitUntil { onChart("64 of ") })
            assertEquals("64", Graph.store.kvGet("mk_vis"))
        } finally {
            Graph.store.kvPut("mk_insts", insts ?: "ema/21;rsi/14"); Graph.store.kvPut("mk_vis", "90")
        }
    }

    @Test
    fun theChartsOrderBookAndTradeTapeFillFromTheRelaysStream() {
        try {
            start("Charts")
            // Both come only over the relay's web socket: the book's levels, then the trade tape.
            tap("Order book")
            assertTrue(dump(), waitHas("Spread ") && has("Bids"))
            tap("Trades")
            assertTrue(dump(), waitHas("trades: buyers took"))
        } finally {
            Graph.store.kvPut("mk_flow", "off")
        }
    }

    @Test
    fun onBinancePerpTheFundingCardShowsTheServersFundingAndKeepsItsFold() {
        try {
            start("Charts")
            tap("Market Binance. Tap to change"); tap(wait("Binance Perp"))
            // The live mark price stream reads out as the chart's mark, index and funding.
            assertTrue(dump(), waitUntil { listOf("Mark", "Index", "Funding").all { t -> all().any { (_, n) -> t in Screens.texts(n) } } })
            // Unfolded at first: the body loads the server's funding streams for the symbol.
            assertNotNull(wait("Binance reported vs our estimate, last 24 h"))
            assertTrue(server.log.toString(), waitUntil { server.log.any { it.startsWith("GET /actions/streams/funding.BTCUSDT.last") } })
            assertTrue(dump(), waitHas("No estimate for this symbol yet") || has("Reported now"))
            // Folded, it says when the next settlement is, as the server counts it.
            tap("Fold")
            val mins = fromServer("/actions/markets/funding?symbol=BTCUSDT")["rows"]!!.jsonArray[0].jsonObject["minutesToNext"]!!.jsonPrimitive.content.toInt()
            assertTrue(dump(), waitUntil { listOf(mins, mins - 1).any { has("Reported vs our estimate, next settlement in ${fmtDuration(it, true)}") } })
            assertEquals("1", Graph.store.kvGet("mk_fund_fold"))
            // Kept: the tab started again shows it folded; unfolding brings the body back.
            start("Charts")
            assertNotNull(wait("Reported vs our estimate, next settlement in"))
            assertTrue(dump(), !has("No estimate for this symbol yet") && !has("Reported now"))
            tap("Unfold")
            assertNotNull(wait("Binance reported vs our estimate, last 24 h"))
            assertTrue(dump(), waitHas("No estimate for this symbol yet") || has("Reported now"))
            assertEquals("0", Graph.store.kvGet("mk_fund_fold"))
        } finally {
            Graph.store.kvPut("mk_market", "Binance")
        }
    }

    @Test
    fun aCalendarReminderQueuesItsWorkWhichPostsTheNoteAndASecondTapCancelsIt() {
        freshWorkManager()
        try {
            start("Calendar", open = "markets")
            // The bell of an upcoming event queues its reminder under the event's id.
            tap("Remind me before US CPI (YoY)")
            val work = "mkev-" + Graph.store.kvGet("mk_remind")
            assertNotNull(work, pendingWork(a.application, work))
            assertEquals(ListenableWorker.Result.success(), runWork(a.application, work))
            assertTrue(shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.any {
                it.extras.getString("android.title") == "US US CPI (YoY)" })
            tap("Cancel reminder for US CPI (YoY)")
            assertNull(pendingWork(a.application, work))
            assertEquals("", Graph.store.kvGet("mk_remind"))
        } finally {
            Graph.store.kvPut("mk_sub", "charts")
        }
    }

    /** Taps the markets hub's chip [t] (the tab strip above may show the same words). */
    private fun board(t: String) = tap(all().last { (_, n) -> Screens.texts(n) == listOf(t) && n.config.getOrNull(SemanticsActions.OnClick) != null })

    /** Opens the detail of strategy [name] unless it is open. */
    private fun detail(name: String) { if (find("Reset") == null) tap(name) }

    @Test
    fun theStrategiesTabListsStartsStopsGoesLiveWithTheOneTimeCodeAndIsKilled() {
        start("Strategies")
        assertNotNull(wait("BTC trend 10/30"))
        assertNotNull(wait("ETH RSI swing"))
        detail("ETH RSI swing")
        tap("Start")
        assertTrue(dump(), waitHas("Started ETH RSI swing"))
        detail("ETH RSI swing")
        tap("Stop")
        assertTrue(dump(), waitHas("Stopped ETH RSI swing"))
        // Going live: the name typed, then the one-time code the server sent; the server takes it and
        // the live key is shown once, kept in this phone's keystore-backed storage.
        DeviceKeyStore.install()
        detail("ETH RSI swing")
        tap("Go live")
        type("Type the strategy name", "ETH RSI swing")
        tap("Send code")
        wait("One-time code") // the server has sent the code once the step shows
        type("One-time code", server.markets.otpFor("st2")!!)
        tap("Go live")
        assertNotNull(wait("live-st2-"))
        assertEquals(null, server.markets.otpFor("st2"))
        tap("Done")
        // The kill switch fills the key in from that storage; the server stops the strategy and takes it off live.
        detail("ETH RSI swing")
        tap("Kill: stop this live strategy")
        assertTrue(dump(), waitUntil { all().any { (_, n) -> shows(n, "Live key") && n.config.getOrNull(SemanticsProperties.EditableText)?.text?.isNotEmpty() == true } })
        tap(wait("Kill", click = true))
        assertTrue(dump(), waitHas("Killed ETH RSI swing"))
        assertTrue(server.log.contains("POST /actions/paper/strategies/st2/kill"))
        assertEquals("paper", Paper.byId("st2")!!.mode)
        assertNull(kotlinx.coroutines.runBlocking { Paper.storedToken("st2") })
    }

    @Test
    fun theBlockBuilderSavesAStrategyThatIsKept() {
        start("Backtest")
        tap("Advanced builder")
        tap("RSI dip")
        type("Strategy name", "Dip and rip")
        tap(all().first { (_, n) -> Screens.texts(n) == listOf("Save") })
        assertTrue(dump(), waitHas("Saved."))
        tap("Back")
        // Kept: a fresh start lists it under the saved strategies, and it opens in the builder again.
        start("Backtest")
        assertNotNull(wait("Dip and rip"))
        tap("Edit")
        assertTrue(dump(), waitHas("Block builder"))
    }

    @Test
    fun aStrategySaidInASentenceIsKeptAsItsRulesRunsOnTheServerAndShowsAgainWhenReopened() {
        start("Backtest")
        tap("New strategy")
        type("Name", "RSI sentence")
        type("buy when", "buy when RSI 14 is below 45, sell when RSI 14 is above 55")
        // (A real touch on Build does not reach it under Robolectric, not traced: it is clicked as accessibility does.)
        wait("Build", click = true).second.config[SemanticsActions.OnClick].action!!.invoke(); settle()
        assertTrue(dump(), waitHas("Understood."))
        assertNotNull(wait("RSI(14) is below 45")); assertNotNull(wait("RSI(14) is above 55"))
        // Run keeps it, its rules compiled as the strategy's conditions, and the server runs them.
        tap("Run")
        assertNotNull(wait("Every number", 20_000))
        assertTrue(dump(), has("RSI sentence"))
        assertEquals(1, server.log.count { it.startsWith("POST /actions/markets/backtest") })
        val kept = Json.parseToJsonElement(Graph.store.kvGet("backtest_saved")!!).jsonArray
            .single { it.jsonObject["name"]!!.jsonPrimitive.content == "RSI sentence" }.jsonObject["spec"]!!.jsonObject
        assertEquals("""{"conditions":[{"type":"cmp","a":{"ind":"rsi","length":14.0,"line":0},"op":"<","b":{"value":45.0}}]}""", kept["entry"].toString())
        assertEquals("""{"conditions":[{"type":"cmp","a":{"ind":"rsi","length":14.0,"line":0},"op":">","b":{"value":55.0}}]}""", kept["exit"].toString())
        // Kept: a fresh start lists it, and Edit opens its rules in the builder again.
        start("Backtest")
        val row = wait("RSI sentence", click = true).second.boundsInWindow
        tap(all().first { (_, n) -> Screens.texts(n) == listOf("Edit") && n.boundsInWindow.center.y in row.top..row.bottom })
        assertTrue(dump(), waitHas("RSI(14) is below 45") && has("RSI(14) is above 55"))
    }

    // ── the rules these jobs rest on ──

    @Test
    fun plotImportRefusesBadJsonExportHidesCredentialsAndSourcesReportTheirFailures() = kotlinx.coroutines.runBlocking {
        // Import refuses a dashboard without panels, and a panel type it does not know.
        assertEquals(null to "That isn't a valid dashboard: it has no panels", PlotStore.`import`("""{"title":"x","panels":[]}"""))
        assertTrue(PlotStore.`import`("""{"title":"x","panels":[{"type":"sparkline"}]}""").second.contains("unknown type \"sparkline\""))
        // Export names the source rather than its id and hides its headers; import reuses a source of
        // that name instead of overwriting it, and gives the panel fresh ids.
        val before = PlotStore.sources()
        val src = PDs("s1", "Vault", "http", server.baseUrl, "Authorization: Bearer secret")
        PlotStore.saveSources(listOf(src))
        val json = PlotStore.export(PDash("d1", "Desk board", listOf(PPanel("p1", "Funding", "table", "s1", "/actions/markets/funding", "rows"))), listOf(src))
        assertTrue(json, "(hidden)" in json && "secret" !in json && "\"p1\"" !in json && "\"Vault\"" in json)
        val (back, _) = PlotStore.`import`(json)
        assertEquals(listOf(src), PlotStore.sources())
        assertEquals("s1", back!!.panels.single().ds)
        assertTrue(back.panels.single().id != "p1")
        // A source's failures come back as the panel's message, not as an endless load.
        assertEquals("HTTP 404 from the data source", (PlotEngine.run(PPanel("p", "t", "table", "s1", "/actions/nothing"), src, 3_600_000L) as PErr).msg)
        val api = PDs("a", "Mine", "api")
        assertTrue((PlotEngine.run(PPanel("p", "t", "table", "a", "https://elsewhere.example/x"), api, 3_600_000L) as PErr).msg.startsWith("Use a route on your server"))
        // The same route through the app's own API reads its rows.
        val t = PlotEngine.run(PPanel("p", "t", "table", "a", "/actions/markets/funding", "rows"), api, 3_600_000L) as PTable
        assertTrue(t.cols.toString(), "symbol" in t.cols && t.rows.any { "BTCUSDT" in it })
        // A CSV source's address and a query with no slash between them join as a JSON source's do.
        val csv = PDs("c", "Files", "csv", "${server.baseUrl}/actions/jarvis/files")
        val scores = PlotEngine.run(PPanel("p", "t", "table", "c", "scores.csv"), csv, 3_600_000L)
        assertTrue(scores.toString(), (scores as PTable).rows.any { "Graphs" in it })
        PlotStore.saveSources(before)
    }

    @Test
    fun theServersRefusalsShowOnScreen() {
        // A backtest of a coin the server has no data for says so.
        start("Backtest")
        type("Coin", "NOPEUSDT")
        tap("Run")
        assertTrue(dump(), waitHas("No data for NOPEUSDT"))
        // A wrong one-time code is refused.
        tap(wait("Strategies")); tap(wait("Strategies"))
        tap("ETH RSI swing")
        tap("Go live")
        type("Type the strategy name", "ETH RSI swing")
        tap("Send code")
        type("One-time code", "000000".takeIf { it != server.markets.otpFor("st2") } ?: "111111")
        tap("Go live")
        assertTrue(dump(), waitHas("The code was not accepted"))
    }
}
