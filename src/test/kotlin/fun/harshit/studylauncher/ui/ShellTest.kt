package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.os.Process
import android.os.SystemClock
import android.view.accessibility.AccessibilityEvent
import `fun`.harshit.studylauncher.BlockedActivity
import `fun`.harshit.studylauncher.FocusGuardService
import org.robolectric.shadows.ShadowUsageStatsManager
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ShellTest {
    private lateinit var server: StubServer

    @Before fun up() {
        server = StubServer.start()
        Server.baseUrl = server.baseUrl
    }

    @After fun down() { stop(); server.stop() }

    /** Chooses the home style as Settings would, before the launcher decides it for the process. */
    private fun home(style: String) {
        Graph.store.kvPut("home2_default_applied", "1")
        Graph.store.kvPut(Home2Prefs.K_STYLE, style)
        Home2Prefs::class.java.getDeclaredField("decided").apply { isAccessible = true }.setBoolean(Home2Prefs, false)
    }

    private var running: ActivityController<MainActivity>? = null

    private fun start(open: String = ""): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        if (open.isNotEmpty()) intent.putExtra("open", open)
        val c = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        running = c
        shown = c.get()
        repeat(10) { Screens.idle() }
        return c.get()
    }

    /** Leaves the launcher as Android would (the stop marks the new home stable). */
    private fun stop() {
        running?.pause()?.stop()?.destroy()
        running = null
        Screens.idle()
    }

    private fun panes(a: Activity) = Screens.nodes(a).mapNotNull { it.config.getOrNull(SemanticsProperties.PaneTitle) }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Every window's semantics nodes (dialogs and sheets have windows of their own), with the window's root view. */
    private var shown: Activity? = null

    private fun all(): List<Pair<View, SemanticsNode>> {
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val views = ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
        // The running launcher's window and those opened over it since.
        val from = shown?.let { views.indexOf(it.window.decorView) }?.coerceAtLeast(0) ?: 0
        return views.drop(from).flatMap { v ->
            val root = Screens.composeRoot(v) ?: return@flatMap emptyList()
            val out = ArrayList<Pair<View, SemanticsNode>>()
            fun walk(n: SemanticsNode) { out += v to n; n.children.forEach(::walk) }
            walk(root.semanticsOwner.rootSemanticsNode)
            out
        }
    }

    private fun find(s: String) = all().lastOrNull { (_, it) ->
        s in Screens.texts(it) || s in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() ||
            s == it.config.getOrNull(SemanticsActions.OnClick)?.label
    }

    /** A node showing [s] as text or as its description. */
    private fun node(a: Activity, s: String): SemanticsNode? = find(s)?.second

    /** Lets the main looper and the app's background work run until [cond] holds (at most ~5 s). */
    private fun waitFor(a: Activity, s: String): SemanticsNode {
        repeat(100) { node(a, s)?.let { return it }; settle(a) }
        error("never showed '$s':\n" + all().joinToString("\n") { (w, n) -> "${w.hashCode()} ${n.boundsInWindow} ${Screens.texts(n)} ${n.config.getOrNull(SemanticsProperties.ContentDescription) ?: ""}" })
    }

    /** One more frame as a person sees it: lazy lists place their items when the window is drawn. */
    private fun settle(a: Activity) {
        Screens.idle()
        val v = a.window.decorView
        v.draw(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)))
        Thread.sleep(30)
    }

    /** A real touch at the node's centre, in the window that shows it. */
    private fun tap(a: Activity, s: String) {
        waitFor(a, s)
        val (root, n) = find(s)!!
        val c = n.boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        Screens.idle()
    }

    private fun started() = shadowOf(app).nextStartedActivity?.component?.packageName

    @Test
    fun launchingAnAppFromTheDrawer() {
        home("classic")
        Screens.install("org.example.notes", "Notes")
        val a = start()
        tap(a, "All apps")
        waitFor(a, "All apps")
        tap(a, "Notes")
        assertEquals("org.example.notes", started())
        stop()
    }

    /** A launcher that is destroyed stops listening for app changes, so its successor is the one that hears them. */
    @Test
    fun aRecreatedLauncherListensForAppChangesOnce() {
        fun listeners() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) }
        val before = listeners()
        start(); stop(); start()
        assertEquals(before + 1, listeners())
        stop()
    }

    @Test
    fun drawerListsTheInstalledApps() {
        home("classic")
        Screens.install("org.example.maps", "Maps")
        Screens.install("org.example.clock", "Clock")
        val a = start()
        tap(a, "All apps")
        waitFor(a, "Maps"); waitFor(a, "Clock")
        stop()
    }

    private fun undecided() =
        Home2Prefs::class.java.getDeclaredField("decided").apply { isAccessible = true }.setBoolean(Home2Prefs, false)

    /** A fresh install gets the new home's tile grid; a new home that twice dies before it settles gives way to Classic. */
    @Test
    fun newHomeIsTheDefaultAndFallsBackAfterRepeatedCrashes() {
        Graph.store.kvPut("home2_default_applied", null)
        Graph.store.kvPut(Home2Prefs.K_STYLE, null)
        undecided()
        var a = start()
        assertTrue(Home2Prefs.active)
        waitFor(a, "Edit home"); waitFor(a, "Set a mission")
        // The process dies before the home has been up 3 s, twice: each is a new process (no stop).
        repeat(2) { running = null; undecided(); a = start() }
        assertFalse(Home2Prefs.active)
        assertEquals("classic", Graph.store.kvGet(Home2Prefs.K_STYLE))
        waitFor(a, "The new home stopped twice, so you are back on Classic. Settings > Home style to try again.")
        stop()
    }

    /** Each `open` value brings its screen up, on the new home and on the classic one. */
    @Test
    fun eachOpenValueBringsUpItsScreen() {
        val classic = mapOf(
            "myapps" to "My apps", "ask" to "Ask", "search" to "Go to anything", "news" to "Refresh news",
            "books" to "Search every library", "media" to "Use the player here", "markets" to "Chart options",
            "plot" to "Add panel", "cricket" to "Upcoming", "life" to "Pick a few to track every day",
            "foryou" to "Couldn't load your feed", "toolbox" to "Quick focus", "companion" to "Companion",
            "youtube" to "Use the player here",
        )
        val out = StringBuilder()
        val wrong = ArrayList<String>()
        val newHome = classic + mapOf("news" to "Voices", "life" to "Countdowns", "toolbox" to "Open Breathe")
        for (style in listOf("new", "classic")) for ((v, w) in classic) {
            val want = if (style == "new") newHome.getValue(v) else w
            home(style)
            val a = start(v)
            val ok = want in panes(a) || runCatching { waitFor(a, want) }.isSuccess
            if (!ok) wrong += "$style $v"
            out.append("=== $style $v ${Home2Prefs.active} ok=$ok panes=${panes(a)}\n${Screens.dump(a)}\n")
            Screens.screenshot(a, File("target/explore/$style-$v.png"))
            stop()
        }
        File("target/explore/all.txt").writeText(out.toString())
        assertEquals(emptyList<String>(), wrong)
    }

    /** Types [v] into the newest text field on screen, as the keyboard's text would reach it. */
    private fun type(a: Activity, v: String) {
        fun field() = all().lastOrNull { (_, n) -> n.config.getOrNull(SemanticsActions.SetText) != null }?.second
        repeat(50) { if (field() == null) settle(a) }
        val field = field() ?: error("no text field:\n${Screens.dump(a)}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v))
        settle(a)
    }

    /** Search on both homes: part of an app's label finds it, and the result opens the app. */
    @Test
    fun searchFindsAnAppAndOpensIt() {
        Screens.install("org.example.weather", "Weather")
        for ((style, icon) in listOf("classic" to "Go to anything", "new" to "Search")) {
            home(style)
            val a = start()
            tap(a, icon)
            type(a, "weath")
            tap(a, "Weather")
            assertEquals(style, "org.example.weather", started())
            stop()
        }
    }


    /** An `open` request that comes with a HOME press to the running launcher lands after home is reset. */
    @Test
    fun openRequestWithAHomePressLandsOnItsTab() {
        home("classic")
        val a = start()
        running!!.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).putExtra("open", "books"))
        waitFor(a, "Search every library")
        stop()
    }

    /** Holds a touch on [s] past the long-press timeout (the timeout runs in real time, its answer on the looper). */
    private fun longPress(a: Activity, s: String) {
        waitFor(a, s)
        val (root, n) = find(s)!!
        val c = n.boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        val held = System.currentTimeMillis()
        while (System.currentTimeMillis() - held < 800) { Thread.sleep(50); shadowOf(a.mainLooper).idleFor(java.time.Duration.ofMillis(50)) }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c.x, c.y, 0))
        Screens.idle()
    }

    /** Clicks what shows [d] in a sheet or dialog window (their touch offsets differ under the host): its click action. */
    private fun tapIcon(a: Activity, d: String) {
        repeat(10) { settle(a) } // the sheet slides up before its buttons stand still
        var m: SemanticsNode? = (all().lastOrNull { (_, n) -> d in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } ?: find(d))?.second ?: error("no '$d'")
        while (m != null && m.config.getOrNull(SemanticsActions.OnClick) == null) m = m.parent
        m!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle(a)
    }

    private fun count(s: String) = all().count { (_, n) -> s in Screens.texts(n) }

    /** The app menu from a long press: Add to dock pins the app, rename shows the new label, hide takes it out of the drawer. */
    @Test
    fun appMenuDocksRenamesAndHides() {
        home("classic")
        Screens.install("org.example.notes", "Notes")
        val a = start()
        tap(a, "All apps")
        longPress(a, "Notes")
        tapIcon(a, "Add to dock")
        assertTrue(all().joinToString("\n") { (w, n) -> "${w.hashCode()} ${n.boundsInWindow} ${Screens.texts(n)} ${n.config.getOrNull(SemanticsProperties.ContentDescription) ?: ""}" }, Pins.has(Graph.store, "org.example.notes"))
        stop()
        val b = start()
        longPress(b, "Notes")
        tapIcon(b, "More")
        tapIcon(b, "Rename")
        type(b, "Jottings")
        tapIcon(b, "Save")
        waitFor(b, "Jottings")
        tap(b, "All apps")
        waitFor(b, "Search apps")
        repeat(5) { settle(b) }
        val shown = count("Jottings")
        longPress(b, "Jottings")
        tapIcon(b, "Hide from the drawer")
        repeat(5) { settle(b) }
        assertTrue("org.example.notes" in Graph.store.hidden)
        assertTrue(Screens.dump(b), count("Jottings") < shown) // gone from the drawer, still in the dock
        stop()
    }

    /** Whether the App Library's pane shows [s]. */
    private fun inLibrary(s: String): Boolean {
        val pane = all().lastOrNull { (_, n) -> n.config.getOrNull(SemanticsProperties.PaneTitle) == "App Library" }?.second ?: return false
        fun walk(n: SemanticsNode): Boolean = s in Screens.texts(n) || n.children.any(::walk)
        return walk(pane)
    }

    /** Folders from the app menu: two apps put in one folder show under its chip in the App Library, and open from it. */
    @Test
    fun appMenuFoldersShowInTheLibraryAndOpen() {
        home("new")
        Screens.install("org.example.journal", "Journal")
        Screens.install("org.example.sketch", "Sketch")
        Screens.install("org.example.atlas", "Atlas")
        val a = start()
        tap(a, "All apps")
        waitFor(a, "Search apps and features")
        for ((label, first) in listOf("Journal" to true, "Sketch" to false)) {
            longPress(a, label)
            tapIcon(a, "More")
            tapIcon(a, "Folders")
            // The first app makes the folder by name; the second joins it with its switch.
            if (first) type(a, "Study") else tapIcon(a, "Study")
            tapIcon(a, "Done")
        }
        assertEquals(setOf("org.example.journal", "org.example.sketch"), Graph.store.folders["Study"])
        tap(a, "Study")
        repeat(5) { settle(a) }
        assertTrue(Screens.dump(a), inLibrary("Journal") && inLibrary("Sketch") && !inLibrary("Atlas"))
        tap(a, "Sketch")
        assertEquals("org.example.sketch", started())
        stop()
    }

    /** Open and time limits from the app menu: past its opens (as the focus guard counts them) or its minutes, the app asks instead of opening. */
    @Test
    fun appMenuLimitsHoldTheAppBack() {
        home("classic")
        Screens.install("org.example.podcasts", "Podcasts")
        Screens.install("org.example.compass", "Compass")
        // Usage access shows 20 minutes in Compass today.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val now = System.currentTimeMillis()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("org.example.compass")
                .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).setTotalTimeInForeground(20 * 60_000L).build())
        val a = start()
        tap(a, "All apps")
        longPress(a, "Podcasts"); tapIcon(a, "More"); tapIcon(a, "Open limit"); tapIcon(a, "1 / day")
        assertEquals(1, Graph.store.openLimits["org.example.podcasts"])
        // The focus guard sees Podcasts come to the front once, then the launcher: today's one open.
        val guard = Robolectric.setupService(FocusGuardService::class.java)
        fun front(pkg: String) = guard.onAccessibilityEvent(
            AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
        front("org.example.podcasts"); front(app.packageName)
        assertEquals(null, started())
        tap(a, "Podcasts")
        waitFor(a, "Podcasts: daily limit reached")
        assertEquals(null, started())
        tapIcon(a, "Not now")
        // Opened past its limit some other way, the guard puts the blocked screen over it.
        front("org.example.podcasts")
        assertEquals(BlockedActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        longPress(a, "Compass"); tapIcon(a, "More"); tapIcon(a, "Time limit"); tapIcon(a, "15 min")
        assertEquals(15, Graph.store.timeLimits["org.example.compass"])
        tap(a, "Compass")
        waitFor(a, "Compass is locked")
        assertEquals(null, started())
        stop()
    }
}
