package `fun`.harshit.studylauncher.ui

import android.content.Intent
import `fun`.harshit.studylauncher.Graph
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
}
