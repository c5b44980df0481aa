package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.data.Mission
import androidx.compose.ui.semantics.getOrNull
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
    fun theRadarKeepsToTheRoleTyped() {
        d.start(); d.open("Feed", "For you")
        d.until("the radar's posts") { d.has("Phone screen") }
        d.type("Role", "L4")
        d.until("the L4 post alone") { d.has("Onsite loop, L4") && !d.has("Phone screen") }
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
    fun aProblemGoalTypedBeforeTheKindTurnsToProjectIsNotSaved() {
        Graph.store.saveMission(null)
        d.start()
        d.tap("🎯 Interview")
        d.typeAny("Name", "Ship the app")
        d.typeAny("Daily problems required", "3")
        d.tapAny("🛠 Project")
        d.tapAny("Save")
        // A project has no problems field, so its card must not ask for problems.
        assertEquals(Mission("Ship the app", "project", "", 0, 0, ""), Graph.store.activeMission())
        Graph.store.saveMission(null)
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

    @Test
    fun aSnoozeThatNeverReachedTheServerIsNotReportedAsDone() {
        // No server answers (as with no network): the snack must not say the revisions were snoozed.
        `fun`.harshit.core.suite.Server.baseUrl = "http://127.0.0.1:9/"
        val said = mutableListOf<String>()
        kotlinx.coroutines.runBlocking {
            `fun`.harshit.studylauncher.ui.home2.MissionSnoozeAction(object : `fun`.harshit.core.ds.DsSnack {
                override fun say(message: String, actionLabel: String?, onAction: (() -> Unit)?) { said += message }
            })()
        }
        assertFalse(said.toString(), "Revision snoozed for 3 days" in said)
    }

    @Test
    fun aMissionsPlanAndMockInterviewOpenItsCompanysProblems() {
        Graph.store.saveMission(Mission("Google onsite", "interview", java.time.LocalDate.now().plusDays(3).toString(), 2, 0, ""))
        d.start()
        d.tap("Plan")
        // The plan spreads the radar's unsolved Google problems over the days left.
        d.until("the plan") { d.hasAny("3 days left · 2 problems a day · from recent Google experiences") && d.hasAny("Today") }
        assertTrue(allTexts().containsAll(listOf("Network Delay Time", "Meeting Rooms III", "Day 2 · " +
            java.time.LocalDate.now().plusDays(1).dayOfWeek.name.take(3).lowercase().replaceFirstChar { it.uppercase() })))
        d.tapAny("Close")

        // A mock starts: its first problem opens, and the banner counts down on the mission card.
        d.tap("Mock")
        d.tapAny("Start")
        d.until("the mock's first problem") { d.has("Open problem") }
        d.a.onBackPressed(); d.settle()
        d.until("the mock banner") { d.has("End mock") && Screens.nodes(d.a).any { n -> Screens.texts(n).any { it.startsWith("🎯 Mock · 29:") || it.startsWith("🎯 Mock · 30:") } } }
        d.tap("End mock")
        assertFalse(d.has("End mock"))
        // The store lasts the process: the next test starts with no mission.
        Graph.store.saveMission(null)
    }

    @Test
    fun thePatternMapOpensATopicsNextProblems() {
        d.start(); d.open("Study", "Insights")
        d.tap(d.reveal("the DP cell") { n -> Screens.texts(n).let { it.firstOrNull() == "Dynamic programming" && it.getOrNull(1)?.contains("% · ") == true } })
        // The picks are the server's unsolved problems of the topic around your Elo.
        d.until("the picks") { d.server.log.any { "/actions/problems/search?solved=false&topic=" in it } }
        val q = d.server.log.last { "/actions/problems/search?solved=false&topic=" in it }.removePrefix("GET ")
        val first = Regex("\"titleSlug\":\"([^\"]+)\"").find(java.net.URL(d.server.baseUrl + q).readText())!!.groupValues[1]
        val chip = first.split('-').joinToString(" ").replaceFirstChar { it.uppercase() }
        d.until("the pick $chip") { d.has("Next best in Dynamic programming") && d.has(chip) }
        d.click(chip)
        d.until("the problem") { d.has("Open problem") }
    }

    @Test
    fun theNewHomesToolboxShowsCodeforcesContestsAndGitHubFromTheServer() {
        // The three cards live in the new home's Toolbox; this process decides the home style once.
        fun style(s: String) {
            Graph.store.kvPut("home_style", s)
            `fun`.harshit.studylauncher.ui.home2.Home2Prefs::class.java.getDeclaredField("decided").apply { isAccessible = true }
                .setBoolean(`fun`.harshit.studylauncher.ui.home2.Home2Prefs, false)
        }
        style("new")
        `fun`.harshit.studylauncher.freshWorkManager()
        try {
            d.ctl = org.robolectric.Robolectric.buildActivity(`fun`.harshit.studylauncher.MainActivity::class.java,
                android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_HOME).putExtra("open", "toolbox")).setup()
            d.settle()
            d.until("the tool tiles") { d.byDesc("Open Codeforces") != null }
            d.tap(d.byDesc("Open Codeforces")!!)
            d.typeAny("Codeforces handle", "sam_codes")
            d.tapAny("Connect")
            d.until("the rating") { d.hasAny("1523") && d.hasAny("3 rated contests") && d.hasAny("max 1611") }
            assertEquals("sam_codes", Graph.store.kvGet("cf_handle"))
            d.tapAny("Done")

            d.tap(d.byDesc("Open Contests")!!)
            d.until("the contests") { d.hasAny("Codeforces Round (Div. 2)") && d.hasAny("Educational Codeforces Round") }
            // A reminder is kept and queued for half an hour before the round; its time comes.
            clickDescAny("Remind me before Codeforces Round (Div. 2)")
            assertEquals("2150", Graph.store.kvGet("cf_remind"))
            val app = org.robolectric.RuntimeEnvironment.getApplication()
            assertEquals(androidx.work.ListenableWorker.Result.success(), `fun`.harshit.studylauncher.runWork(app, "cf-2150"))
            val nm = app.getSystemService(android.app.NotificationManager::class.java)
            assertTrue(org.robolectric.Shadows.shadowOf(nm).allNotifications.any {
                it.extras.getString("android.title") == "Codeforces starts in 30 minutes" && it.extras.getCharSequence("android.text") == "Codeforces Round (Div. 2)"
            })
            d.tapAny("Done")

            d.tap(d.byDesc("Open GitHub")!!)
            d.typeAny("GitHub user", "octo")
            d.tapAny("Connect")
            val days = Regex("\\[\"[0-9-]+\",(\\d+),\\d+\\]").findAll(java.net.URL(d.server.baseUrl + "/actions/github/contributions?user=octo").readText())
            d.until("the contributions") { d.hasAny("${days.sumOf { it.groupValues[1].toInt() }} contributions") }
        } finally { style("classic") }
    }

    /** Clicks the node described as [desc] in any window (a sheet's icon button). */
    private fun clickDescAny(desc: String) {
        fun node() = Screens.windows().reversed().firstNotNullOfOrNull { w ->
            val root = Screens.composeRoot(w) ?: return@firstNotNullOfOrNull null
            val out = ArrayList<androidx.compose.ui.semantics.SemanticsNode>()
            fun walk(n: androidx.compose.ui.semantics.SemanticsNode) { out += n; n.children.forEach(::walk) }
            walk(root.semanticsOwner.rootSemanticsNode)
            out.firstOrNull { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains(desc) == true &&
                n.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null }
        }
        d.until("\"$desc\" to click") { node() != null }
        node()!!.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke(); d.settle()
    }

    /** Every text in every window (dialogs too). */
    private fun allTexts(): List<String> = Screens.windows().flatMap { w ->
        val root = Screens.composeRoot(w) ?: return@flatMap emptyList<String>()
        val out = ArrayList<String>()
        fun walk(n: androidx.compose.ui.semantics.SemanticsNode) { out += Screens.texts(n); n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode); out
    }
}
