package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.data.Mission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The study tabs and cards (Next, Insights, company intel, the radar, the mission) against the stand-in's solve history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StudyTabsTest {
    private lateinit var d: TabDriver

    @Before fun up() { d = TabDriver() }
    @After fun down() = d.stop()

    @Test
    fun theNextListOpensTheProblemItSuggests() {
        d.start(); d.open("Study", "Next")
        d.tap(d.reveal("LRU suggestion") { n -> Screens.texts(n).any { it.startsWith("Asked lately: LRU Cache") } })
        // The problem opens over the tab with what the stand-in knows of it.
        d.until("the problem") { d.has("Open problem") && d.has("Asked 31 times at 3 companies; rated 1750") }
    }

    @Test
    fun insightsEloBoostersFollowTheTopicChip() {
        d.start(); d.open("Study", "Insights")
        assertTrue(d.dump(), d.has("Find Median from Data Stream"))
        d.tap("Graph")
        assertTrue(d.dump(), d.has("Network Delay Time") && !d.has("Find Median from Data Stream"))
    }

    @Test
    fun companyIntelFiltersByCompany() {
        d.start(); d.open("Study", "Insights")
        d.tap("Company Intel")
        d.type("Find a company", "goo")
        d.tap(d.reveal("the Google hit") { n -> Screens.texts(n).any { it.startsWith("Google (") } })
        d.until("the filtered report") { d.has("Google ×") && d.has("22 questions · google · All time · filtered") }
        d.tap("Google ×")
        d.until("the unfiltered report") { !d.has("Google ×") && !d.has("google · All time · filtered") }
    }

    @Test
    fun theRadarKeepsTheCompaniesYouWatch() {
        d.start(); d.open("Feed", "For you")
        d.tap("Companies")
        d.typeAny("Companies to watch", "Stripe, google")
        d.tapAny("Save")
        d.until("the watched companies") { d.has("stripe, google") }
        d.ctl.pause().stop().destroy()
        d.start(); d.open("Feed", "For you")
        assertNotNull(d.text("stripe, google"))
    }

    @Test
    fun theRadarScanAsksTheServerToScan() {
        d.start(); d.open("Feed", "For you")
        fun lastScan() = Regex("\"lastScanAt\":(\\d+)").find(java.net.URL(d.server.baseUrl + "/actions/interview-radar/watch").readText())!!.groupValues[1].toLong()
        assertEquals(0L, lastScan())
        d.tap("Scan")
        d.until("a scan on the server") { lastScan() > 0L }
        assertNotNull(d.text("Scan"))
    }

    @Test
    fun aMissionIsSetWithTheHardLockOn() {
        d.start()
        d.tap("🎯 Interview")
        d.typeAny("Name", "Onsite at Acme")
        d.tapAny("More")
        // Hard lock starts on; the mission is saved under it.
        assertTrue(Graph.store.hardLock && d.hasAny("Hard lock"))
        d.tapAny("Save")
        assertEquals(Mission("Onsite at Acme", "interview", "", 0, 0, ""), Graph.store.activeMission())
        assertNotNull(d.dump(), d.text("🎯 Onsite at Acme"))
        assertTrue(Graph.store.hardLock)
    }

    @Test
    fun snoozingRevisionsPushesTheDueOnesBack() {
        Graph.store.saveMission(Mission("Onsite", "interview", "", 0, 0, ""))
        d.start()
        val overdue = Regex("(\\d+) days overdue")
        fun firstOverdue() = Screens.nodes(d.a).flatMap { Screens.texts(it) }.firstNotNullOfOrNull { overdue.find(it) }?.groupValues?.get(1)?.toInt()
        d.reveal("an overdue revision") { n -> Screens.texts(n).any { overdue.containsMatchIn(it) } }
        val before = firstOverdue()!!
        d.top(); d.tap("Snooze")
        // The server moves every due revision three days on; the plan shows it after the refresh.
        d.until("the snoozed plan") { d.reveal("an overdue revision") { n -> Screens.texts(n).any { overdue.containsMatchIn(it) } }; firstOverdue() == before - 3 }
    }
}
