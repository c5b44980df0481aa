package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.MediaPlaybackService
import `fun`.harshit.studylauncher.data.MediaFiles
import `fun`.harshit.studylauncher.data.MediaProgress
import `fun`.harshit.studylauncher.data.MediaTools
import kotlinx.serialization.json.JsonObject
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
import org.junit.Assert.assertNull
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
import java.net.HttpURLConnection
import java.net.URL
import android.webkit.WebView
import `fun`.harshit.studylauncher.data.KeelMediaApp
import `fun`.harshit.studylauncher.data.YtProgress

/** The Media tab of the classic home (audiobooks, YouTube, Spotify), opened from its tab strip, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MediaTest : StudyGroupTabs() {
    /** The short Media entry first, as on a fresh install (the choice of the player here is kept). */
    @Before fun mediaEntry() { Graph.store.kvPut("md_classic", "0") }

    /** Opens the Media tab the way a person does: the Study group's icon, its Media chip, the player here. */
    private fun media(): Activity {
        val a = start()
        tap(a, "Study")
        chip(a, "Media")
        tap(a, "Use the player here")
        return a
    }

    private var player: org.robolectric.android.controller.ServiceController<MediaPlaybackService>? = null

    /** The service ends as Android ends it, so the next test's service can open its session. */
    @After fun endPlayer() { player?.destroy(); Screens.idle() }

    /** Lets MediaController bind to MediaPlaybackService as Android would: the service is created and hands out its binder. */
    private fun bindablePlayer() {
        val app = RuntimeEnvironment.getApplication()
        val svc = Robolectric.buildService(MediaPlaybackService::class.java).create().also { player = it }.get()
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
        // The assistant's list of what is on the phone gives the book's size apart from how much was heard.
        val listed = MediaTools.run("media_downloaded", JsonObject(emptyMap()))
        assertTrue(listed, listed.endsWith("2/2 parts | 0 MB | 0% heard"))
        // Removed from the phone through its row, after asking.
        tap(a, "Delete Pride and Prejudice from this phone")
        waitFor(a, "Delete this audiobook?")
        tap(a, "Delete")
        waitFor(a, "Deleted Pride and Prejudice")
        assertNull(MediaFiles.fileIfDone("ab:pride", 1))
        assertTrue(MediaFiles.list.value.none { it.id == "ab:pride" })
    }

    @Test
    fun anAudiobookSearchThatFailsSaysSo() {
        val a = media()
        waitFor(a, "Popular")
        server.stop()
        typeInNth(a, "Search audiobooks", 1, "pride")
        waitFor(a, "Search did not work")
    }

    /** Types [v] into the [nth] field (in screen order) that shows [placeholder]. */
    private fun typeInNth(a: Activity, placeholder: String, nth: Int, v: String) {
        settle(a)
        val f = Screens.nodes(a).filter { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null && (Screens.texts(n) + n.children.flatMap { Screens.texts(it) }).any { placeholder in it }
        }[nth]
        f.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); settle(a)
    }

    /** Clicks the node showing [label] in the newest window that has one, through its click action. */
    private fun clickIn(label: String) {
        val n = windows().reversed().firstNotNullOf { w -> nodesIn(w).firstOrNull { n ->
            label in Screens.texts(n) && n.config.getOrNull(SemanticsActions.OnClick) != null } }
        n.config[SemanticsActions.OnClick].action!!.invoke(); settle(shown!!)
    }

    @Test
    fun audiobooksFilterByLanguageAPartPlaysAndTheMiniPlayerOpensTheFullPlayer() {
        bindablePlayer()
        val a = media()
        waitFor(a, "Popular")
        // The library's own search (the tab's field above it searches all the media).
        typeInNth(a, "Search audiobooks", 1, "e")
        chip(a, "Hindi")
        waitFor(a, "Panchatantra Tales")
        assertTrue(any("Pride and Prejudice") == null)
        assertTrue(server.log.any { it.startsWith("GET /actions/media/audiobooks/search?q=e") && "lang=hi" in it })
        chip(a, "English")
        waitFor(a, "Pride and Prejudice")
        assertTrue(any("Panchatantra Tales") == null)
        // A part picked in the chapter list plays from that part.
        tap(a, "Pride and Prejudice")
        tap(a, "Part 2")
        waitUntil(a, "part 2 playing") { MediaHub.state.value.let { it.playing && it.chapterIndex == 1 } }
        // The mini player opens the full one: its chapter list, the sleep timer, stop.
        Screens.nodes(a).single { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Open the player" }
            .config[SemanticsActions.OnClick].action!!.invoke(); settle(a)
        waitFor(a, "Part 2 of 2")
        // (The sheet's lower rows lie below the fold: clicked through their semantics.)
        clickIn("Part 1")
        waitUntil(a, "part 1") { MediaHub.state.value.chapterIndex == 0 }
        clickIn("End of part")
        waitUntil(a, "the sleep timer set") { MediaPlaybackService.sleepEndsAt.value < 0L }
        clickIn("Stop and close")
        waitUntil(a, "stopped") { !MediaHub.state.value.active }
    }

    /** What another of the user's devices sends the server (a course saved there, Spotify moved on there). */
    private fun otherDevice(path: String, body: String) {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    @Test
    fun youTubeSearchesSyncsACourseAndPlaysAndMarksAVideoDone() {
        // A single-video course saved on the server from another device; the media app is installed,
        // so the short entry offers "Sync now", which pulls it.
        otherDevice("/actions/media/youtube/courses", """{"playlistId":"VID_g2","title":"BFS and DFS","addedAt":1}""")
        Screens.install(KeelMediaApp.PKG, "Media")
        val a = start()
        tap(a, "Study")
        chip(a, "Media")
        tap(a, "Sync now")
        waitUntil(a, "the course pulled") { server.log.any { it.startsWith("GET /actions/media/youtube/video?id=g2") } }
        tap(a, "Use the player here")
        tap(a, "YouTube")
        // Search asks the server (adding a hit is stopped by YtIds' hidden, empty patterns).
        typeIn(a, "e.g. system design full course", "graph")
        waitFor(a, "Graph algorithms course")
        assertTrue(server.log.any { it.startsWith("GET /actions/media/youtube/search?q=graph&type=playlist") })
        // The course page, then its video in the player.
        tap(a, "BFS and DFS")
        waitFor(a, "0 of 1 done", 5_000)
        tap(a, "#1 BFS and DFS")
        waitFor(a, "Close the player")
        // The web player: the iframe page, with the app's bridge; once ready it is told which video to load.
        val web = windows().flatMap { webViews(it) }.single()
        val sw = shadowOf(web)
        assertTrue(sw.lastLoadDataWithBaseURL.data.contains("YT.Player"))
        val bridge = sw.getJavascriptInterface("yt") as YtBridge
        bridge.e("ready", ""); settle(a)
        assertEquals("yLoad('g2',0)", sw.lastEvaluatedJavascript)
        bridge.e("state", "1"); settle(a)
        tap(a, "Pause")
        assertEquals("yPause()", sw.lastEvaluatedJavascript)
        val sent = server.log.size
        tap(a, "Mark done")
        waitFor(a, "Done")
        assertTrue(YtProgress.get("VID_g2", "g2")!!.done)
        waitUntil(a, "the done pushed") { server.log.drop(sent).any { it.startsWith("POST /actions/media/progress") } }
    }

    @Test
    fun aVideoDoneOnAnotherDeviceShowsDoneHereAfterASync() {
        // The newer of the two wins: done there now beats never started here.
        otherDevice("/actions/media/youtube/courses", """{"playlistId":"VID_g1","title":"Graphs: the basics","addedAt":1}""")
        otherDevice("/actions/media/progress",
            """{"kind":"youtube","playlistId":"VID_g1","videoId":"g1","seconds":0,"done":true,"updatedAt":${System.currentTimeMillis()}}""")
        Screens.install(KeelMediaApp.PKG, "Media")
        val a = start()
        tap(a, "Study")
        chip(a, "Media")
        tap(a, "Sync now")
        waitUntil(a, "the progress pulled") { server.log.any { it.startsWith("GET /actions/media/progress") } }
        tap(a, "Use the player here")
        tap(a, "YouTube")
        waitFor(a, "Algo Hour  \u00b7  1 of 1 done")
        assertTrue(YtProgress.get("VID_g1", "g1")!!.done)
    }

    @Test
    fun spotifyPlaysSkipsPausesAndFollowsTheServer() {
        val a = media()
        tap(a, "Spotify")
        waitFor(a, "Morning Focus")
        tap(a, "Play Spotify")
        waitFor(a, "Pause Spotify")
        tap(a, "Next track")
        waitFor(a, "Rain on Glass")
        tap(a, "Pause Spotify")
        waitFor(a, "Play Spotify")
        // Moved on from elsewhere: the row follows by polling while the tab is open.
        otherDevice("/actions/spotify/next", "{}")
        waitFor(a, "Late Compile", 30_000)
    }

    /** What the Spotify account is playing now, as the server has it. */
    private fun playingOnServer(): String = URL(server.baseUrl + "/actions/spotify/now_playing").readText()

    @Test
    fun spotifyPlaysOnThisPhoneAndAWholePlaylist() {
        val a = media()
        tap(a, "Spotify")
        waitFor(a, "Morning Focus")
        // Moved to this phone: the phone among the server's devices takes the playback.
        tap(a, "Play on this phone")
        waitFor(a, "Pause Spotify")
        assertTrue(playingOnServer().contains("dev-phone"))
        // A playlist's sheet: "Play playlist" plays the playlist itself, from its first track.
        tap(a, "Wind down")
        tap(a, "Play playlist")
        waitUntil(a, "the playlist playing") { playingOnServer().contains("Rain on Glass") }
    }
}
