package `fun`.harshit.studylauncher.ui.home2

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.util.ReflectionHelpers
import stubs.StubServer
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Home2Test {
    private lateinit var server: StubServer
    private var running: ActivityController<MainActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun up() {
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
        // Frames come when the clock reaches the next vsync, so an endless animation (edit mode's
        // wobble) runs a few frames per step instead of moving the clock on forever by itself.
        ShadowChoreographer.setPaused(true)
    }

    @After fun down() { stop(); server.stop() }

    /** A fresh install: no home style chosen yet, nothing laid out. */
    private fun fresh() {
        listOf("home2_default_applied", Home2Prefs.K_STYLE, "h2_dock", "h2_boot", "h2_crashes", "h2_recent").forEach { Graph.store.kvPut(it, null) }
        DisplayClass.entries.forEach { Graph.store.kvPut("h2_layout_${it.key}", null) }
        Home2Prefs.settingsOpen = false
        undecided()
    }

    private fun undecided() =
        Home2Prefs::class.java.getDeclaredField("decided").apply { isAccessible = true }.setBoolean(Home2Prefs, false)

    private fun start(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val c = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        running = c
        repeat(10) { step() }
        return c.get()
    }

    /** Leaves the launcher as Android would (the stop marks the new home stable). */
    private fun stop() {
        running?.pause()?.stop()?.destroy()
        running = null
        step()
    }

    /** The clock moves on in small steps, so endless animations (edit mode's wobble) never hold it. */
    private fun step() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun all(): List<Pair<View, SemanticsNode>> = Screens.windows().flatMap { v ->
        val root = Screens.composeRoot(v) ?: return@flatMap emptyList()
        val out = ArrayList<Pair<View, SemanticsNode>>()
        fun walk(n: SemanticsNode) { out += v to n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        out
    }

    /** What a person reads or hears for a node: its text, description, or the label of its tap. */
    private fun label(n: SemanticsNode) = Screens.texts(n) + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        listOfNotNull(n.config.getOrNull(SemanticsActions.OnClick)?.label)

    private fun find(s: String) = all().lastOrNull { (_, n) -> s in label(n) }

    private fun dumpAll() = all().joinToString("\n") { (_, n) -> "${n.boundsInWindow} ${label(n)}" }

    /**
     * The clock moves on, then every window draws a frame as a screen would: a bottom sheet's window
     * takes its slid-up place only once drawn, and until then its rows lie below the screen.
     */
    private fun settle() {
        step()
        Screens.windows().filter { it.width > 0 && it.height > 0 }.forEach { v ->
            if (frame?.width != v.width || frame?.height != v.height) frame = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(frame!!))
        }
    }
    private var frame: Bitmap? = null

    private fun waitFor(s: String): SemanticsNode {
        repeat(60) { find(s)?.let { return it.second }; settle() }
        error("never showed '$s':\n${dumpAll()}")
    }

    /** A real touch, once the node has come to rest (sheets slide in, tiles enter). */
    private fun tap(s: String) {
        waitFor(s)
        var still = 0
        for (i in 0 until 40) {
            val b = find(s)!!.second.boundsInWindow
            settle()
            still = if (find(s)?.second?.boundsInWindow == b && !b.isEmpty) still + 1 else 0
            if (still == 3) break
        }
        val (root, n) = find(s)!!
        val c = n.boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        repeat(3) { settle() }
    }

    /** An overlay that closes fades out over what lies under it and takes touches until it has gone (about half a second). */
    private fun rest() = repeat(12) { settle() }

    private fun back() { running!!.get().onBackPressedDispatcher.onBackPressed(); repeat(3) { settle() } }

    private fun gone(s: String) {
        repeat(20) { if (find(s) == null) return; settle() }
        error("still showing '$s':\n${dumpAll()}")
    }

    /** Types [text] into the newest text field on screen, as the keyboard would. */
    private fun type(text: String) {
        val (_, field) = all().last { (_, n) -> n.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        repeat(4) { settle() }
    }

    /** A row of a sheet (its own window, the newest showing [s]), touched once the sheet has come to rest. */
    private fun pick(s: String) {
        for (i in 0 until 60) { if (Screens.findAny(s) != null) break; settle() }
        var at = Screens.findAny(s)?.second?.boundsInWindow ?: error("no '$s' in any window:\n${dumpAll()}")
        for (i in 0 until 20) { settle(); val b = Screens.findAny(s)!!.second.boundsInWindow; if (b == at && !b.isEmpty) break; at = b }
        val (w, n) = Screens.findAny(s)!!
        Screens.tapIn(w, n)
        repeat(4) { settle() }
    }

    /** The nodes of the pane titled [pane] (an overlay drawn over the home). */
    private fun inPane(pane: String, s: String): SemanticsNode? {
        val root = all().lastOrNull { (_, n) -> n.config.getOrNull(SemanticsProperties.PaneTitle) == pane }?.second ?: return null
        fun walk(n: SemanticsNode): SemanticsNode? = if (s in label(n)) n else n.children.firstNotNullOfOrNull(::walk)
        return walk(root)
    }

    private fun paneShows(pane: String, s: String = "") {
        repeat(60) { if (inPane(pane, s) != null || (s.isEmpty() && all().any { (_, n) -> n.config.getOrNull(SemanticsProperties.PaneTitle) == pane })) return; settle() }
        error("pane '$pane' never showed '$s':\n${dumpAll()}")
    }

    private fun paneLacks(pane: String, s: String) {
        repeat(20) { if (inPane(pane, s) == null) return; settle() }
        error("pane '$pane' still shows '$s'")
    }

    /** Scrolls the home's tile grid down, as a swipe would. */
    private fun scrollGrid(dy: Float = 3000f) {
        val (_, grid) = all().first { (_, n) -> n.config.getOrNull(SemanticsActions.ScrollBy) != null }
        grid.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy)
        // A touch while the scroll still glides only stops it.
        rest()
    }

    private fun started() = shadowOf(app).nextStartedActivity

    /**
     * The control [s] shows a word, not a placeholder's solid square: no row of it holds a run of
     * its [ink] 24 px wide (the square's rows run 32 px here), only a word's thin strokes.
     */
    private fun showsAWord(s: String, ink: Color) {
        val b = waitFor(s).boundsInWindow
        settle()
        val f = frame!!
        val argb = ink.toArgb()
        fun near(p: Int) = (0..16 step 8).all { sh -> abs((p shr sh and 255) - (argb shr sh and 255)) < 40 }
        var widest = 0
        for (y in b.top.toInt().coerceAtLeast(0) until b.bottom.toInt().coerceAtMost(f.height)) {
            var run = 0
            for (x in b.left.toInt().coerceAtLeast(0) until b.right.toInt().coerceAtMost(f.width)) {
                run = if (near(f.getPixel(x, y))) run + 1 else 0
                widest = maxOf(widest, run)
            }
        }
        assertTrue("'$s' shows no word (a run of $widest px)", widest < 24)
    }

    /** Where a tile lies on screen, found through its edit-mode handle or its face. */
    private fun width(s: String) = waitFor(s).boundsInWindow.width

    /** Edit mode: hide a tile, resize one, add one back from the gallery; a restart keeps the layout. */
    @Test
    fun editsPersistAcrossARestart() {
        fresh()
        start()
        tap("Edit home")
        waitFor("Markets tile. Drag to move, or use the actions.")
        tap("Hide Markets")
        gone("Markets tile. Drag to move, or use the actions.")
        val narrow = width("Focus tile. Drag to move, or use the actions.")
        tap("Resize Focus")
        repeat(10) { settle() }
        assertTrue(width("Focus tile. Drag to move, or use the actions.") > narrow * 1.5f)
        tap("Add tile")
        pick("Health")
        waitFor("Health tile. Drag to move, or use the actions.")
        tap("Done")
        gone("Add tile")
        stop()
        // A new process: the launcher decides afresh and reads the stored layout.
        undecided()
        start()
        waitFor("Health")
        assertTrue(find("Add symbols in Markets") == null)
        tap("Edit home")
        assertTrue(width("Focus tile. Drag to move, or use the actions.") > narrow * 1.5f)
        assertEquals(null, find("Markets tile. Drag to move, or use the actions."))
    }

    /** The dock: the shipped apps that are installed, launch from it, add up to five, a restart keeps it. */
    @Test
    fun dockHoldsFiveAppsAndKeepsThem() {
        fresh()
        Screens.install("com.whatsapp", "WhatsApp")
        listOf("Notes", "Maps", "Clock", "Files", "Books").forEach { Screens.install("org.example.${it.lowercase()}", it) }
        start()
        tap("Open WhatsApp")
        assertEquals("com.whatsapp", started()?.component?.packageName)
        // Controls whose glyph is missing show a word.
        showsAWord("All apps", violet)
        showsAWord("My apps: install and update", textLo)
        tap("Edit home")
        listOf("Add to dock", "Reset dock").forEach { showsAWord(it, violet) }
        listOf("Hide Markets", "Resize Focus", "Remove WhatsApp from the dock").forEach { showsAWord(it, textHi) }
        repeat(4) { i ->
            tap("Add to dock")
            val app = listOf("Books", "Clock", "Files", "Maps")[i]
            pick(app)
            waitFor("Remove $app from the dock")
        }
        gone("Add to dock")
        tap("Remove Clock from the dock")
        gone("Remove Clock from the dock")
        assertEquals("com.whatsapp,org.example.books,org.example.files,org.example.maps", Graph.store.kvGet("h2_dock"))
        tap("Done")
        stop()
        undecided()
        start()
        listOf("WhatsApp", "Books", "Files", "Maps").forEach { waitFor("Open $it") }
        assertEquals(null, find("Open Clock"))
    }

    /** The App Library: category chips, its search, and hidden apps kept in the vault. */
    @Test
    fun appLibraryChipsSearchAndVault() {
        fresh()
        Screens.install("com.whatsapp", "WhatsApp")
        Screens.install("org.example.notes", "Notes")
        Screens.install("org.example.diary", "Diary")
        if (!Graph.store.isHidden("org.example.diary")) Graph.store.toggleHidden("org.example.diary")
        start()
        tap("All apps")
        waitFor("Search apps and features")
        tap("Social")
        paneShows("App Library", "Open WhatsApp"); paneLacks("App Library", "Open Notes"); paneLacks("App Library", "Settings")
        tap("All")
        type("not")
        paneShows("App Library", "Open Notes"); paneLacks("App Library", "Open WhatsApp")
        tap("Open Notes")
        assertEquals("org.example.notes", started()?.component?.packageName)
        tap("All apps")
        type("diary")
        paneShows("App Library", "Nothing here yet")
        type("vault")
        tap("Hidden apps")
        tap("Hidden apps (1)")
        tap("Diary")
        assertEquals("org.example.diary", started()?.component?.packageName)
    }

    /** Search: apps, settings, the calculator, Ask and the web. */
    @Test
    fun searchFindsAppsSettingsSumsAndHandsOff() {
        fresh()
        Screens.install("org.example.notes", "Notes")
        start()
        tap("Search")
        waitFor("Type to search apps, pages, settings and more")
        type("2+3*4")
        waitFor("14")
        type("wallpaper")
        waitFor("Setting")
        // Eight earlier picks fill the recents; a new pick still joins them.
        Graph.store.kvPut("h2_recent", (1..8).joinToString("\n") { "App|app:org.example.old$it|Old $it|" })
        type("note")
        tap("Notes")
        assertEquals("org.example.notes", started()?.component?.packageName)
        assertTrue(Graph.store.kvGet("h2_recent")!!.lines().last().contains("|Notes|"))
        gone("Close")
        tap("Search")
        type("charts")
        tap("Charts")
        waitFor("Home")
        waitFor("Home")
        back()
        gone("Home")
        tap("Search")
        type("weather in pune")
        tap("Search the web for \u201cweather in pune\u201d")
        assertEquals("https://www.google.com/search?q=weather+in+pune", started()?.dataString)
        gone("Close")
        tap("Search")
        type("plan my day")
        tap("Ask about \u201cplan my day\u201d")
        paneShows("Ask")
    }

    /**
     * Each tile of a fresh home opens what it opens: Mission the settings, Focus a session, Plan
     * Next, Apps an app and My apps, Assistant the Ask sheet and Life, Markets its page, Life its
     * page, News the news page and a story.
     */
    @Test
    fun eachTileOpensWhatItOpens() {
        fresh()
        Graph.store.updateToken("tile-token")
        Screens.install("org.example.notes", "Notes")
        // Notes was opened before, so the Apps tile suggests it.
        Graph.store.recordLaunch("org.example.notes")
        start()
        // The News tile lies below the fold of a phone's grid: a swipe brings it up with the server's headlines.
        scrollGrid()
        waitFor("Open story")
        tap("Open News")
        waitFor("Voices")
        back()
        gone("Back to Home")
        tap("Open story")
        val story = started()
        assertEquals(Intent.ACTION_VIEW, story?.action)
        assertTrue(story?.dataString.orEmpty().startsWith("https://news.example/"))
        scrollGrid(-3000f)
        tap("Set a mission")
        waitFor("Search settings")
        back()
        gone("Search settings")
        tap("25m")
        waitFor("Focusing")
        tap("End")
        waitFor("25m")
        for ((tile, page) in listOf("Open Next" to "Next", "Open Markets" to "Chart options", "Open to-dos in Life" to "Countdowns", "Open Life" to "Countdowns")) {
            tap(tile)
            waitFor(page)
            back()
            // The page fades out over the home, taking touches until it has gone.
            gone("Back to Home")
        }
        tap("Open Notes")
        assertEquals("org.example.notes", started()?.component?.packageName)
        tap("My apps: install and update")
        waitFor("My apps")
        back()
        gone("My apps")
        tap("Ask the assistant")
        paneShows("Ask")
        back()
        rest()
    }

    /** Each of the Toolbox's 12 tools opens in its sheet; flashcards, the scratchpad and read later keep what is done in them. */
    @Test
    fun toolboxOpensEachToolAndKeepsItsState() {
        fresh()
        listOf("fc_0", "scratch", "readlater").forEach { Graph.store.kvPut(it, null) }
        start()
        tap("Search")
        type("toolbox")
        tap("Toolbox")
        rest()
        val bodies = listOf(
            "Flashcards" to "tap to flip", "Contests" to "Codeforces contests", "Codeforces" to "Codeforces · rating history",
            "GitHub" to "GitHub · contributions", "Dev tools" to "Everything runs on this phone. Inputs go no further.",
            "Cheat sheet" to "Cheat sheets", "Scratchpad" to "Autosaved. Survives restarts.", "Read later" to "Read it later",
            "Sip" to "SIP calculator", "World clock" to "Handy for recruiters and interviews in other time zones.",
            "Device health" to "Phone health", "Breathe" to "Breathing",
        )
        assertEquals(TOOLS.map { it.title }, bodies.map { it.first })
        for ((tool, body) in bodies) {
            tap("Open $tool")
            waitFor(body)
            tap("Done")
            gone(body)
            rest()
        }
        tap("Open Flashcards")
        tap("Knew it")
        assertEquals("1:${java.time.LocalDate.now().toEpochDay() + 1}", Graph.store.kvGet("fc_0"))
        tap("Done")
        rest()
        tap("Open Scratchpad")
        type("two pointers: sort first")
        tap("Done")
        gone("Autosaved. Survives restarts.")
        rest()
        assertEquals("two pointers: sort first", Graph.store.kvGet("scratch"))
        tap("Open Scratchpad")
        repeat(20) { if (all().any { (_, n) -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == "two pointers: sort first" }) return@repeat; settle() }
        assertTrue(all().any { (_, n) -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == "two pointers: sort first" })
        tap("Done")
        rest()
        tap("Open Read later")
        type("example.org/graphs")
        tap("Save")
        waitFor("https://example.org/graphs")
        assertEquals("https://example.org/graphs", Graph.store.kvGet("readlater"))
        tap("https://example.org/graphs")
        assertEquals("https://example.org/graphs", started()?.dataString)
    }
}
