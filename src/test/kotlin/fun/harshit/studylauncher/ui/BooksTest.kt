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

/** The Books tab of the classic home, opened from its tab strip, against the stand-in's catalogue and files. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class BooksTest : StudyGroupTabs() {
    /** Opens the Books tab the way a person does: the Study group's icon, then its Books chip. */
    private fun books(): Activity {
        val a = start()
        tap(a, "Study")
        chip(a, "Books")
        waitFor(a, "Search every library")
        return a
    }

    private fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The reader's page engine (JS in the WebView) finished loading the chapter; returns the view. */
    private fun pageLoaded(a: Activity): WebView {
        val w = windows().flatMap { webViews(it) }.single()
        shadowOf(w).webViewClient.onPageFinished(w, "about:blank"); settle(a)
        return w
    }

    private fun openDetail(a: Activity, query: String, title: String, was: String = "Search every library") {
        typeIn(a, was, query)
        waitFor(a, "1 book")
        tap(a, title)
    }

    @Test
    fun searchFindsTheServersBooks() {
        val a = books()
        typeIn(a, "Search every library", "holmes")
        waitFor(a, "1 book")
        assertNotNull(any("The Adventures of Sherlock Holmes"))
        assertTrue(server.log.any { it.startsWith("GET /actions/books/search?q=holmes") })
    }

    @Test
    fun bookDetailShowsEditionsFormatsAndTheAudiobook() {
        val a = books()
        openDetail(a, "pride", "Pride and Prejudice")
        waitFor(a, "A novel of manners about the Bennet sisters and Mr Darcy.")
        waitFor(a, "Found in 2 sources")
        assertNotNull(any("EPUB")); assertNotNull(any("TXT"))
        // The archive's edition has only a PDF: no format to pick.
        tap(a, "Archive")
        assertTrue(any("TXT") == null)
        tap(a, "Close")
        openDetail(a, "holmes", "The Adventures of Sherlock Holmes", was = "pride")
        waitFor(a, "Listen to the audiobook")
    }

    @Test
    fun aDownloadPausesResumesAndOpensInTheReaderAtItsKeptPage() {
        val a = books()
        openDetail(a, "holmes", "The Adventures of Sherlock Holmes")
        // EPUB books do not open: Epub.kt reads the package with a hidden (empty) parser feature name.
        tap(a, "TXT")
        tap(a, "Download")
        tap(a, "Pause")
        waitFor(a, "Paused at")
        tap(a, "Resume")
        waitFor(a, "On this phone", 30_000)
        assertEquals("The Adventures of Sherlock Holmes", File(BookFiles.dir(), "pd_sherlock.txt").readLines().first())
        tap(a, "Read")
        waitFor(a, "Close the book")
        pageLoaded(a)
        tap(a, "Next page")
        // The page engine reports where it is: page 3 of 5, at character 40 of the chapter.
        val bridge = shadowOf(pageLoaded(a)).getJavascriptInterface("Android") as ReaderBridge
        bridge.onState(1, 2, 5, 40, 100); settle(a)
        waitFor(a, "Page 3 of 5")
        val place = Screens.texts(waitFor(a, "The Adventures of Sherlock Holmes  \u00b7  ").second).first()
        assertTrue(place, !place.endsWith(" 0%"))
        tap(a, "Close the book")
        assertEquals(40, BookProgress.get("pd:sherlock")!!.off)
        tap(a, "Read")
        waitFor(a, "Close the book")
        pageLoaded(a)
        // Reopened in the same chapter at the same place, not on the cover.
        waitFor(a, place)
    }

    @Test
    fun theGitaReaderShowsTheServersVerses() {
        val a = books()
        val scriptures = Screens.nodes(a).first { "Scriptures" in Screens.texts(it) }
        scriptures.config[SemanticsActions.OnClick].action!!.invoke(); settle(a)
        tap(a, "Bhagavad Gita")
        tap(a, "6. Dhyana Yoga")
        // 6.1 is not on the stand-in: the sample stands in, marked so.
        waitFor(a, "Sample verse")
        repeat(4) { tap(a, "+") }
        waitFor(a, "Chapter 6 \u00b7 Verse 5")
        waitFor(a, "Lift yourself up by your own self")
        assertTrue(dumpAll(), Screens.nodes(a).none { "Sample verse" in Screens.texts(it) })
        assertEquals("6:5", Graph.store.kvGet("bk_gita"))
    }
}
