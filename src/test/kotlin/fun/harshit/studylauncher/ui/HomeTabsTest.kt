package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer

/** The classic home's tabs, opened from the tab strip of MainActivity with the stand-in server behind it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeTabsTest {
    private lateinit var server: StubServer
    private lateinit var ctl: ActivityController<MainActivity>

    @Before fun up() {
        server = StubServer.start(); Server.baseUrl = server.baseUrl
        Graph.store.kvPut("home_style", "classic")
        Graph.store.updateToken("tracker-token")
    }
    @After fun down() = server.stop()

    private fun start(): Activity {
        ctl = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        return ctl.get().also { settle(it) }
    }

    /** Lets loads and animations run, then lays the window out so the semantics tree is current. */
    private fun settle(a: Activity) = repeat(2) {
        repeat(8) { Screens.idle() }
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    private fun byDesc(a: Activity, d: String) =
        Screens.nodes(a).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(d) == true }

    private fun has(a: Activity, part: String) = Screens.nodes(a).any { n -> Screens.texts(n).any { part in it } }

    private fun tap(a: Activity, text: String) {
        val n = Screens.find(a, text) ?: byDesc(a, text) ?: error("no \"$text\" on screen:\n" + Screens.dump(a))
        Screens.tap(a, n); settle(a)
    }

    /** Opens tab [label] of [group] the way a person does: the group's icon, then its sub-tab. */
    private fun open(a: Activity, group: String, label: String) {
        Screens.tap(a, byDesc(a, group) ?: error("no group $group")); settle(a)
        Screens.find(a, label)?.let { Screens.tap(a, it); settle(a) }
    }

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
        ctl.newIntent(Intent().putExtra("open", "companion")); settle(a)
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
}
