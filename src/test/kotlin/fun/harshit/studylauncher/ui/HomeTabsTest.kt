package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Modes
import `fun`.harshit.studylauncher.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.LocalDate

/** The classic home's tabs, opened from the tab strip of MainActivity with the stand-in server behind it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeTabsTest {
    private lateinit var d: TabDriver

    @Before fun up() { d = TabDriver() }
    @After fun down() = d.stop()

    private fun start(): Activity = d.start().a
    private fun settle(a: Activity) = d.settle()
    private fun byDesc(a: Activity, s: String) = d.byDesc(s)
    private fun has(a: Activity, part: String) = d.has(part)
    private fun tap(a: Activity, text: String) {
        val n = Screens.find(a, text) ?: byDesc(a, text) ?: error("no \"$text\" on screen:\n" + Screens.dump(a))
        d.tap(n)
    }
    private fun open(a: Activity, group: String, label: String) = d.open(group, label)

    @Test
    fun everyTabOpensFromTheStripAndShowsItsData() {
        val a = start()
        val bad = ArrayList<String>()
        for ((g, t, want) in listOf(
            Triple("Today", "Life", "Water"), Triple("Study", "Next", "What to do next"),
            Triple("Study", "Insights", "Your week"), Triple("Feed", "For you", "Dijkstra in 12 minutes"),
            Triple("Feed", "News", "New phone chips focus on on-device models"), Triple("Feed", "Cricket", "India lead by 54 runs"),
            Triple("Tools", "Toolbox", "Flashcards"), Triple("Tools", "PC", "PC"), Triple("Tools", "Widgets", "idget"),
            Triple("AI", "Chat", "Type a request"), Triple("Today", "Today", "Quick focus"),
        )) {
            runCatching { open(a, g, t) }.onFailure { bad += "$t: $it" }
            if (!has(a, want)) bad += "$t lacks $want:\n" + Screens.dump(a)
        }
        d.ctl.newIntent(Intent().putExtra("open", "companion")); settle(a)
        // The pet's XP, solves and battles come from the stand-in's solve history.
        if (!has(a, "16 problems solved in all") || !has(a, "280 XP in all")) bad += "companion lacks its data:\n" + Screens.dump(a)
        runCatching { open(a, "Today", "Life"); tap(a, "Add 250 millilitres") }.onFailure { bad += "water: $it" }
        if (Screens.find(a, "250") == null) bad += "water not added:\n" + Screens.dump(a)
        assertTrue(bad.joinToString("\n"), bad.isEmpty())
    }

    private fun setText(a: Activity, v: String) {
        val field = Screens.nodes(a).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle(a)
    }

    @Test
    fun settingsSearchAndDeepLinkOpenAPage() {
        val a = start()
        Screens.tap(a, byDesc(a, "Launcher settings")!!)
        Screens.screenshot(a, java.io.File("target/settings.png"))
        settle(a)
        assertTrue(Screens.dump(a), has(a, "30 settings"))
        // The search finds the page's entry; the entry opens its page.
        setText(a, "hard block")
        assertTrue(Screens.dump(a), has(a, "Block locked apps from anywhere, not just home"))
        tap(a, "Open page")
        assertTrue(Screens.dump(a), has(a, "Hard block") && !has(a, "Sections and tools"))
        // A deep link opens its page at the key, and is used up.
        settingsGoto("home", "look"); settle(a)
        assertTrue(Screens.dump(a), has(a, "Home & look") && has(a, "Customize colours"))
        assertEquals(null, Graph.store.kvGet("settings_goto"))
    }

    // ---- Today ----

    @Test
    fun aTodoAddedOnTodayIsMarkedDoneByATap() {
        start()
        d.type("Add something…", "Water the plants"); d.tap("Add")
        assertTrue(d.dump(), "Water the plants" in Graph.store.todos && d.has("1 thing on your to-do list"))
        d.tap("Water the plants")
        assertFalse(d.dump(), "Water the plants" in Graph.store.todos)
        assertFalse(d.dump(), d.has("Water the plants"))
    }

    @Test
    fun aTodoSwipedRightIsDoneWithUndoAndSwipedLeftIsDeleted() {
        Graph.store.addTodo("Return the books"); Graph.store.addTodo("Call the bank")
        start()
        d.swipe(d.text("Return the books"), 550f)
        assertEquals(d.dump(), listOf("Call the bank"), Graph.store.todos)
        assertTrue(d.dump(), d.hasAny("Done: Return the books"))
        d.tapAny("Undo")
        assertTrue(d.dump(), "Return the books" in Graph.store.todos)
        d.swipe(d.text("Call the bank"), -550f)
        assertEquals(d.dump(), listOf("Return the books"), Graph.store.todos)
        assertTrue(d.dump(), d.hasAny("Deleted: Call the bank"))
    }

    @Test
    fun theSolveStopwatchRunsPausesAndResets() {
        start()
        d.tap("Start")
        // The watch reads the wall clock, so a real second has to pass before the card's tick.
        Thread.sleep(1_100); d.settle()
        val running = Regex("00:0[1-9]")
        fun readout() = Screens.texts(d.reveal("a running readout") { n -> Screens.texts(n).any { running.matches(it) } }).first()
        readout()
        d.tap("Pause")
        val paused = readout()
        Thread.sleep(1_100); d.settle()
        assertTrue("a paused watch keeps its time:\n" + d.dump(), d.has(paused) && d.has("Resume"))
        d.tap("Reset")
        assertTrue(d.dump(), d.has("00:00") && d.has("Start"))
    }

    @Test
    fun aModeChipStartsTheModeAndASecondTapEndsIt() {
        start()
        d.tap("📚  Study")
        assertEquals("Study", Modes.active()?.name)
        assertEquals(true, d.text("📚  Study").config.getOrNull(SemanticsProperties.Selected))
        d.tap("📚  Study")
        assertEquals(null, Modes.active())
    }

    @Test
    fun theBriefIsReadAloud() {
        Graph.store.changeServerTts(false)
        start()
        d.tapDesc("Read aloud")
        // With the server's voice off, the phone's own voice reads it once the engine is up.
        val end = System.currentTimeMillis() + 5_000
        while (ShadowTextToSpeech.getLastTextToSpeechInstance() == null && System.currentTimeMillis() < end) { Thread.sleep(50); Screens.idle() }
        val tts = org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance() ?: error("no speech engine started"))
        if (tts.lastSpokenText == null) tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val said = tts.lastSpokenText.orEmpty()
        assertTrue(said, said.startsWith("Solved") && Regex("Water: \\d+ of 2500 ml").containsMatchIn(said))
    }

    @Test
    fun aSidewaysDragAcrossTodayMovesToLifeAndBackAndBackDuringASlideReturnsToToday() {
        start()
        d.swipe(d.text("Quick focus"), -550f)
        assertTrue(d.dump(), d.byDesc("Add 250 millilitres") != null && !d.has("Quick focus"))
        d.swipe(d.byDesc("Add 250 millilitres")!!, 550f)
        assertTrue(d.dump(), d.has("Quick focus") && d.byDesc("Add 250 millilitres") == null)
        // Feed opens on its last sub-tab, News; Back while News still slides in over Today
        // (paused, a frame comes only as the clock moves, so ten frames are about 150 ms).
        Graph.store.kvPut("tabgrp_Feed", "9")
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        d.byDesc("Feed")!!.config[SemanticsActions.OnClick].action!!()
        repeat(10) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
        d.a.onBackPressed(); d.settle()
        assertTrue(d.dump(), d.has("Quick focus"))
        // A throw there stops the composition: the strip would no longer open Life.
        d.open("Today", "Life")
        assertTrue(d.dump(), d.byDesc("Add 250 millilitres") != null)
    }

    // ---- Life ----

    @Test
    fun lifeHabitTickCountsTodayAndStartsAStreak() {
        start(); d.open("Today", "Life")
        d.tap("Workout")
        d.tapDesc("Tick Workout")
        assertTrue(Graph.store.habitDoneOn("Workout", 0))
        assertNotNull(d.desc("Untick Workout")); assertNotNull(d.desc("1 day streak"))
        d.tapDesc("Untick Workout")
        assertFalse(Graph.store.habitDoneOn("Workout", 0))
    }

    @Test
    fun lifeMoodPicksTodaysFace() {
        start(); d.open("Today", "Life")
        d.tapDesc("Mood 4 of 5")
        assertEquals(4, Graph.store.moodOn(0))
    }

    @Test
    fun lifeJournalSavesALine() {
        start(); d.open("Today", "Life")
        d.type("One line about today…", "Solved two graph problems")
        d.tap("Save")
        assertTrue(d.dump(), d.has("Solved two graph problems"))
        assertTrue(d.has("Save") && d.text("Save").config.getOrNull(SemanticsProperties.Disabled) != null)
    }

    @Test
    fun lifeCountdownIsKeptAcrossARestart() {
        start(); d.open("Today", "Life")
        d.type("Exam, interview, trip…", "Finals")
        d.tap("Pick date")
        d.tapAny("OK")
        assertTrue(d.dump(), d.has("Finals") && d.has("7 days"))
        assertEquals(listOf("Finals;${LocalDate.now().plusDays(7)}"), Graph.store.countdowns)
        d.ctl.pause().stop().destroy()
        start(); d.open("Today", "Life")
        d.text("Finals"); assertTrue(d.dump(), d.has("7 days"))
    }

    // ---- Toolbox ----

    @Test
    fun toolboxFlashcardKnownMovesOnAndIsScheduled() {
        start(); d.open("Tools", "Toolbox")
        val first = d.reveal("due line") { n -> Screens.texts(n).any { it.endsWith("due · card box 0 of 4") } }
        val due = Screens.texts(first).first().substringBefore(' ').toInt()
        d.tap("tap to flip"); assertTrue(d.has("Answer"))
        d.tap("Knew it")
        assertTrue(d.dump(), d.has("${due - 1} due · card box 0 of 4"))
        assertEquals("1:${LocalDate.now().toEpochDay() + 1}", Graph.store.kvGet("fc_0"))
        d.tap("Missed")
        assertEquals("0:0", Graph.store.kvGet("fc_1"))
        assertTrue(d.dump(), d.has("${due - 1} due"))
    }

    @Test
    fun toolboxSipCalculatorFollowsItsFields() {
        start(); d.open("Tools", "Toolbox")
        d.text("SIP calculator")
        // 10,000 a month at 12% for 10 years.
        assertTrue(d.dump(), d.has("₹23.23 L"))
        d.type("Years", "0")
        assertTrue(d.dump(), d.has("₹0") && d.has("Invested ₹0  ·  gain ₹0"))
        d.type("Years", "1"); d.type("Return % a year", "0")
        assertTrue(d.dump(), d.has("₹1.20 L") && d.has("Invested ₹1.20 L  ·  gain ₹0"))
    }

    @Test
    fun toolboxWorldClockShowsEachCityInItsZone() {
        start(); d.open("Tools", "Toolbox")
        d.text("World clock")
        val tokyo = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Tokyo")).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"))
        d.text("Tokyo"); assertTrue(d.dump(), d.has(tokyo))
    }

    @Test
    fun toolboxScratchpadIsKeptAcrossARestart() {
        start(); d.open("Tools", "Toolbox")
        d.type("Notes, formulas, half-formed ideas", "dp[i] = max(dp[i-1], x)")
        // The autosave waits 800 ms after the last keystroke, on the wall clock.
        Thread.sleep(900); d.settle()
        assertEquals("dp[i] = max(dp[i-1], x)", Graph.store.kvGet("scratch"))
        d.ctl.pause().stop().destroy()
        start(); d.open("Tools", "Toolbox")
        assertNotNull(d.field("dp[i] = max(dp[i-1], x)"))
    }

    // ---- PC ----

    @Test
    fun pcLockAndAConfirmedSleepReachTheServer() {
        // The power menu's popup follows its anchor on every frame: frames come only as the test's clock moves.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        start(); d.open("Tools", "PC")
        val cmds = d.server.assistant.pcCommands
        d.tap("Lock")
        d.until("the lock command") { d.has("Locking your PC.") }
        assertEquals("lock", cmds.single()["action"]?.toString()?.trim('"'))
        // Sleep waits for the confirm, then goes with confirmed set.
        d.tapDesc("Power: sleep, hibernate, shut down")
        d.tapAny("Hibernate")
        assertEquals(1, cmds.size)
        d.tapAny("Yes, do it")
        d.until("the sleep command") { d.has("Hibernating your PC.") }
        val sleep = cmds.last().toString()
        assertTrue(sleep, "\"action\":\"sleep\"" in sleep && "\"mode\":\"hibernate\"" in sleep && "\"confirmed\":true" in sleep)
        // With the server gone the status says so.
        d.server.stop()
        d.tap("Find my PC")
        d.until("the failure") { Screens.nodes(d.a).any { n -> Screens.texts(n).any { it.startsWith("Couldn't reach your PC: ") } } }
    }

    // ---- Widgets ----

    @Test
    fun aWidgetPickedFromTheSheetIsBoundAndKept() {
        Screens.install("com.example.clock", "Clock")
        val info = android.appwidget.AppWidgetProviderInfo().apply {
            provider = android.content.ComponentName("com.example.clock", "com.example.clock.ClockWidget")
            providerInfo = android.content.pm.ActivityInfo().apply {
                packageName = provider.packageName; name = provider.className; nonLocalizedLabel = "Big clock"
                applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = provider.packageName }
            }
            minWidth = 250; minHeight = 110
        }
        val mgr = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()))
        mgr.addInstalledProvider(info)
        start(); d.open("Tools", "Widgets")
        // Without the bind permission Android's bind screen is asked; refused there, nothing is added.
        d.tap("Add")
        d.tapAny("Big clock")
        val sa = org.robolectric.Shadows.shadowOf(d.a)
        val bind = sa.nextStartedActivityForResult ?: error("no bind screen asked")
        assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.action)
        sa.receiveResult(bind.intent, Activity.RESULT_CANCELED, null); d.settle()
        assertTrue(d.dump(), d.has("Android didn't allow that widget.") && Graph.store.widgetIds.isEmpty())
        // Allowed, it is bound at once and kept.
        mgr.setAllowedToBindAppWidgets(true)
        d.tap("Add")
        d.tapAny("Big clock")
        assertEquals(1, Graph.store.widgetIds.size)
        assertTrue(d.dump(), !d.has("No widgets yet"))
    }
}
