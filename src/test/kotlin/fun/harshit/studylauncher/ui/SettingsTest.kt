package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import stubs.StubServer

/** Settings as a person reaches it from the new home (the default): the index, its pages, its search,
 *  the settings that change the launcher, and the design gallery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SettingsTest {
    private lateinit var server: StubServer
    private var ctl: ActivityController<MainActivity>? = null

    @Before fun up() {
        server = StubServer.start(); Server.baseUrl = server.baseUrl
        Graph.store.updateToken("tracker-token")
        listOf("Calculator", "Camera", "Clock").forEach { Screens.install("com.android.${it.lowercase()}", it) }
        Home2Prefs.setStyle(Graph.store, true)
    }
    @After fun down() { ctl?.pause()?.stop()?.destroy(); ctl = null; Screens.idle(); server.stop() }

    private fun start(): Activity {
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        ctl = c
        return c.get().also { settle(it) }
    }

    /** Lets loads and animations run, then lays the window out so the semantics tree is current. */
    private fun settle(a: Activity) = repeat(2) {
        repeat(8) { Screens.idle() }
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    private fun desc(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The last node on screen (non-empty bounds) with a text starting with [part] or described as [part]. */
    private fun shown(a: Activity, part: String): SemanticsNode? = Screens.nodes(a).lastOrNull { n ->
        n.boundsInWindow.width > 0 && n.boundsInWindow.height > 0 &&
            (Screens.texts(n).any { it.startsWith(part) } || part in desc(n))
    }

    private fun has(a: Activity, part: String) = shown(a, part) != null

    private fun tap(a: Activity, part: String) {
        Screens.tap(a, shown(a, part) ?: error("no \"$part\" on screen:\n" + Screens.dump(a))); settle(a)
    }

    private fun type(a: Activity, v: String) {
        val field = Screens.nodes(a).last { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle(a)
    }

    /** The new home's Settings: Search, then its Settings tile. */
    private fun openSettings(a: Activity) {
        tap(a, "Search"); tap(a, "Settings")
        assertTrue(Screens.dump(a), has(a, "Search settings") && has(a, "All settings"))
    }

    /** The full Settings index (the overlay) from the new home's Settings. */
    private fun openIndex(a: Activity) { openSettings(a); tap(a, "All settings") }

    /** The index, then page [page] and its section [section] unfolded. */
    private fun openSection(a: Activity, page: String, section: String) {
        openIndex(a); tap(a, page); tap(a, section)
    }

    @Test
    fun everyPageOfTheIndexOpens() {
        val a = start()
        openIndex(a)
        val firstSection = mapOf(
            "Focus & lock" to "Focus mode", "Home & look" to "Dock and hidden apps", "Apps & routines" to "Noticed habits",
            "Markets & charts" to "Watchlist", "Companion" to "Phone Remote", "AI & phone control" to "The AI brain",
            "Accounts & tracker" to "Tracker token", "Notifications & alerts" to "Notification shield",
            "System & health" to "Design gallery",
        )
        assertEquals(SettingsIndex.PAGE_NAMES.values.toSet(), firstSection.keys)
        val bad = ArrayList<String>()
        for ((page, section) in firstSection) {
            if (runCatching { tap(a, page) }.onFailure { bad += "$page: $it" }.isFailure) continue
            // The page shows its title and its sections; the index is gone.
            if (!has(a, section) || has(a, "Search settings")) bad += "$page lacks $section:\n" + Screens.dump(a)
            tap(a, "Back")
        }
        assertTrue(bad.joinToString("\n"), bad.isEmpty())
    }

    @Test
    fun theSearchFindsAPageAndJumpsToIt() {
        val a = start()
        openSettings(a)
        type(a, "hidden apps")
        assertTrue(Screens.dump(a), has(a, "Apps kept out of the list"))
        tap(a, "Apps kept out of the list")
        // The index opens on Home & look with the dock and hidden apps section unfolded.
        assertTrue(Screens.dump(a), has(a, "Home & look") && has(a, "Choose hidden apps") && !has(a, "Search settings"))
        assertEquals(null, Graph.store.kvGet("settings_goto"))
    }

    @Test
    fun hiddenAppsAreKeptAndLeaveTheSearch() {
        val a = start()
        tap(a, "Search"); type(a, "Calcul")
        assertTrue(Screens.dump(a), has(a, "Calculator"))
        type(a, ""); tap(a, "Settings")
        tap(a, "All settings"); tap(a, "Home & look"); tap(a, "Dock and hidden apps")
        tap(a, "Choose hidden apps")
        tap(a, "Calculator")
        assertTrue(Graph.store.hidden.toString(), "com.android.calculator" in Graph.store.hidden)
        // Back out of the picker, the page and the index to the home.
        tap(a, "Back"); tap(a, "Back"); tap(a, "Back")
        tap(a, "Search"); type(a, "Calcul")
        assertTrue(Screens.dump(a), !has(a, "Calculator"))
        Graph.store.toggleHidden("com.android.calculator")
    }

    @Test
    fun dockAppsChosenInSettingsShowOnTheClassicHome() {
        val a = start()
        openSettings(a)
        // The New Home switch is a setting too: off, the classic home with its tab strip shows.
        tap(a, "New Home")
        assertEquals("classic", Graph.store.kvGet(Home2Prefs.K_STYLE))
        settle(a)
        assertTrue(Screens.dump(a), has(a, "Launcher settings"))
        tap(a, "Launcher settings"); tap(a, "Home & look"); tap(a, "Dock and hidden apps")
        tap(a, "Choose dock apps")
        tap(a, "Camera")
        assertTrue(Pins.get(Graph.store).toString(), "com.android.camera" in Pins.get(Graph.store))
        tap(a, "Back"); tap(a, "Back"); tap(a, "Back")
        assertTrue(Screens.dump(a), has(a, "Camera"))
    }

    @Test
    fun theDesignGalleryOpensFromSystem() {
        val a = start()
        openSection(a, "System & health", "Design gallery")
        tap(a, "Open the design gallery")
        // The gallery is a full-screen dialog: its own window.
        val bad = ArrayList<String>()
        for (t in listOf("Design gallery", "Colour and contrast", "Buttons and icon buttons", "Chips, segmented, tabs", "Overlays", "Colour roles"))
            if (Screens.findAny(t) == null) bad += "gallery lacks $t"
        // The Clarity gallery (DsClarityGallery) opens in place of it, and Back returns.
        val (cw, clarity) = Screens.findAny("Open the Clarity gallery") ?: error("no Clarity button")
        touch(cw, clarity)
        for (t in listOf("Clarity gallery", "Clarity", "Restyled components (original calls)"))
            if (Screens.findAny(t) == null) bad += "Clarity gallery lacks $t"
        val all = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        walk(Screens.composeRoot(cw)!!.semanticsOwner.rootSemanticsNode)
        touch(cw, all.first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Back") == true })
        // The motion kit (DsKitGallery) runs endless animations: touch it and run a bounded number of
        // looper tasks instead of idling for a time.
        val (w, kit) = Screens.findAny("Open the motion kit gallery") ?: error("no motion kit button")
        touch(w, kit)
        for (t in listOf("Motion kit", "FlipCard (tap)", "Front", "Ticker, DigitStream, tilt card"))
            if (Screens.findAny(t) == null) bad += "motion kit lacks $t"
        assertTrue(bad.joinToString("\n"), bad.isEmpty())
    }

    @Test
    fun searchRules() {
        // A typo in a title still finds it; the category entries open their page; nothing matches nonsense.
        assertEquals("hardblock", SettingsIndex.search("hard blok").first().key)
        assertEquals("system", SettingsIndex.search("System & health").first().page)
        assertTrue(SettingsIndex.search("qqqzzz").isEmpty() && SettingsIndex.search("  ").isEmpty())
        // Every registry setting counts on the page its tab belongs to.
        assertEquals(`fun`.harshit.studylauncher.Config.all.size,
            SettingsIndex.PAGE_NAMES.keys.sumOf { p -> `fun`.harshit.studylauncher.Config.all.count { SettingsIndex.pageOfTab(it.tab) == p } })
    }

    @Test
    fun searchFindsASettingByWordsThatAreApartInItsText() {
        // Each word is looked up on its own: "paper" and "forward" stand apart in the entry's words.
        assertTrue(SettingsIndex.search("paper forward").any { it.title == "Strategy trade alerts" })
    }

    @Test
    fun aHiddenTodayCardShowsAgainAndTheCardsOrderIsKept() {
        Home2Prefs.setStyle(Graph.store, false)
        val d = TabDriver().start()
        try {
            // Brief's menu (a long press) hides it; its popup asks for frames while open, so the looper runs task by task.
            val c = d.text("Brief").boundsInWindow.center; val t = SystemClock.uptimeMillis(); val w = Screens.windows().size
            d.a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
            repeat(300) { if (Screens.windows().size == w) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).runOneTask() } }
            d.a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c.x, c.y, 0))
            var m: SemanticsNode? = Screens.findAny("Hide this card")?.second ?: error("no card menu:\n" + d.dump())
            while (m!!.config.getOrNull(SemanticsActions.OnClick) == null) m = m.parent
            m.config[SemanticsActions.OnClick].action!!.invoke()
            repeat(2000) { if (Screens.windows().size > w) shadowOf(Looper.getMainLooper()).runOneTask() }
            d.settle()
            assertTrue(Graph.store.hiddenParts.toString(), "brief" in Graph.store.hiddenParts)
            fun cleanup() { d.top(); d.tap(d.byDesc("Launcher settings") ?: error("no settings:\n" + d.dump())); d.tap("Home & look"); d.tap("Clean up the home") }
            cleanup()
            // Listed under the order of the cards: Brief's own row has "Show again".
            d.tap(d.reveal("Show again for Brief") { n -> "Show again" in Screens.texts(n) && Screens.nodes(d.a).any {
                "Brief" in Screens.texts(it) && kotlin.math.abs(it.boundsInWindow.center.y - n.boundsInWindow.center.y) < 40f } })
            d.tapDesc("Move Agenda up")
            // Over a restart, Today shows Brief again, now under Agenda.
            d.ctl.pause().stop().destroy(); d.start()
            val brief = d.text("Brief")
            val agenda = Screens.nodes(d.a).first { "Agenda" in Screens.texts(it) && it.boundsInWindow.height > 0f }
            assertTrue(d.dump(), agenda.boundsInWindow.top < brief.boundsInWindow.top)
            cleanup(); d.tap("Reset the order")
            assertEquals(TodayOrder.DEFAULT, TodayOrder.get(Graph.store))
        } finally { d.stop() }
    }

    /** A touch on [node], then a bounded number of looper tasks (the galleries' animations never end). */
    private fun touch(w: android.view.View, node: SemanticsNode) {
        val c = node.boundsInWindow.center
        val t0 = SystemClock.uptimeMillis()
        w.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        w.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        repeat(80) { shadowOf(Looper.getMainLooper()).runOneTask() }
    }
}
