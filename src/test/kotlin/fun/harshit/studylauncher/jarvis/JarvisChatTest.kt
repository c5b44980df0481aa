package `fun`.harshit.studylauncher.jarvis

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class JarvisChatTest {
    private lateinit var server: StubServer

    @Before fun up() {
        server = StubServer.start(); Server.baseUrl = server.baseUrl
        Graph.store.updateToken("token-from-settings")
    }
    @After fun down() = server.stop()

    /** Types [text] into the message field and taps Send, as a person would. */
    private fun send(a: Activity, text: String) {
        val field = Screens.nodes(a).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Screens.idle()
        Screens.tap(a, Screens.find(a, "Send")!!)
    }

    private val frame by lazy { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }

    /** Waits (the reply comes over the network) until a text containing [part] is on screen. */
    private fun waitFor(a: Activity, part: String): String {
        val until = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < until) {
            Screens.idle()
            // Draw a frame (compose lays itself out when drawn), so the semantics tree holds what arrived.
            a.window.decorView.draw(Canvas(frame))
            Screens.nodes(a).flatMap(Screens::texts).firstOrNull { part in it }?.let { return it }
            Thread.sleep(20)
        }
        Screens.screenshot(a, java.io.File("target/jarvis-fail.png"))
        throw AssertionError("no \"$part\" on screen:\n" + Screens.dump(a) + "\nlog:\n" + Diag.lines().joinToString("\n") + "\nui: " + JarvisEngine.ui.value)
    }

    @Test
    fun aTypedMessageGetsTheServersReplyAToolCallRunsOnThePhoneAndAConfirmCardIsDecided() {
        val a = Robolectric.buildActivity(JarvisActivity::class.java).setup().get()
        Screens.idle()
        assertNotNull(Screens.find(a, "Send"))

        send(a, "hello there")
        waitFor(a, "You said: hello there")

        // The brain asks for add_todo; the phone runs it and the brain hears the result.
        send(a, "add_todo text=milk")
        val done = waitFor(a, "add_todo:")
        assertTrue(done, "Added: milk" in done)
        assertTrue("milk" in Graph.store.todos)

        // An outward action waits for a tap on its confirm card; Allow sends the decision to the server.
        send(a, "delete the old photos")
        waitFor(a, "This needs your OK first.")
        waitFor(a, "Needs your OK")
        Screens.tap(a, Screens.find(a, "Allow")!!)
        waitFor(a, "Done. delete the old photos")
    }
}
