package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.data.BookFiles
import `fun`.harshit.studylauncher.data.BookProgress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File

/** The classic home opened from its tab strip against the stand-in server, with the helpers the Study group's tab tests share. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class StudyGroupTabs {
    protected lateinit var server: StubServer

    @Before fun up() {
        // A state write from a background sync an earlier test left running (its POST is seen, its reply
        // not yet handled) can land after that test's last idle, its dispatch dropped with the looper.
        Screens.freshUiDispatcher()
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
        Graph.store.kvPut("home_style", "classic")
        Graph.store.kvPut("home2_default_applied", "1")
        Graph.store.kvPut("hint_tabs_moved", "1")
        Graph.store.updateToken("test-token")
    }

    protected var ctl: ActivityController<MainActivity>? = null

    @After fun down() {
        ctl?.pause()?.stop()?.destroy(); Screens.idle()
        server.stop()
    }

    protected fun start(): Activity = Robolectric.buildActivity(
        MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
    ).setup().also { ctl = it }.get().also { shown = it; settle(it) }

    protected fun settle(a: Activity) = repeat(2) {
        repeat(6) { Screens.idle() }
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    protected fun nodesIn(w: View): List<SemanticsNode> {
        val root = Screens.composeRoot(w) ?: return emptyList()
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        return out
    }

    /** The web views under [v] (the readers' pages, the video player). */
    protected fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun desc(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The node (in any window, newest first) whose text or description is [text] or starts with it. */
    protected var shown: Activity? = null

    /** The windows of the activity under test: its own and the dialogs, sheets and popups it opened. */
    protected fun windows(): List<View> = Screens.windows().filter { w ->
        val a = shown
        w.isAttachedToWindow && (a == null || w === a.window.decorView ||
            generateSequence(w.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === a })
    }

    protected fun any(text: String): Pair<View, SemanticsNode>? {
        val ws = windows().reversed()
        for (exact in listOf(true, false)) ws.firstNotNullOfOrNull { w ->
            nodesIn(w).firstOrNull { n ->
                n.boundsInWindow.width > 0 && (Screens.texts(n) + desc(n)).any { it == text || !exact && it.startsWith(text) }
            }?.let { w to it }
        }?.let { return it }
        return null
    }

    protected fun dumpAll() = windows().joinToString("\n--\n") { w ->
        nodesIn(w).joinToString("\n") { "${it.boundsInWindow} ${Screens.texts(it)} ${desc(it)}" }
    }

    /** Waits (letting the server answer and the frames draw) until [text] shows in some window. */
    protected fun waitFor(a: Activity, text: String, ms: Long = 15_000): Pair<View, SemanticsNode> {
        val end = System.currentTimeMillis() + ms
        while (true) {
            Screens.idle()
            // Before its first layout the window has no size to draw.
            if (a.window.decorView.width > 0) Screens.screenshot(a, File("target/${javaClass.simpleName}.png"))
            windows().forEach { Screens.composeRoot(it)?.measureAndLayoutForTest() }
            any(text)?.let { return it }
            if (System.currentTimeMillis() > end) error("\"$text\" never showed:\n" + dumpAll())
            Thread.sleep(50)
        }
    }

    /** A chip of a scrolling strip: clicked through its semantics action, as it may lie scrolled out of view. */
    protected fun chip(a: Activity, label: String) {
        waitFor(a, "Study")
        val n = Screens.nodes(a).first { label in Screens.texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        n.config[SemanticsActions.OnClick].action!!.invoke(); settle(a)
    }

    /** The back key, on the newest window (a sheet or dialog closes, else the screen goes back). */
    protected fun back(a: Activity) {
        val w = windows().last()
        w.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        w.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        settle(a)
    }

    protected fun tap(a: Activity, text: String) {
        val (w, n) = waitFor(a, text)
        Screens.tapIn(w, n); settle(a)
    }

    /** Types [v] into the text field that shows [placeholder] (as its hint or its current text's label), in any window, newest first. */
    protected fun typeIn(a: Activity, placeholder: String, v: String) {
        fun sub(n: SemanticsNode): List<String> = Screens.texts(n) + desc(n) +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) + n.children.flatMap { sub(it) }
        val end = System.currentTimeMillis() + 10_000
        var field: SemanticsNode? = null
        while (field == null) {
            settle(a)
            field = windows().reversed().flatMap { nodesIn(it) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsActions.SetText) != null && sub(n).any { placeholder in it } }
            if (field == null && System.currentTimeMillis() > end) error("no field \"$placeholder\":\n" + dumpAll())
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle(a)
    }

}
