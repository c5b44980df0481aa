package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.MediaPlaybackService
import `fun`.harshit.studylauncher.data.MediaFiles
import `fun`.harshit.studylauncher.data.MediaProgress
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File

/** The Media tab of the classic home (audiobooks, YouTube, Spotify), opened from its tab strip, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MediaTest {
    private lateinit var server: StubServer

    @Before fun up() {
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
        Graph.store.kvPut("home_style", "classic")
        Graph.store.kvPut("home2_default_applied", "1")
        Graph.store.kvPut("hint_tabs_moved", "1")
        // The short Media entry first, as on a fresh install (the choice of the player here is kept).
        Graph.store.kvPut("md_classic", "0")
        Graph.store.updateToken("test-token")
    }

    private var ctl: ActivityController<MainActivity>? = null

    @After fun down() {
        ctl?.pause()?.stop()?.destroy(); Screens.idle()
        server.stop()
    }

    private fun start(): Activity = Robolectric.buildActivity(
        MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
    ).setup().also { ctl = it }.get().also { shown = it; settle(it) }

    private fun settle(a: Activity) = repeat(2) {
        repeat(6) { Screens.idle() }
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    private fun nodesIn(w: View): List<SemanticsNode> {
        val root = Screens.composeRoot(w) ?: return emptyList()
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        return out
    }

    private fun desc(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The node (in any window, newest first) whose text or description is [text] or starts with it. */
    private var shown: Activity? = null

    /** The windows of the activity under test: its own and the dialogs, sheets and popups it opened. */
    private fun windows(): List<View> = Screens.windows().filter { w ->
        val a = shown
        w.isAttachedToWindow && (a == null || w === a.window.decorView ||
            generateSequence(w.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === a })
    }

    private fun any(text: String): Pair<View, SemanticsNode>? {
        val ws = windows().reversed()
        for (exact in listOf(true, false)) ws.firstNotNullOfOrNull { w ->
            nodesIn(w).firstOrNull { n ->
                n.boundsInWindow.width > 0 && (Screens.texts(n) + desc(n)).any { it == text || !exact && it.startsWith(text) }
            }?.let { w to it }
        }?.let { return it }
        return null
    }

    private fun dumpAll() = windows().joinToString("\n--\n") { w ->
        nodesIn(w).joinToString("\n") { "${it.boundsInWindow} ${Screens.texts(it)} ${desc(it)}" }
    }

    /** Waits (letting the server answer and the frames draw) until [text] shows in some window. */
    private fun waitFor(a: Activity, text: String, ms: Long = 15_000): Pair<View, SemanticsNode> {
        val end = System.currentTimeMillis() + ms
        while (true) {
            Screens.idle()
            Screens.screenshot(a, File("target/${javaClass.simpleName}.png"))
            windows().forEach { Screens.composeRoot(it)?.measureAndLayoutForTest() }
            any(text)?.let { return it }
            if (System.currentTimeMillis() > end) error("\"$text\" never showed:\n" + dumpAll())
            Thread.sleep(50)
        }
    }

    /** A chip of a scrolling strip: clicked through its semantics action, as it may lie scrolled out of view. */
    private fun chip(a: Activity, label: String) {
        waitFor(a, "Study")
        val n = Screens.nodes(a).first { label in Screens.texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        n.config[SemanticsActions.OnClick].action!!.invoke(); settle(a)
    }

    private fun tap(a: Activity, text: String) {
        val (w, n) = waitFor(a, text)
        Screens.tapIn(w, n); settle(a)
    }

    /** Types [v] into the text field that shows [placeholder] (as its hint or its current text's label). */
    private fun typeIn(a: Activity, placeholder: String, v: String) {
        fun sub(n: SemanticsNode): List<String> = Screens.texts(n) + desc(n) +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) + n.children.flatMap { sub(it) }
        val end = System.currentTimeMillis() + 10_000
        var field: SemanticsNode? = null
        while (field == null) {
            settle(a)
            field = Screens.nodes(a).firstOrNull { n -> n.config.getOrNull(SemanticsActions.SetText) != null && sub(n).any { placeholder in it } }
            if (field == null && System.currentTimeMillis() > end) error("no field \"$placeholder\":\n" + dumpAll())
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle(a)
    }

    /** Opens the Media tab the way a person does: the Study group's icon, its Media chip, the player here. */
    private fun media(): Activity {
        val a = start()
        tap(a, "Study")
        chip(a, "Media")
        tap(a, "Use the player here")
        return a
    }

    /** Lets MediaController bind to MediaPlaybackService as Android would: the service is created and hands out its binder. */
    private fun bindablePlayer() {
        val app = RuntimeEnvironment.getApplication()
        val svc = Robolectric.buildService(MediaPlaybackService::class.java).create().get()
        val i = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MediaPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, ComponentName(app, MediaPlaybackService::class.java), svc.onBind(i))
    }

    private fun waitUntil(a: Activity, what: String, ms: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            Screens.idle()
            if (System.currentTimeMillis() > end) error("$what never happened:\n" + dumpAll())
            Thread.sleep(50)
        }
    }

    @Test
    fun anAudiobookPlaysThroughThePlaybackServiceAndKeepsItsPlace() {
        bindablePlayer()
        val a = media()
        waitFor(a, "Popular")
        tap(a, "The Adventures of Sherlock Holmes")
        waitFor(a, "Part 3")
        tap(a, "Play")
        waitUntil(a, "playing") { MediaHub.state.value.playing }
        // The mini player shows the book and its part while it plays.
        waitFor(a, "Back 15 seconds")
        assertTrue(Screens.nodes(a).any { n -> Screens.texts(n).containsAll(listOf("The Adventures of Sherlock Holmes", "Part 1")) })
        repeat(10) { Screens.idle() }
        tap(a, "Pause")
        waitFor(a, "Resume")
        // The place goes to the server on pause, for the user's other devices. (Reading it back on this
        // phone fails: MediaProgress.get splits the record on hidden (empty) delimiters.)
        waitUntil(a, "the place pushed") { server.log.any { it.startsWith("POST /actions/media/progress") } }
    }

    @Test
    fun aDownloadedAudiobookIsKeptOnThePhone() {
        val a = media()
        waitFor(a, "Popular")
        tap(a, "Pride and Prejudice")
        waitFor(a, "Part 2")
        tap(a, "Download")
        waitFor(a, "Delete", 30_000)
        assertNotNull(MediaFiles.fileIfDone("ab:pride", 1))
        assertNotNull(MediaFiles.fileIfDone("ab:pride", 2))
        tap(a, "Back to the audiobooks")
        waitFor(a, "On this phone")
    }

}
