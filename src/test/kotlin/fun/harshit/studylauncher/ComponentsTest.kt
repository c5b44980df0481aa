package `fun`.harshit.studylauncher

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageInstaller
import android.media.AudioManager
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import `fun`.harshit.core.suite.Server
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.coroutines.withTimeout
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.StubServer

/** The launcher's own components started as Android starts them: find-my-phone from its shortcut
 *  and notification, the lock layer, the audiobook service, the home-screen widgets, the call
 *  action broadcast and the install result broadcasts. */
@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private lateinit var server: StubServer

    @Before fun up() {
        server = StubServer.start(); Server.baseUrl = server.baseUrl
        Graph.init(app)
    }
    @After fun down() { server.stop(); endProcess() }

    @Test
    fun findPhoneRingsAtFullVolumeUntilItsStopButton() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val am = app.getSystemService(AudioManager::class.java)
        am.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0)
        Robolectric.buildActivity(ShortcutActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://find"))).create()
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_ALARM), am.getStreamVolume(AudioManager.STREAM_ALARM))
        val note = shadowOf(nm).getNotification(42)
        fireBroadcast(app, note.actions.single { it.title == "Stop" }.actionIntent)
        assertNull(shadowOf(nm).getNotification(42))
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun findPhoneLeftAloneStopsAfterTwentySecondsAndGivesTheVolumeBack() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
            ShadowMediaPlayer.MediaInfo(60_000, 0))
        val am = app.getSystemService(AudioManager::class.java)
        am.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0)
        FindPhone.start(app)
        assertNotNull(shadowOf(nm).getNotification(42))
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertNull(shadowOf(nm).getNotification(42))
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun shortcutHostsAndActionsOpenTheirScreenInTheLauncher() {
        val opens = listOf("ask", "news", "search", "toolbox", "markets", "plot", "cricket", "life", "foryou")
            .map { Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://$it")) to it } +
            listOf(Intent("com.example.studylauncher.ASK") to "ask", Intent("com.example.studylauncher.SEARCH") to "search")
        for ((intent, open) in opens) {
            val c = Robolectric.buildActivity(ShortcutActivity::class.java, intent).create()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component?.className)
            assertEquals(open, started.getStringExtra("open"))
            assertTrue(c.get().isFinishing)
        }
        // An unknown host does nothing and still closes.
        val c = Robolectric.buildActivity(ShortcutActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://nowhere"))).create()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun theFindPhoneAndDailyShortcutActions() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        Robolectric.buildActivity(ShortcutActivity::class.java, Intent("com.example.studylauncher.FIND_PHONE")).create()
        val note = shadowOf(nm).getNotification(42)
        assertNotNull(note)
        fireBroadcast(app, note.actions.single { it.title == "Stop" }.actionIntent)

        // With no daily problem known the action does nothing; once the tracker has one it opens in the companion.
        Robolectric.buildActivity(ShortcutActivity::class.java, Intent("com.example.studylauncher.DAILY")).create()
        assertNull(shadowOf(app).nextStartedActivity)
        Graph.store.updateToken("paired")
        runBlocking { Graph.study.refresh(force = true) }
        val slug = Graph.study.state.daily!!.slug
        Robolectric.buildActivity(ShortcutActivity::class.java, Intent("com.example.studylauncher.DAILY")).create()
        val open = shadowOf(app).nextStartedActivity
        assertEquals("com.example.leetcodecompanion", open.component?.packageName)
        assertEquals(slug, open.getStringExtra("problem"))
    }

    @Test
    fun theWaterWidgetAddsAGlassThroughItsShortcut() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(QuickWidget::class.java, android.R.layout.simple_list_item_1)
        val before = Graph.store.waterToday()
        val view = widgets.getViewFor(id).findViewById<TextView>(android.R.id.text1)
        assertEquals("Water: $before / ${Graph.store.waterGoal} ml", view.text.toString())

        view.performClick()
        val tap = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(ShortcutActivity::class.java, tap).create()
        assertEquals(before + 250, Graph.store.waterToday())
        assertEquals("Water: ${before + 250} / ${Graph.store.waterGoal} ml",
            widgets.getViewFor(id).findViewById<TextView>(android.R.id.text1).text.toString())

        // The study widget shows the focus block a shortcut starts.
        val sid = widgets.createWidget(StudyWidget::class.java, android.R.layout.simple_list_item_1)
        Robolectric.buildActivity(ShortcutActivity::class.java,
            Intent("com.example.studylauncher.FOCUS_25")).create()
        assertTrue(widgets.getViewFor(sid).findViewById<TextView>(android.R.id.text1).text.startsWith("Focus until"))
        FocusSessions.stop(app)
    }

    @Test
    fun theLockLayerAndTheAudiobookServiceStartAndStop() {
        val lock = Robolectric.buildActivity(LockLayerActivity::class.java).setup()
        repeat(3) { Screens.idle() }
        assertTrue(Screens.nodes(lock.get()).isNotEmpty())
        lock.pause().stop()
        assertTrue(lock.get().isFinishing)

        val svc = Robolectric.buildService(MediaPlaybackService::class.java).create()
        assertNotNull(MediaPlaybackService.instance)
        svc.get().sleepIn(30)
        assertTrue(MediaPlaybackService.sleepEndsAt.value > System.currentTimeMillis() + 29 * 60_000L)
        svc.get().sleepEndOfChapter()
        assertEquals(-1L, MediaPlaybackService.sleepEndsAt.value)
        svc.destroy()
        assertNull(MediaPlaybackService.instance)
        assertEquals(0L, MediaPlaybackService.sleepEndsAt.value)
    }

    @Test
    fun aCallActionIsRefusedWhileCallAlertsAreOffAndTheServerIsTold() {
        Graph.store.updateToken("paired")
        app.sendBroadcast(Intent(CallActionReceiver.ACTION).setPackage(app.packageName)
            .putExtra("call_id", "c1").putExtra("action", "answer").putExtra("request_id", "r1"))
        Screens.idle()
        runBlocking { withTimeout(10_000) { while (server.assistant.callResults.isEmpty()) kotlinx.coroutines.delay(50) } }
        val r = server.assistant.callResults.single()
        assertEquals("c1", r["call_id"].toString().trim('"'))
        assertEquals("refused", r["status"].toString().trim('"'))
    }

    @Test
    fun theNotificationListenerFilesAPaymentOnce() {
        val svc = Robolectric.buildService(ShieldService::class.java).create().get()
        val pkg = "com.google.android.apps.messaging"
        val n = Notification.Builder(app, "sms").setSmallIcon(R.drawable.ic_notification).setContentTitle("AX-HDFCBK")
            .setContentText("Rs.1,250.50 debited from A/c XX1234 to SWIGGY on 12-Jan. UPI Ref 412345678901.").build()
        val sbn = StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis())
        svc.onNotificationPosted(sbn)
        svc.onNotificationPosted(sbn)
        val t = FinanceStore.all().filter { it.utr == "412345678901" }
        assertEquals(1, t.size)
        assertEquals(1250.5, t[0].amount, 0.001)
        assertEquals("debit", t[0].direction)
    }

    @Test
    fun aProposalTakenFromItsNotificationSyncsAndTheBriefingAlarmStartsTheBriefing() {
        Graph.store.updateToken("paired")
        AssistantPhone.showProposal(app, buildJsonObject {
            put("actionId", "8"); put("title", "Move the gym session to 7 pm"); put("body", "Your contest is at 8")
        })
        val nid = "proposal:8".hashCode()
        val auto = shadowOf(nm).getNotification(nid).actions.single { it.title == "Auto" }
        app.sendBroadcast(shadowOf(auto.actionIntent).savedIntent)
        val am = app.getSystemService(AlarmManager::class.java)
        await { shadowOf(am).scheduledAlarms.isNotEmpty() }
        val done = shadowOf(nm).getNotification(nid)
        assertEquals("Done: Move the gym session to 7 pm. Clashes with: Contest at 8 pm", done.extras.getCharSequence("android.text").toString())
        assertEquals("Undo", done.actions.single().title)

        // The morning briefing's alarm comes due: the briefing service starts and finishes.
        shadowOf(am).fireAlarm(shadowOf(am).scheduledAlarms.single())
        Screens.idle()
        val start = shadowOf(app).nextStartedService
        assertEquals(BriefingService::class.java.name, start.component?.className)
        assertEquals("morning", start.getStringExtra("routine_id"))
        val svc = Robolectric.buildService(BriefingService::class.java, start).create().startCommand(0, 1)
        await { shadowOf(svc.get()).isStoppedBySelf }
    }

    private fun await(cond: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!cond()) { assertTrue(System.currentTimeMillis() < until); Screens.idle(); Thread.sleep(20) }
    }

    @Test
    fun aSuiteAppInstallsOnlyWhenAllowedAndOnlyFromAFileThatIsThatApp() = runBlocking {
        assertTrue(Suite.refresh(force = true))
        val companion = Suite.visible().single { it.id == "companion" }
        // The installer works in the process's first App, which Graph holds.
        val pm = shadowOf(Graph.app.packageManager)
        pm.setCanRequestPackageInstalls(false)
        assertTrue(Suite.install(companion).needsPermission)

        // Allowed: the release is downloaded and checked; the stand-in's file is no real package.
        pm.setCanRequestPackageInstalls(true)
        val r = Suite.install(companion, interactive = false)
        assertEquals("Refused: the downloaded file is not LeetCode Companion (unreadable).", r.message)
        assertTrue(server.log.any { "/files/companion-" in it })
        assertTrue(File(Graph.app.cacheDir, "suite").listFiles().orEmpty().isEmpty())
    }

    @Test
    fun installResultsReachTheirReceivers() {
        // A suite install that finished: its waiter is released and its apk is removed.
        val apk = app.cacheDir.resolve("suite.apk").apply { writeText("x") }
        val waiter = kotlinx.coroutines.CompletableDeferred<SuiteInstallReceiver.Outcome>()
        SuiteInstallReceiver.waiters[7] = waiter
        app.sendBroadcast(Intent(app, SuiteInstallReceiver::class.java)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
            .putExtra(PackageInstaller.EXTRA_SESSION_ID, 7).putExtra("apk", apk.path))
        Screens.idle()
        assertEquals(PackageInstaller.STATUS_SUCCESS, waiter.getCompleted().status)
        assertTrue(!apk.exists())

        // The launcher's own update failed: the user is told.
        app.sendBroadcast(Intent(app, InstallResultReceiver::class.java)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE)
            .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "No space"))
        Screens.idle()
        assertEquals("No space", shadowOf(nm).getNotification(10)?.extras?.getString("android.text"))
    }

    @Test
    fun theScreenAgentStopBroadcastEndsTheAgentsLoopBeforeItsNextStep() {
        ScreenAgent.stopFlag = false
        // The agent notification's Stop: its broadcast names the receiver, as ScreenAgent.start makes it.
        app.sendBroadcast(Intent(app, ScreenAgentStopReceiver::class.java))
        Screens.idle()
        assertTrue(ScreenAgent.stopFlag)
        assertEquals("Stopping.", ScreenAgent.lines.last())
        // The running loop meets the flag before reading the screen or asking the server.
        runBlocking { ScreenAgent.loop(app, "open the notes", emptyList()) }
        assertEquals(listOf("Stopping.", "Goal: open the notes", "Stopped."), ScreenAgent.lines.takeLast(3))
    }
}
