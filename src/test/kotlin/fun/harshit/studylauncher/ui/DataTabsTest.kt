package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File

/** The Data tabs of the classic home against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DataTabsTest {
    private lateinit var server: StubServer

    @Before fun up() {
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
        Graph.store.kvPut("home_style", "classic")
        Graph.store.kvPut("home2_default_applied", "1")
        Graph.store.kvPut("hint_tabs_moved", "1")
        Graph.store.updateToken("test-token")
    }

    @After fun down() = server.stop()

    private fun open(what: String): Activity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).putExtra("open", what),
    ).setup().get().also { Screens.idle(); Screens.screenshot(it, File("target/${javaClass.simpleName}.png")) }

    /** The first node whose text is [text] (or starts with it), waiting for the server's answer. */
    private fun waitFor(a: Activity, text: String, ms: Long = 10_000): SemanticsNode? {
        val end = System.currentTimeMillis() + ms
        while (true) {
            Screens.idle()
            // A frame drawn, as on a screen: the lazy tab content lays out its items on it.
            Screens.screenshot(a, File("target/${javaClass.simpleName}.png"))
            Screens.nodes(a).firstOrNull { n -> Screens.texts(n).any { it == text || it.startsWith(text) } }?.let { return it }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(50)
        }
    }

    @Test
    fun theStrategiesTabListsThePaperStrategiesFromTheServer() {
        val a = open("backtest")
        // The tab strip scrolls the chip into view on the first tap, selects it on the second.
        Screens.tap(a, waitFor(a, "Strategies")!!)
        Screens.tap(a, waitFor(a, "Strategies")!!)
        assertNotNull(waitFor(a, "BTC trend 10/30"))
        assertNotNull(waitFor(a, "ETH RSI swing"))
    }
}
