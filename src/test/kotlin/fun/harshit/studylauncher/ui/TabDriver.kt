package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.StubServer

/**
 * Drives the classic home the way a person does for the tab tests: start MainActivity through the
 * real App, open a tab from the strip, scroll a card into view, tap, type and swipe.
 */
class TabDriver {
    val server: StubServer = StubServer.start()
    lateinit var ctl: ActivityController<MainActivity>
    val a: Activity get() = ctl.get()

    init {
        Server.baseUrl = server.baseUrl
        Graph.store.kvPut("home_style", "classic")
        Graph.store.updateToken("tracker-token")
    }

    fun start(): TabDriver {
        ctl = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        settle(); return this
    }

    /** Ends the activity as Android would, then the stand-in. */
    fun stop() {
        if (::ctl.isInitialized) runCatching { ctl.pause().stop().destroy() }
        // Runs what the looper still holds, so no posted frame or snapshot dispatch is dropped
        // between tests (Compose's UI dispatcher lasts the process).
        repeat(5) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)) }
        server.stop()
    }

    /** Lets loads and animations run, then lays the window out so the semantics tree is current. */
    fun settle() = repeat(2) {
        repeat(8) { Screens.idle() }
        // A frame drawn, as on a screen: the lazy tab content lays its items out on it.
        val v = a.window.decorView
        if (v.width > 0 && v.height > 0) {
            if (frame?.width != v.width || frame?.height != v.height) frame = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(frame!!))
        }
        Screens.composeRoot(v)?.measureAndLayoutForTest()
    }
    private var frame: Bitmap? = null

    /** Settles until [ok] holds (server answers arrive on real threads), failing with the screen after [ms]. */
    fun until(what: String, ms: Long = 10_000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!ok()) {
            if (System.currentTimeMillis() > end) error("$what never came:\n" + dump())
            Thread.sleep(30); settle()
        }
    }

    fun byDesc(d: String) =
        Screens.nodes(a).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.any { s -> d in s } == true }

    fun has(part: String) = Screens.nodes(a).any { n -> Screens.texts(n).any { part in it } }

    fun dump(): String {
        runCatching { Screens.screenshot(a, java.io.File("target/tabs-last-fail.png")) }
        return Screens.dump(a)
    }

    /** Opens tab [label] of [group]: the group's icon, then its sub-tab. */
    fun open(group: String, label: String) {
        tap(byDesc(group) ?: error("no group $group"))
        Screens.find(a, label)?.let { tap(it) }
    }

    /** The tab's list: the biggest vertically scrolling node on screen. */
    private fun list(): SemanticsNode? = Screens.nodes(a)
        .filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        .filter { it.boundsInWindow.width > 0f && it.boundsInWindow.height > 0f }
        .maxByOrNull { it.boundsInWindow.width * it.boundsInWindow.height }

    private fun scroll(by: Float) {
        list()?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, by); settle()
    }

    fun top() = scroll(-100_000f)

    /** The node matching [pick], scrolled into view in the tab's list (searching down, then from the top). */
    fun reveal(what: String, pick: (SemanticsNode) -> Boolean): SemanticsNode {
        val h = a.window.decorView.height.toFloat()
        var wrapped = false
        repeat(40) {
            val n = Screens.nodes(a).firstOrNull { pick(it) && it.boundsInWindow.height > 0f }
            // A node outside the list's viewport is clipped to nothing, so one with a size is on screen.
            if (n != null && n.boundsInWindow.top >= 0f && n.boundsInWindow.bottom <= h) return n
            val r = list()?.config?.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
            if (r == null || r.value() >= r.maxValue()) { if (wrapped) error("no $what:\n" + dump()); wrapped = true; top() } else scroll(600f)
        }
        error("$what not brought into view:\n" + dump())
    }

    fun text(t: String) = reveal(t) { t in Screens.texts(it) }
    /** The field holding [v] as its typed text. */
    fun field(v: String) = reveal("a field holding $v") { it.config.getOrNull(SemanticsProperties.EditableText)?.text == v }
    fun desc(d: String) = reveal(d) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.any { s -> d in s } == true }

    /** Clicks the node showing [t] through its own click action (for a chip scrolled out of a side-scrolling row). */
    fun click(t: String) {
        fun node() = Screens.nodes(a).firstOrNull { t in Screens.texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        until("\"$t\" to click") { node() != null }
        node()!!.config[SemanticsActions.OnClick].action!!.invoke(); settle()
    }

    /** A tap: the node's own click action when it has one, else a touch at its centre. */
    fun tap(n: SemanticsNode) {
        val click = n.config.getOrNull(SemanticsActions.OnClick)?.action
        if (click != null) click() else Screens.tap(a, n)
        settle()
    }
    fun tap(t: String) = tap(text(t))
    fun tapDesc(d: String) = tap(desc(d))

    /** Types [v] into the field showing [hint] (its label, placeholder or current text). */
    fun type(hint: String, v: String) {
        val f = reveal("field $hint") { n -> n.config.getOrNull(SemanticsActions.SetText) != null && Screens.texts(n).any { hint in it } }
        f.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle()
    }

    /**
     * A finger drag of [dx] pixels along the node's row, in small steps as a real swipe: it starts
     * near the screen edge it leaves, and every window draws a frame between steps (a window lays
     * out and animates only when drawn, so the row follows the finger).
     */
    fun swipe(n: SemanticsNode, dx: Float) {
        val root = a.window.decorView
        val x = if (dx > 0) root.width * 0.15f else root.width * 0.85f
        val y = n.boundsInWindow.center.y
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..20) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            drawAll()
            val t = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x + dx * i / 20, y, 0))
        }
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x + dx, y, 0))
        repeat(10) { Screens.idle(); drawAll() }
        settle()
    }

    /** Draws a frame of every window on screen. */
    private fun drawAll() = Screens.windows().filter { it.width > 0 && it.height > 0 }.forEach { v ->
        if (frame?.width != v.width || frame?.height != v.height) frame = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(frame!!))
    }

    // ---- other windows (dialogs, popups) ----

    private fun windowNodes(w: View): List<SemanticsNode> {
        val root = Screens.composeRoot(w) ?: return emptyList()
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        return out
    }

    /** Taps the node showing [t] in any window (a dialog's button, a popup's row). */
    fun tapAny(t: String) {
        runCatching { until("\"$t\" in a window", 5_000) { Screens.findAny(t) != null } }
        val (w, n) = Screens.findAny(t) ?: error("no \"$t\" in any window:\n" + Screens.windows().joinToString("\n--\n") { w -> windowNodes(w).flatMap { Screens.texts(it) }.joinToString(" | ") })
        val click = n.config.getOrNull(SemanticsActions.OnClick)?.action
        if (click != null) click() else Screens.tapIn(w, n)
        settle()
    }

    /** Types [v] into the field showing [hint] in the newest window that has one. */
    fun typeAny(hint: String, v: String) {
        fun field() = Screens.windows().reversed().firstNotNullOfOrNull { w ->
            windowNodes(w).firstOrNull { n -> n.config.getOrNull(SemanticsActions.SetText) != null && Screens.texts(n).any { hint in it } }
        }
        runCatching { until("field $hint") { field() != null } }.onFailure {
            error("no field $hint in any window:\n" + Screens.windows().joinToString("\n--\n") { w -> windowNodes(w).flatMap { Screens.texts(it) }.joinToString(" | ") })
        }
        field()!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle()
    }

    fun hasAny(t: String) = Screens.findAny(t) != null
}
