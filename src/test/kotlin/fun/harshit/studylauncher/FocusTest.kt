package `fun`.harshit.studylauncher

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import `fun`.harshit.core.suite.EventIngest
import `fun`.harshit.studylauncher.ui.FocusState
import `fun`.harshit.studylauncher.ui.TabDriver
import `fun`.harshit.studylauncher.ui.headline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** Focus sessions, pomodoro rounds and modes, started the way Android starts them: the studyhome://
 *  shortcut and its actions, the notification buttons, the Quick Settings tiles, and the workers
 *  WorkManager runs when their time is up. */
@RunWith(RobolectricTestRunner::class)
class FocusTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val nm get() = app.getSystemService(NotificationManager::class.java)

    @Before fun clean() {
        Graph.init(app)
        freshWorkManager()
        FocusSessions.stop(app)
        Modes.end(app, quiet = true)
        Graph.store.saveRoutines("[]")
    }

    @After fun end() = endProcess()

    @Test
    fun withTheCountMetTheLockAsksForTheDailyChallengeStillNeeded() {
        val f = FocusState(enabled = true, active = true, targetMet = false, solved = 3, target = 3,
            needDaily = true, passActive = false, lockedCount = 4)
        assertEquals("Solve today's daily challenge to unlock your apps", f.headline())
    }

    @Test
    fun aShortcutStartsFocusAndTheNotificationsStopEndsIt() {
        shortcut(Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://focus/500")))
        val s = Graph.store
        assertTrue(s.sessionActive)
        assertEquals(240 * 60_000L, s.sessionEndsAt - s.sessionStartedAt)
        assertEquals(WorkInfo.State.ENQUEUED, pending("session-end")?.state)

        val note = shadowOf(nm).getNotification(95)
        fire(note.actions.single { it.title == "Stop" }.actionIntent)
        assertFalse(s.sessionActive)
        assertNull(shadowOf(nm).getNotification(95))
        assertNull(pending("session-end"))

        // The Quick Settings tile starts a 25-minute block, and a second tap stops it.
        val tile = Robolectric.buildService(FocusTileService::class.java).create().get()
        tile.onClick()
        assertEquals(25 * 60_000L, s.sessionEndsAt - s.sessionStartedAt)
        tile.onClick()
        assertFalse(s.sessionActive)
    }

    @Test
    fun aPomodoroRunsItsRoundsAndBreaksThroughTheWorkers() {
        shortcut(Intent("com.example.studylauncher.POMODORO"))
        val s = Graph.store
        assertTrue(s.sessionActive)
        assertEquals(4, s.pomodoroLeft)

        // The session's time is up: the round counts, a break starts and its end is scheduled.
        assertEquals(ListenableWorker.Result.success(), run("session-end"))
        assertFalse(s.sessionActive)
        assertEquals(3, s.pomodoroLeft)
        assertTrue(s.breakEndsAt > System.currentTimeMillis())
        assertNotNull(shadowOf(nm).getNotification(41))

        // The break is over: the next block starts by itself.
        assertEquals(ListenableWorker.Result.success(), run("break-end"))
        assertTrue(s.sessionActive)
        assertEquals(0L, s.breakEndsAt)

        // Stopping early ends the whole run.
        FocusSessions.stop(app)
        assertEquals(0, s.pomodoroLeft)
        assertNull(pending("break-end"))
    }

    @Test
    fun sleepModeFromTileAndShortcutRunsItsRoutineAndEndsOnItsTimer() {
        Routines.add(Routine("r1", "Wind down", "mode_on", place = "Sleep", action = "alert", text = "Phone down"))
        val tile = Robolectric.buildService(SleepTileService::class.java).create().get()
        tile.onClick()
        assertEquals("Sleep", Modes.active()?.name)
        assertEquals(WorkInfo.State.ENQUEUED, pending("mode-end")?.state)

        // The routine "when Sleep mode is on, then alert" raised a full-screen alert.
        val alert = shadowOf(nm).allNotifications.single { it.extras.getString("android.title") == "Wind down" }
        val shown = Robolectric.buildActivity(AlertActivity::class.java,
            shadowOf(alert.fullScreenIntent).savedIntent).setup().get()
        repeat(3) { Screens.idle() }
        assertNotNull(Screens.find(shown, "Phone down"))

        // The mode's timer runs out: the worker ends it quietly.
        assertEquals(ListenableWorker.Result.success(), run("mode-end"))
        assertNull(Modes.active())

        shortcut(Intent("com.example.studylauncher.SLEEP"))
        assertEquals("Sleep", Modes.active()?.name)
        tile.onClick()
        assertNull(Modes.active())
        assertEquals("I don't have a mode called \"Nap\".", Modes.activate(app, "Nap"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun endEarlyOnTodaysSessionCardAsksAndEndsOnlyWhenConfirmed() {
        val d = TabDriver()
        try {
            d.start().click("45 m")
            assertTrue(Graph.store.sessionActive)
            d.click("End early")
            assertTrue(d.dump(), d.hasAny("End this session?"))
            // Cancelled with the back key on the dialog: the session runs on.
            val w = Screens.windows().last()
            for (act in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP))
                w.dispatchKeyEvent(android.view.KeyEvent(act, android.view.KeyEvent.KEYCODE_BACK))
            d.settle()
            assertFalse(d.hasAny("End this session?"))
            assertTrue(Graph.store.sessionActive)
            d.click("End early"); d.tapAny("End session")
            assertFalse(Graph.store.sessionActive)
            d.until("the card's idle state") { d.has("Quick focus") && !d.has("End early") }
        } finally { d.stop() }
    }

    private fun shortcut(intent: Intent) {
        val c = Robolectric.buildActivity(ShortcutActivity::class.java, intent).create()
        assertTrue(c.get().isFinishing)
        Screens.idle()
    }

    private fun fire(pi: PendingIntent) = fireBroadcast(app, pi)
    private fun pending(unique: String) = pendingWork(app, unique)
    private fun run(unique: String) = runWork(app, unique)
}

/** WorkManager keeps its first instance for the JVM; each test's App gets its own, as each process does. */
internal fun freshWorkManager() {
    for (f in listOf("sDefaultInstance", "sDelegatedInstance"))
        WorkManagerImpl::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
}

/** The enqueued work under a unique name, or else tagged with a worker class name. */
/** The event queue App.onCreate wires keeps its first wiring for the JVM; dropped when a test ends,
 *  so the next test's App (or a test of the queue itself) wires its own. */
internal fun endProcess() {
    for (f in listOf("queue", "store", "uploader"))
        EventIngest::class.java.getDeclaredField(f).apply { isAccessible = true }.set(EventIngest, null)
}

internal fun pendingWork(app: Application, unique: String): WorkInfo? =
    (WorkManagerImpl.getInstance(app).getWorkInfosForUniqueWork(unique).get() +
        WorkManagerImpl.getInstance(app).getWorkInfosByTag(unique).get())
        .lastOrNull { it.state == WorkInfo.State.ENQUEUED }

/** Runs the enqueued unique work the way WorkManager does: its spec's worker class, made by the
 *  configured factory with the spec's input. */
internal fun runWork(app: Application, unique: String, offMain: Boolean = false): ListenableWorker.Result {
    val wm = WorkManagerImpl.getInstance(app)
    val info = pendingWork(app, unique)!!
    val spec = CompletableFuture.supplyAsync { wm.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!! }.get()
    val direct = Executor { it.run() }
    val done = { SettableFuture.create<Void>().apply { set(null) } }
    val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 0, 0,
        direct, Dispatchers.Unconfined, WorkManagerTaskExecutor(direct), wm.configuration.workerFactory,
        { _, _, _ -> done() }, { _, _, _ -> done() })
    val w = wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, spec.workerClassName, params)
    // offMain: on a worker thread while the main looper runs, for work that posts to the main thread.
    val r = if (!offMain) runBlocking { (w as CoroutineWorker).doWork() } else {
        val job = kotlinx.coroutines.CoroutineScope(Dispatchers.Default).async { (w as CoroutineWorker).doWork() }
        val until = System.currentTimeMillis() + 20_000
        while (!job.isCompleted && System.currentTimeMillis() < until) { Screens.idle(); Thread.sleep(5) }
        runBlocking { job.await() }
    }
    Screens.idle()
    return r
}

/** Delivers a notification button's broadcast to the receiver it names, as the system does. */
internal fun fireBroadcast(app: Application, pi: PendingIntent) {
    val intent = shadowOf(pi).savedIntent
    val r = Class.forName(intent.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver
    r.onReceive(app, intent)
    Screens.idle()
}
