package `fun`.harshit.studylauncher.ui

import android.content.Intent
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The feed, pet and chat tabs (News, the pet, AI chat) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class FeedTabsTest {
    private lateinit var d: TabDriver

    @Before fun up() { d = TabDriver() }
    @After fun down() = d.stop()

    @Test
    fun newsCategoriesFilterAndTheListPagesByThirty() {
        d.start(); d.open("Feed", "News")
        d.until("the stories") { d.has("New phone chips focus on on-device models") }
        // 35 stories from the enabled feeds: 30 shown in the opened panel, the rest behind the button.
        d.tapDesc("Show more")
        d.tap("Show 5 more (5 left)")
        assertNotNull(d.text("Tech digest, part 30"))
        d.top(); d.tap("World")
        assertEquals("World", Graph.store.kvGet("news_cat"))
        assertTrue(d.dump(), d.has("Summit ends with climate finance pledge") && !d.has("New phone chips focus on on-device models"))
        d.tap("Tech")
        assertTrue(d.dump(), d.has("Show 2 more (2 left)") && !d.has("Summit ends with climate finance pledge"))
    }

    private fun pet() {
        d.start(); d.ctl.newIntent(Intent().putExtra("open", "companion"))
        d.until("the pet's data") { d.has("280 XP in all") }
    }

    @Test
    fun thePetIsRenamedFromItsDialog() {
        pet()
        d.click("Rename")
        d.until("the rename dialog") { d.hasAny("Rename your cat") }
        d.typeAny("Name", "Mochi")
        d.tapAny("Save")
        assertEquals("Mochi", Graph.store.kvGet("pet_name"))
        assertTrue(!d.hasAny("Rename your cat"))
    }

    @Test
    fun theChatTabSendsAPromptToTheServerAndShowsTheReply() {
        Graph.store.changeAiProvider(4)
        d.start(); d.open("AI", "Chat")
        d.type("Type a request", "what is a heap")
        d.tapDesc("Send")
        d.until("the reply") { d.has("You said: what is a heap") }
    }

    private fun serverGet(path: String) = java.net.URL(d.server.baseUrl + path).readText()

    @Test
    fun cricketFollowsATeamOnTheServerAndOpensAMatch() {
        // The live dot pulses without end: frames come only as the test's clock moves.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        d.start(); d.open("Feed", "Cricket")
        d.until("the matches") { d.has("India lead by 54 runs") }
        d.click("All")
        assertTrue(d.dump(), d.has("North won by 4 wickets") && d.has("New Zealand"))
        d.click("Following")
        assertEquals("0", Graph.store.kvGet("cr_all"))
        // The domestic match has none of the followed sides.
        assertTrue(d.dump(), d.has("India lead by 54 runs") && !d.has("North won by 4 wickets"))
        d.click("Teams")
        d.until("the teams dialog") { d.hasAny("Teams you follow") }
        d.tapAny("Pakistan")
        assertEquals("India,Australia,England,Pakistan", Graph.store.kvGet("cr_teams"))
        d.until("the follow on the server") { "Pakistan" in serverGet("/actions/cricket/follow") }
        // Exact team drops the variants ("India Women") from the follow.
        d.tapAny("Exact team")
        assertEquals("0", Graph.store.kvGet("cr_wide"))
        d.until("the exact follow on the server") { "\"variants\":false" in serverGet("/actions/cricket/follow") }
        d.tapAny("Done")
        d.tap(d.reveal("the live match") { n -> Screens.texts(n).any { "India lead by 54 runs" in it } && n.config.getOrNull(SemanticsActions.OnClick) != null })
        d.until("the scorecard") { d.hasAny("India won the toss and chose to bat") }
        assertTrue(d.hasAny("Batter One *") && d.hasAny("India   40/1   RR 4.00"))
    }

    @Test
    fun forYouPrefsArePostedAndTheFeedFollowsThem() {
        d.start(); d.open("Feed", "For you")
        d.until("the feed") { d.has("Dijkstra in 12 minutes") }
        assertTrue(d.dump(), !d.has("Top 10 phone gadgets"))
        d.tap(d.reveal("the channels' Edit") { "Edit" in Screens.texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null })
        d.typeAny("Topics", "graphs, gadgets")
        d.tapAny("Save")
        d.until("the prefs posted") { d.server.log.any { "/actions/feed/prefs" in it } }
        d.until("the gadgets video") { Graph.feed.state.videos.any { it.title == "Top 10 phone gadgets" } }
        assertTrue(d.dump(), d.has("gadgets"))
        assertTrue("gadgets" in serverGet("/actions/feed/home"))
    }

    @Test
    fun aPetGameRoundRunsItsThirtySecondsAndIsKept() {
        Screens.freshUiDispatcher()
        pet()
        // The scene steps at most 0.1 s a frame and waits a few real milliseconds between frames.
        fun run(what: String, ms: Long, done: () -> Boolean) {
            val end = System.currentTimeMillis() + ms
            while (!done()) {
                if (System.currentTimeMillis() > end) error("$what never came:\n" + d.dump())
                Thread.sleep(25); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            }
        }
        // The stand-in's last battle plays first (5 s); a game asked for meanwhile is not started, so ask again.
        var asks = 0
        run("the game running", 30_000) { d.has("Stop").also { if (!it && asks++ % 20 == 0) d.click("Catch the mouse") } }
        // The round runs 30 s on the scene's clock.
        run("the round's end", 90_000) { !d.has("Stop") }
        d.settle()
        assertTrue(d.dump(), Screens.nodes(d.a).any { n -> Screens.texts(n).any { it.startsWith("Great game! Score ") } })
        assertEquals("1", Graph.store.kvGet("cat_plays"))
    }
}
