package `fun`.harshit.studylauncher.island

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import `fun`.harshit.core.suite.Island
import `fun`.harshit.core.suite.IslandActivity
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.content.ComponentName
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.MediaPlaybackService
import `fun`.harshit.studylauncher.data.MediaRepo
import stubs.StubServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class IslandTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private var service: ServiceController<IslandService>? = null

    /** The hub's media watcher and pending sync last a process; each test's App starts its own. */
    @org.junit.After fun endProcess() {
        for ((f, v) in listOf("scope" to null, "pending" to false, "active" to false))
            IslandHub::class.java.getDeclaredField(f).apply { isAccessible = true }.set(IslandHub, v)
    }

    /** The start requests handed to the service so far. */
    private val handed = ArrayList<Intent>()

    /** Hands each start request the hub made to the service (started once, as Android would); returns the overlay's texts. */
    private fun runService(settleMs: Long = 0): List<String> {
        Screens.idle()
        val svc = service ?: Robolectric.buildService(IslandService::class.java).create().also { service = it }
        while (true) {
            val i = shadowOf(app).nextStartedService ?: break
            if (i.component?.className != IslandService::class.java.name) continue
            handed += i
            svc.withIntent(i).startCommand(0, 1)
            repeat(5) { Screens.idle() }
        }
        if (settleMs > 0) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(settleMs)); repeat(3) { Screens.idle() } }
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val views: List<View> = ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
        val out = ArrayList<String>()
        views.forEach { v ->
            val root = Screens.composeRoot(v) ?: return@forEach
            fun walk(n: SemanticsNode) {
                out += Screens.texts(n)
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it }
                n.children.forEach(::walk)
            }
            walk(root.semanticsOwner.rootSemanticsNode)
        }
        return out
    }

    @Test
    fun islandShowsAnotherAppsPublishAndAFocusSession() {
        ShadowSettings.setCanDrawOverlays(true)
        assertNull(IslandHub.setOn(app, true))
        val tea = IslandActivity(id = "t1", app = "org.example.timer", title = "Tea timer", subtitle = "3 min")
        assertTrue(Island.publish(app, tea))
        val shown = runService()
        assertTrue(shown.toString(), shown.any { "Tea timer" in it })
        // The other app's timer outranks the launcher's own capsules while it lasts.
        assertTrue(Island.end(app, tea))

        FocusSessions.start(app, 25)
        IslandHub.syncSoon(app)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val focus = runService()
        assertTrue(focus.toString(), focus.any { it.startsWith("Focus") })

        // The pill's End button, as the service sends it for the launcher's own capsule.
        app.sendBroadcast(Intent(app, IslandActionReceiver::class.java).putExtra("id", "focus").putExtra("action", "stop"))
        Screens.idle()
        assertFalse(Graph.store.sessionActive)

        // The quick stopwatch shows next; its Reset button takes it off the pill.
        QuickStopwatch.toggle(app)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val watch = runService(settleMs = 2_000)
        assertTrue(watch.toString(), watch.any { it.startsWith("Stopwatch") })
        app.sendBroadcast(Intent(app, IslandActionReceiver::class.java).putExtra("id", "stopwatch").putExtra("action", "reset"))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertFalse(QuickStopwatch.running)
        val after = runService(settleMs = 2_000)
        assertTrue(after.toString(), after.none { it.startsWith("Stopwatch") })
    }

    @Test
    fun anotherAppsUpdateAndEndReachThePillAndClearEmptiesIt() {
        ShadowSettings.setCanDrawOverlays(true)
        assertNull(IslandHub.setOn(app, true))
        val tea = IslandActivity(id = "t1", app = "org.example.timer", title = "Tea timer", subtitle = "3 min")
        assertTrue(Island.publish(app, tea))
        assertTrue(runService().any { "3 min" in it })
        assertTrue(Island.update(app, tea.copy(subtitle = "1 min")))
        val updated = runService()
        assertTrue(updated.toString(), updated.any { "1 min" in it } && updated.none { "3 min" in it })
        assertTrue(Island.end(app, tea))
        assertTrue(runService().none { "Tea timer" in it })

        // The diagnostics page's test capsule, then "clear all" empties the pill.
        assertNull(IslandHub.test(app))
        assertTrue(runService().any { "Island test" in it })
        // Android lists the service as running, so the page's clear reaches it.
        shadowOf(app.getSystemService(android.app.ActivityManager::class.java)).setServices(listOf(
            android.app.ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, IslandService::class.java) }))
        IslandHub.clearAll(app)
        assertTrue(runService().none { "Island test" in it })
    }

    @Test
    fun aPlayingAudiobookShowsOnTheIslandAndItsNextButtonActs() {
        val server = StubServer.start()
        try {
            Server.baseUrl = server.baseUrl
            Graph.store.updateToken("paired")
            ShadowSettings.setCanDrawOverlays(true)
            // The media session service, bound by the hub's controller as Android binds it.
            val media = Robolectric.buildService(MediaPlaybackService::class.java).create()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaPlaybackService::class.java),
                media.get().onBind(Intent("androidx.media3.session.MediaSessionService")))
            val book = runBlocking { MediaRepo.item("ab:sherlock") }
            MediaHub.play(book)
            await { MediaHub.state.value.active }

            assertNull(IslandHub.setOn(app, true))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            val shown = runService()
            assertTrue(shown.toString(), shown.any { "The Adventures of Sherlock Holmes" in it })

            // Paused first, so the 5 s stand-in chapter cannot run out into the next while the test
            // looks (not by the pill's toggle: the stand-in's stream keeps the player buffering, where
            // a toggle plays), then the pill's Next, as the service sends it for the media capsule.
            fun button(action: String) = app.sendBroadcast(
                Intent(app, IslandActionReceiver::class.java).putExtra("id", "media").putExtra("action", action))
            MediaHub.pause()
            await { !MediaHub.state.value.playing }
            // Back to the first chapter, so a slow run that played into the last still has a next.
            MediaHub.seekChapter(0)
            await { MediaHub.state.value.chapterIndex == 0 }
            val at = MediaHub.state.value.chapterIndex
            button("next")
            await { MediaHub.state.value.chapterIndex == at + 1 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            val next = runService()
            assertTrue(next.toString(), next.any { "Part ${at + 2}" in it })

            MediaHub.stop()
            Screens.idle()
        } finally {
            server.stop()
        }
    }

    /** Waits in real time for the player's threads; the looper's clock moves 20 ms a step (the stand-in's chapters last 5 s). */
    private fun await(cond: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue(MediaHub.state.value.toString(), System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    /** Lets loads and animations run, then lays the window out so the semantics tree is current. */
    private fun settle(a: Activity) = repeat(2) {
        repeat(8) { Screens.idle() }
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    /** The last node on screen showing a text starting with [part], or described as [part]. */
    private fun shown(a: Activity, part: String): SemanticsNode? = Screens.nodes(a).lastOrNull { n ->
        n.boundsInWindow.width > 0 && n.boundsInWindow.height > 0 &&
            (Screens.texts(n).any { it.startsWith(part) } || part in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
    }

    private fun tap(a: Activity, part: String) {
        Screens.tap(a, shown(a, part) ?: error("no \"$part\" on screen:\n" + Screens.dump(a))); settle(a)
    }

    /** Presses what shows [part] (its whole text) further down a long page, by its click action (a switch row or a button). */
    private fun press(a: Activity, part: String) {
        var n: SemanticsNode? = Screens.nodes(a).lastOrNull { n -> part in Screens.texts(n) }
            ?: error("no \"$part\":\n" + Screens.dump(a))
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke(); settle(a)
    }

    /** The island's page in Settings drives the island: its switch turns it on, its feel switches travel
     *  with what the service is started with, and Test and Play demo put their capsules on the pill. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theIslandPageTurnsItOnAndItsFeelAndTestsReachThePill() {
        ShadowSettings.setCanDrawOverlays(false)
        Home2Prefs.setStyle(Graph.store, true)
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        try {
            val a = c.get().also { settle(it) }
            tap(a, "Search"); tap(a, "Settings"); tap(a, "All settings"); tap(a, "System & health")
            tap(a, "Island and its diagnostics")
            // Without 'Display over other apps' the switch stays off, says why and opens Android's page for it.
            press(a, "Show the island")
            assertFalse(IslandHub.switchedOn())
            assertTrue(Screens.dump(a), Screens.find(a, "Allow 'Display over other apps' first.") != null)
            assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity?.action)
            ShadowSettings.setCanDrawOverlays(true)
            press(a, "Show the island")
            assertTrue(IslandHub.switchedOn())
            press(a, "Island haptics"); press(a, "Reduce motion"); press(a, "Hide over full-screen video and games")
            press(a, "Test island")
            assertTrue(runService().any { "Island test" in it })
            val test = handed.last()
            assertEquals("test", test.getStringExtra("op"))
            assertFalse(test.getBooleanExtra("haptics", true))
            assertTrue(test.getBooleanExtra("reduceMotion", false))
            assertFalse(test.getBooleanExtra("hideFullscreen", true))
            press(a, "Play demo")
            assertTrue(runService().any { "Round 2 of 4" in it })
        } finally {
            c.pause().stop().destroy()
            Screens.idle()
        }
    }
}
