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
import android.net.Uri
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.WebBooks
import `fun`.harshit.studylauncher.data.BookClean
import `fun`.harshit.studylauncher.data.parseBook
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.Seeds
import android.content.ClipData
import android.content.pm.ActivityInfo
import org.robolectric.shadows.ShadowDialog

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

    /** Scrolls the tab down until [text] shows. */
    private fun scrollTo(a: Activity, text: String) {
        repeat(10) {
            if (any(text) != null) return
            val list = Screens.nodes(a).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
                .maxBy { it.boundsInWindow.height }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 500f); settle(a)
        }
    }

    /** Downloads the book [title] (found by [query]) in [format] and opens it from the detail sheet. */
    private fun downloadAndRead(a: Activity, query: String, title: String, format: String) {
        openDetail(a, query, title)
        tap(a, format)
        tap(a, "Download")
        waitFor(a, "On this phone", 30_000)
        tap(a, "Read")
    }

    @Test
    fun thePagedReaderTurnsSizesMarksHighlightsKeepsThemAndReadsAloud() {
        // The read-aloud voice is the server's: its audio plays through MediaPlayer, half a second a chunk.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(500, 0) }
        val a = books()
        downloadAndRead(a, "pride", "Pride and Prejudice", "TXT")
        waitFor(a, "Close the book")
        val sw = shadowOf(pageLoaded(a))
        val bridge = sw.getJavascriptInterface("Android") as ReaderBridge
        bridge.onState(1, 0, 5, 12, 100); settle(a)
        // A page turn is the engine's.
        tap(a, "Next page")
        assertEquals("bk.turn(1)", sw.lastEvaluatedJavascript)
        // A bigger text size lays the chapter out again with it.
        tap(a, "Reader settings")
        tap(a, "Increase Text size")
        assertEquals(19, BookPrefs.size)
        assertTrue(sw.lastEvaluatedJavascript, sw.lastEvaluatedJavascript.contains("font-size:19px"))
        back(a)
        // A bookmark takes the page's first words from the engine.
        tap(a, "Bookmark this page")
        sw.lastEvaluatedJavascriptCallback.onReceiveValue("\"A novel of manners\""); settle(a)
        waitFor(a, "Remove bookmark")
        // A selection made in the page, with a note, becomes a highlight.
        bridge.onSel("Bennet sisters", 38, 52, 20f, 300f, 200f, 320f); settle(a)
        tap(a, "Note")
        typeIn(a, "Your note", "the detective")
        tap(a, "Save note")
        // Both are kept: reopened, the page is still marked and the notes list both.
        tap(a, "Close the book")
        assertEquals(listOf("bm", "hl"), BookAnnos.list("pd:pride").map { it.type }.sorted())
        tap(a, "Read")
        waitFor(a, "Close the book")
        val again = shadowOf(pageLoaded(a))
        waitFor(a, "Remove bookmark")
        tap(a, "Notes and bookmarks")
        assertTrue(Screens.texts(waitFor(a, "Bennet sisters").second).any { it.endsWith("Note: the detective") })
        assertNotNull(any("A novel of manners"))
        back(a)
        // Read aloud: the engine hands out a chunk, the server speaks it, then the next chunk is asked for.
        settle(a)
        tap(a, "Read aloud")
        assertEquals("bk.chunk(12)", again.lastEvaluatedJavascript)
        again.lastEvaluatedJavascriptCallback.onReceiveValue("\"12|33|A novel of manners about\"")
        val end = System.currentTimeMillis() + 15_000
        while (again.lastEvaluatedJavascript != "bk.chunk(33)") {
            Screens.idle(); Thread.sleep(20)
            check(System.currentTimeMillis() < end) { "never went on: " + again.lastEvaluatedJavascript }
        }
        assertTrue(server.log.any { it.startsWith("POST /actions/voice/speak") })
    }

    @Test
    fun anImportedComicOpensInThePageReaderInItsPagesOrder() {
        // (A downloaded PDF does not open here: PdfRenderer needs Android's file descriptors, which
        // Robolectric lacks: "This file could not be opened".)
        val a = books()
        // A comic picked from the phone's files: three pages, page1, page2 and page10.
        tap(a, "Open a book from your device")
        val sa = shadowOf(a)
        val pick = sa.nextStartedActivityForResult
        sa.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(Seeds.dir, "files/comic.cbz"))))
        // Its row lies below the shelves.
        scrollTo(a, "comic")
        tap(a, "comic")
        waitFor(a, "Page 1 of 3", 10_000)
        tap(a, "Next page")
        waitFor(a, "Page 2 of 3")
        tap(a, "Close the book")
        val comic = BookFiles.list.value.single { it.ext == "cbz" }
        assertEquals(1, BookProgress.get(comic.id)!!.off)
        // The pages go in natural order: page10 is the last, not the second.
        val src = CbzSource(BookFiles.fileOf(comic))
        val last = kotlinx.coroutines.runBlocking { src.render(2, 30) }!!
        assertEquals(android.graphics.Color.rgb(40, 40, 200), last.getPixel(15, 20))
    }

    @Test
    fun aRightToLeftComicMovesOnWithPreviousFromItsFirstPage() {
        val a = books()
        BookPrefs.putRtl(true)
        try {
            tap(a, "Open a book from your device")
            val sa = shadowOf(a)
            val pick = sa.nextStartedActivityForResult
            sa.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(Seeds.dir, "files/comic.cbz"))))
            // Opened from its first page, whatever an earlier reading kept.
            BookFiles.list.value.filter { it.ext == "cbz" }.forEach { BookProgress.put(it.id, 0, 0f, 0.01f, 0) }
            scrollTo(a, "comic")
            tap(a, "comic")
            waitFor(a, "Page 1 of 3", 10_000)
            // Right to left, Previous is the button that goes on to the next page.
            tap(a, "Previous page")
            waitFor(a, "Page 2 of 3")
        } finally {
            BookFiles.list.value.filter { it.ext == "cbz" }.forEach { BookProgress.put(it.id, 0, 0f, 0.01f, 0) }
            BookPrefs.putRtl(false)
        }
    }

    @Test
    fun theCatalogueNarrowsByCategoryAndFreeOnly() {
        val a = books()
        chip(a, "Classics")
        waitFor(a, "2 books")
        assertNotNull(any("Pride and Prejudice")); assertNotNull(any("The Adventures of Sherlock Holmes"))
        chip(a, "Technical")
        waitFor(a, "1 book")
        assertNotNull(any("Introduction to Algorithms"))
        // Free only leaves out the lending library's book, and says what to try.
        chip(a, "Free only")
        try {
            waitFor(a, "Try turning off Free only, or another source.")
            assertTrue(server.log.any { it.startsWith("GET /actions/books/search?q=&source=all&category=technical") && it.endsWith("access=free") })
        } finally { BookPrefs.putFreeOnly(false) }
    }

    /** Picks [names] (files of the stand-in's seed) in the system's document picker the tab opens. */
    private fun pick(a: Activity, vararg names: String) {
        tap(a, "Open a book from your device")
        val sa = shadowOf(a)
        val uris = names.map { Uri.fromFile(File(Seeds.dir, "files/$it")) }
        val clip = ClipData.newRawUri("", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    @Test
    fun importedTextAndHtmlFilesOpenInTheReader() {
        val a = books()
        pick(a, "walden.txt", "letters.html")
        waitFor(a, "Added 2 books to your library")
        for ((title, line) in listOf("walden" to "The pond lay still under the morning mist.", "letters" to "the lamps are lit along the harbour")) {
            val page = shadowOf(openPastCover(a, title)).lastLoadDataWithBaseURL.data
            assertTrue(page, page.contains(line))
            tap(a, "Close the book")
        }
    }

    /** Opens the book [title] from the phone's list; it opens on its cover, and the engine at the cover's end goes on to the text. */
    private fun openPastCover(a: Activity, title: String): WebView {
        scrollTo(a, title)
        tap(a, title)
        waitFor(a, "Close the book")
        (shadowOf(pageLoaded(a)).getJavascriptInterface("Android") as ReaderBridge).onEdge(1); settle(a)
        return pageLoaded(a)
    }

    @Test
    fun theReaderFindsInTheBookTranslatesASelectionAndSetsBrightnessAndOrientation() {
        // As the Books settings set them: landscape, 40% brightness while reading.
        BookPrefs.putOrient(2); BookPrefs.putBrightness(40)
        try {
            val a = books()
            pick(a, "walden.txt")
            val sw = shadowOf(openPastCover(a, "walden"))
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
            assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && it.window!!.attributes.screenBrightness == 0.4f })
            // In-book search: both places the word stands, the first found in the page.
            tap(a, "Search in the book")
            typeIn(a, "Word or phrase", "pond")
            waitFor(a, "2 matches")
            val hit = windows().reversed().firstNotNullOf { w ->
                nodesIn(w).firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
                    (Screens.texts(n) + n.children.flatMap { Screens.texts(it) }).any { it.startsWith("\u2026") && "pond" in it } }
            }
            // Tapped through its click action, so the page's script is read before anything else runs.
            hit.config[SemanticsActions.OnClick].action!!.invoke()
            assertEquals("bk.find(\"pond\",0)", sw.lastEvaluatedJavascript)
            settle(a)
            // A selection translated: the translator's page opens in a sheet with the words.
            (sw.getJavascriptInterface("Android") as ReaderBridge).onSel("morning mist", 30, 42, 20f, 300f, 200f, 320f); settle(a)
            tap(a, "Translate")
            waitFor(a, "Translate")
            val tr = windows().flatMap { webViews(it) }.map { shadowOf(it).lastLoadedUrl }.single { it != null && "translate" in it }
            assertTrue(tr, tr.endsWith("text=morning+mist") || tr.endsWith("text=morning%20mist"))
            back(a)
            tap(a, "Close the book")
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.requestedOrientation)
        } finally { BookPrefs.putOrient(0); BookPrefs.putBrightness(0) }
    }

    @Test
    fun aDownloadedBookAlsoReadsOnlineAndComesBackInContinueReading() {
        val a = books()
        downloadAndRead(a, "origin", "On the Origin of Species", "TXT")
        tap(a, "Close the book")
        tap(a, "Read online")
        fun page() = windows().flatMap { webViews(it) }.map { shadowOf(it).lastLoadedUrl }.singleOrNull { it != null && it.startsWith("http") }
        waitFor(a, "Open in the browser")
        val url = page() ?: error("no web reader:\n" + dumpAll())
        assertTrue(url, url.contains("/actions/books/file/"))
        back(a)
        assertEquals(url, WebBooks.get("pd:origin")!!.url)
        tap(a, "Close")
        typeIn(a, "origin", "")
        waitFor(a, "Continue reading")
        tap(a, "On the Origin of Species")
        waitFor(a, "Open in the browser")
        assertEquals(url, page())
    }

    @Test
    fun aNumericEntityPastUnicodeIsDroppedFromTheBookText() {
        assertEquals("ab", BookClean.plain("<p>a&#1114112;b</p>"))
    }

    @Test
    fun aNewWebBookKeepsItsPlaceWhenThirtyAreStored() {
        fun book(n: Int) = parseBook(buildJsonObject { put("id", "w$n"); put("title", "Book $n") })!!
        for (n in 1..30) WebBooks.put(book(n), "https://example.org/$n", n)
        WebBooks.put(book(31), "https://example.org/31", 7)
        assertEquals(7, WebBooks.get("w31")!!.scroll)
        assertEquals(30, WebBooks.list().size)
    }
}
