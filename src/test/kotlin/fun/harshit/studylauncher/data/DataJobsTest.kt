package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.AgentClient
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.NotifMirrorPrefs
import `fun`.harshit.studylauncher.NotifMirrorSync
import `fun`.harshit.studylauncher.endProcess
import `fun`.harshit.core.suite.EventIngest
import `fun`.harshit.core.suite.ApiException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.double
import androidx.compose.runtime.mutableIntStateOf
import `fun`.harshit.studylauncher.ui.ChartPanelPan
import `fun`.harshit.studylauncher.ui.ChartPanelZoom
import `fun`.harshit.studylauncher.ui.FundingMeta
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The data layer's jobs through the repositories the screens read, against the stand-in server
 *  (the real App starts and builds Graph; the token is set as the tracker-token setting does). */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    private lateinit var server: StubServer
    private val http = OkHttpClient()

    @Before fun up() {
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
        Graph.store.updateToken("t0k")
    }

    @After fun down() { server.stop(); endProcess() }

    /** What the server itself says at [path], to compare the repositories' state with. */
    private fun fromServer(path: String): JsonElement = http.newCall(
        Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer t0k").build(),
    ).execute().use { Json.parseToJsonElement(it.body!!.string()) }

    @Test
    fun studyDashboardLoadsThenShowsTheLastCopyWhenOffline() = runBlocking {
        val study = Graph.study
        study.refresh(force = true)
        val s = study.state
        assertTrue(s.error ?: "", s.loaded && s.error == null && !s.stale)
        val dash = fromServer("/actions/dashboard").jsonObject
        assertEquals(dash["streak"]!!.jsonObject["current"]!!.jsonPrimitive.int, s.streak)
        assertEquals(dash["revisionDueCount"]!!.jsonPrimitive.int, s.revisionDue)
        assertEquals(fromServer("/actions/my-coverage-summary").jsonObject["yourRating"]!!.jsonPrimitive.int, s.elo)
        assertTrue(s.plan.isNotEmpty() && s.daily != null && s.daily!!.slug.isNotBlank())

        // An unforced refresh inside the window makes no request.
        val asked = server.log.size
        study.refresh()
        assertEquals(asked, server.log.size)

        // Offline: the last good answers come from the cache and the state says so.
        server.stop()
        study.refresh(force = true)
        assertTrue(study.state.stale)
        assertNull(study.state.error)
        assertEquals(s.streak, study.state.streak)
        assertEquals(s.plan, study.state.plan)
    }

    @Test
    fun theChartsLiveQuotePanAndFundingCountdownFollowTheirRules() = runBlocking {
        // The live quote: book ticker frames set bid and ask, mark price frames mark, index and
        // funding; a malformed frame keeps the last tick.
        var t = Markets.mergeTick(null, "btcusdt@bookTicker", """{"b":"100.5","a":"100.7"}""")
        t = Markets.mergeTick(t, "btcusdt@markPrice@1s", """{"p":"100.6","i":"100.4","r":"0.0001"}""")
        assertEquals(Markets.LiveTick(100.5, 100.7, 100.6, 100.4, 0.0001), t)
        assertEquals(t, Markets.mergeTick(t, "btcusdt@bookTicker", "not json"))
        // Zoom stops at 15 candles; panning stops at the oldest candle and at the newest.
        val vis = mutableIntStateOf(20); val shift = mutableIntStateOf(0)
        ChartPanelZoom(Graph.store, "_9", vis, 0.5f)
        assertEquals(15, vis.intValue); assertEquals("15", Graph.store.kvGet("mk_vis_9"))
        ChartPanelPan(shift, vis, 1000, 100); assertEquals(85, shift.intValue)
        ChartPanelPan(shift, vis, -1000, 100); assertEquals(0, shift.intValue)
        // The funding card's settlement: interval and countdown from the server's row for the symbol,
        // reused while fresh; a symbol the server lacks is looked for in its top list and stores nothing.
        FundingMeta.load("ETHUSDT")
        val row = fromServer("/actions/markets/funding?symbol=ETHUSDT").jsonObject["rows"]!!.jsonArray[0].jsonObject
        val info = FundingMeta.map["ETHUSDT"]!!
        assertEquals(row["intervalHours"]!!.jsonPrimitive.double * 3_600_000, info.intervalMs, 0.0)
        assertEquals(row["minutesToNext"]!!.jsonPrimitive.double, (info.nextMs - info.at) / 60_000.0, 1.0)
        val asked = server.log.size
        FundingMeta.load("ETHUSDT")
        assertEquals(asked, server.log.size)
        FundingMeta.load("NOPEUSDT")
        assertNull(FundingMeta.map["NOPEUSDT"])
        assertEquals(listOf("GET /actions/markets/funding?symbol=NOPEUSDT", "GET /actions/markets/funding?top=1000"), server.log.takeLast(2))
    }

    @Test
    fun insightsAndTheHomeFeedLoadAndTheFeedKeepsSavedPrefs() = runBlocking {
        Graph.insights.refresh(force = true)
        val i = Graph.insights.state
        assertTrue(i.error ?: "", i.loaded && i.error == null)
        val ls = fromServer("/actions/learning-state").jsonObject
        assertEquals(ls["yourRating"]!!.jsonPrimitive.int, i.elo)
        assertEquals(ls["topics"]!!.jsonArray.size, i.topics.size)
        assertEquals(fromServer("/actions/gaps-clusters").jsonObject["clusters"]!!.jsonArray.size, i.gaps.size)

        val feed = Graph.feed
        feed.refresh(force = true)
        assertTrue(feed.state.error ?: "", feed.state.loaded && feed.state.error == null)
        assertTrue(feed.state.emails.isNotEmpty() || feed.state.videos.isNotEmpty())
        feed.savePrefs(listOf("Algo Lab"), listOf("graphs"), listOf("Algo Lab"))
        assertEquals(listOf("Algo Lab"), feed.state.trusted)
        assertEquals(listOf("graphs"), feed.state.interests)
        assertEquals(listOf("Algo Lab"), feed.state.notify)
    }

    @Test
    fun marketCandlesPageBackThroughTheRelayAndAreCached() = runBlocking {
        val d = Markets.load("Binance", "BTCUSDT", "1h", 1500)
        assertEquals(1500, d.candles.size)
        // Pages joined oldest first, with no candle twice.
        assertTrue(d.candles.zipWithNext().all { (a, b) -> a.t < b.t })
        assertEquals(2, server.log.count { it.startsWith("GET /actions/markets/binance/spot/klines") })
        assertEquals(d.candles.last().c, d.last, 0.0)
        assertEquals(d.candles.map { it.t }, Markets.cached("Binance", "BTCUSDT", "1h")!!.candles.map { it.t })

        // A server indicator of the catalogue is named by it and computed on the server over those candles.
        ServerIndicators.catalog(force = true)
        val rsi = Inst("srv:rsi", listOf(14.0))
        assertEquals("Relative strength index (14)", ServerIndicators.label(rsi))
        val r = ServerIndicators.compute(rsi, d.candles, 0L)!!
        assertEquals(listOf("RSI"), r.lines.map { it.name })
        assertTrue(r.lines[0].v.takeLast(400).all { it in 0.0..100.0 } && r.lines[0].v.first().isNaN())

        val other = Markets.load("NSE", "TCS.NS", "1d", 300)
        assertEquals(300, other.candles.size)
        assertNull(Markets.cached("NSE", "TCS.NS", "1d"))
    }

    @Test
    fun assistantLookUpsAndMirrorRulesComeFromTheServer() = runBlocking {
        val r = AgentClient.ask(listOf("user" to "please start_focus minutes=40"), emptyList())
        assertEquals("start_focus", r.actions.single().tool)
        assertEquals("40", r.actions.single().args["minutes"]!!.jsonPrimitive.content)
        assertEquals("You said: hello", AgentClient.ask(listOf("user" to "hello"), emptyList()).text)

        assertEquals("Weather set for Pune.", Graph.ambient.setCity("Pune"))
        assertTrue(Graph.ambient.weather.matches(Regex("-?\\d+° .+")))

        assertTrue(NotifMirrorSync.sync(force = true))
        val rules = NotifMirrorPrefs.rulesAny()!!
        assertTrue("com.android.messaging" in rules.apps)
        assertFalse(rules.kill)
        server.stop()
        assertFalse(NotifMirrorSync.sync(force = true))
        assertEquals("offline", NotifMirrorPrefs.rulesState)
    }

    @Test
    fun addedTodosReachTheEventIngestWithTheirKeysAndABatchTooLargeIsSplit() = runBlocking {
        // Each todo added emits its event into the queue App set up; "Send now" flushes it.
        repeat(60) { Graph.store.addTodo("Revise topic $it") }
        val out = EventIngest.flush(force = true)!!
        assertFalse(EventIngest.lastProblem(), out.failed)
        assertEquals(0, out.remaining)
        val posts = server.assistant.ingestLog
        // The whole queue went first; the stand-in's 413 split it in halves that it took.
        assertEquals(413, posts.first().second)
        assertTrue(posts.toString(), posts.drop(1).all { it.second == 200 })
        assertTrue(posts.all { it.first?.length == 32 })
        assertEquals(posts.size - 1, posts.drop(1).map { it.first }.toSet().size)
        val todos = server.assistant.events.filter { it["kind"]?.jsonPrimitive?.content == "launcher.todo.created" }
        assertEquals(60, todos.size)
        assertEquals(out.sent, server.assistant.events.size)
    }

    @Test
    fun aPaperStrategyStopsAndStartsAndItsLiveStepsRefuseAWrongCode() = runBlocking {
        Paper.refresh(force = true)
        val id = Paper.state.value.items.first { it.status == "running" }.id
        Paper.control(id, "stop")
        assertEquals("stopped", Paper.byId(id)!!.status)
        Paper.control(id, "start")
        assertEquals("running", Paper.byId(id)!!.status)

        // Going live sends a one-time code; a wrong one is refused, as is a kill without the live token.
        assertTrue(Paper.goLive(id) > System.currentTimeMillis())
        assertEquals(403, (runCatching { Paper.confirmLive(id, "wrong") }.exceptionOrNull() as ApiException).code)
        assertEquals(403, (runCatching { Paper.kill(id, "guess", closePositions = true) }.exceptionOrNull() as ApiException).code)
        assertEquals("paper", Paper.byId(id)!!.mode)

        // The right code makes it live and its token is kept in the keystore-backed vault; a refused kill
        // keeps the token, an accepted one clears it and the strategy is paper again.
        DeviceKeyStore.install()
        try {
            val token = Paper.confirmLive(id, server.markets.otpFor(id)!!)
            assertEquals("live", Paper.byId(id)!!.mode)
            assertEquals(token, Paper.storedToken(id))
            assertEquals(403, (runCatching { Paper.kill(id, "guess", closePositions = false) }.exceptionOrNull() as ApiException).code)
            assertEquals(token, Paper.storedToken(id))
            Paper.kill(id, token, closePositions = true)
            assertEquals("paper", Paper.byId(id)!!.mode)
            assertEquals("stopped", Paper.byId(id)!!.status)
            assertNull(Paper.storedToken(id))
        } finally { DeviceKeyStore.remove() }
    }

    @Test
    fun aBookDownloadResumesFromThePartFileAPauseLeft() = runBlocking<Unit> {
        BooksRepo.screens.incrementAndGet() // the Books screen is open, so the fetch is polled
        val item = BooksRepo.item("pd:pride")
        val ed = item.editions.first { !it.isBorrow }
        val full = OkHttpClient().newCall(Request.Builder()
            .url("${server.baseUrl}/actions/books/file/${ed.id}?format=epub").build()).execute().use { it.body!!.bytes() }
        // What a paused download left: its first 100 bytes (marked, to tell them from a fresh copy).
        val kept = full.copyOf(100).also { it.fill('x'.code.toByte(), 2, 100) }
        BookFiles.partOf(item.id, "epub").apply { parentFile!!.mkdirs(); writeBytes(kept) }

        BookDl.start(item, ed, "epub")
        val until = System.currentTimeMillis() + 20_000
        while (BookFiles.local(item.id) == null) { assertTrue(BookDl.state.value.toString(), System.currentTimeMillis() < until); delay(100) }
        assertEquals(null, BookDl.state.value[item.id])
        // Only the rest came from the server.
        assertTrue((kept + full.copyOfRange(100, full.size)).contentEquals(BookFiles.fileOf(BookFiles.local(item.id)!!).readBytes()))
        BooksRepo.screens.decrementAndGet()
    }
}
