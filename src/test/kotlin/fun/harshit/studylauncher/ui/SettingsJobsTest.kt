package `fun`.harshit.studylauncher.ui

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.graphics.Bitmap
import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.speech.tts.TextToSpeech
import android.service.notification.StatusBarNotification
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import `fun`.harshit.studylauncher.BriefingService
import `fun`.harshit.studylauncher.FinanceStore
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.LauncherSyncPrefs
import `fun`.harshit.studylauncher.ParserPrefs
import `fun`.harshit.studylauncher.Modes
import `fun`.harshit.studylauncher.NotifLog
import `fun`.harshit.studylauncher.R
import `fun`.harshit.studylauncher.RemoteCommands
import `fun`.harshit.studylauncher.Routines
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.ShortcutActivity
import `fun`.harshit.studylauncher.ShieldService
import `fun`.harshit.studylauncher.endProcess
import `fun`.harshit.studylauncher.freshWorkManager
import `fun`.harshit.studylauncher.pendingWork
import `fun`.harshit.studylauncher.runWork
import java.time.ZonedDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowTextToSpeech

/** What the settings pages change in what the launcher does: a mode and a routine made in Settings
 *  run on their trigger and change the home, a posted notification is captured, parsed and shown,
 *  an edited colour shows on the home, and the links into Settings from other screens land on their
 *  page. Driven on the classic home (its Today tab holds the modes row and the now bar). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SettingsJobsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var d: TabDriver

    @Before fun up() {
        Graph.init(app)
        freshWorkManager()
        listOf("Calculator", "Camera").forEach { Screens.install("com.android.${it.lowercase()}", it) }
        Screens.install(SMS, "Messages")
        d = TabDriver()
    }

    @After fun down() { d.stop(); endProcess() }

    /** Settings from the classic home, then [page] and its section [section] unfolded. */
    private fun settings(page: String, section: String) {
        d.tap(d.byDesc("Launcher settings") ?: error("no settings button:\n" + d.dump()))
        d.tap(page); d.tap(section)
    }

    /** An app picked in the app picker: its name typed in the search, then its row. */
    private fun pick(label: String) { d.typeAny("Search", label.take(4)); d.tapAny(label) }

    /** A dropdown's [option] picked. Its menu is a popup that asks for frames for as long as it is
     *  open, so the looper runs a bounded number of tasks until it has gone, instead of idling. */
    private fun choose(label: String, option: String) {
        fun click(n: SemanticsNode) {
            var m: SemanticsNode? = n
            while (m != null && m.config.getOrNull(SemanticsActions.OnClick) == null) m = m.parent
            m!!.config[SemanticsActions.OnClick].action!!.invoke()
        }
        val windows = Screens.windows().size
        click((Screens.findAny(label) ?: error("no dropdown $label")).second)
        repeat(100) { if (Screens.findAny(option)?.first == null || Screens.windows().size == windows) shadowOf(Looper.getMainLooper()).runOneTask() }
        click((Screens.findAny(option) ?: error("no option $option")).second)
        repeat(2000) { if (Screens.windows().size > windows) shadowOf(Looper.getMainLooper()).runOneTask() }
        d.settle()
    }

    private fun back(times: Int) = repeat(times) { d.tap(d.byDesc("Back") ?: error("no Back:\n" + d.dump())) }

    /** A bank SMS posted to the notification listener as Android delivers it. */
    private fun postPayment(text: String) {
        val svc = Robolectric.buildService(ShieldService::class.java).create().get()
        val n = Notification.Builder(app, "sms").setSmallIcon(R.drawable.ic_notification).setContentTitle("AX-HDFCBK")
            .setContentText(text).build()
        svc.onNotificationPosted(StatusBarNotification(SMS, SMS, seq++, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()))
        Screens.idle()
    }
    private var seq = 1

    @Test
    fun aModeAndARoutineMadeInSettingsRunOnTheirTriggerAndChangeTheHome() {
        d.start()
        settings("Apps & routines", "Modes")
        d.tap("New mode")
        d.typeAny("Name", "Exam")
        d.tapAny("Add an app"); pick("Calculator")
        d.tapAny("Save")
        val exam = Modes.all().single { it.name == "Exam" }
        assertEquals(listOf(CALC), exam.extra)

        // Routines: when Messages posts a notification of money in or out, turn on Exam mode.
        d.top(); d.tap("Routines")
        d.tap("New routine")
        choose("Trigger", "An app sends a notification")
        d.tapAny("Choose an app…"); pick("Messages")
        d.typeAny("Only when the text contains…", "credited|debited")
        choose("Do this", "Turn on a mode")
        choose("Mode", "Exam")
        d.tapAny("Save")
        val r = Routines.all().single()
        assertEquals(listOf("notif", SMS, "set_mode", "Exam"), listOf(r.trigger, r.pkg, r.action, r.target))
        back(2)

        // The trigger: a notification from Messages. The mode starts, locks its app and schedules its end.
        postPayment("Rs.500.00 debited from A/c XX1234 to BOOKSHOP on 12-Jan. UPI Ref 412345678902.")
        assertEquals("Exam", Modes.active()?.name)
        assertTrue(Graph.store.tempLocked(CALC))
        assertEquals(WorkInfo.State.ENQUEUED, pendingWork(app, "mode-end")?.state)
        d.reveal("the now bar's mode pill") { n -> Screens.texts(n).any { "✨ Exam mode" in it } }

        // Its time is up: the worker ends it and frees the app; the home's chip starts it again.
        assertEquals(ListenableWorker.Result.success(), runWork(app, "mode-end"))
        assertNull(Modes.active())
        assertFalse(Graph.store.tempLocked(CALC))
        d.text("📚  Study")
        assertFalse(d.dump(), d.has("✨ Exam mode"))
        d.click("✨  Exam")
        assertEquals("Exam", Modes.active()?.name)
        assertEquals(WorkInfo.State.ENQUEUED, pendingWork(app, "mode-end")?.state)
    }

    @Test
    fun aFocusRoutineMadeInSettingsKeepsTheMinutesPickedForIt() {
        d.start()
        settings("Apps & routines", "Routines")
        d.tap("New routine")
        choose("Trigger", "I plug in the charger")
        choose("Do this", "Start a focus session")
        // The session needs no app; its length is the one picked here (25 and one step of 5).
        d.tapAny("+")
        d.tapAny("Save")
        val r = Routines.all().single { it.trigger == "charger_on" }
        Routines.remove(r.id)
        assertEquals(listOf("charger_on", "start_focus", "", 30), listOf(r.trigger, r.action, r.target, r.minutes))
    }

    @Test
    fun aPostedNotificationIsCapturedParsedAndShownInFinanceReview() {
        d.start()
        postPayment("Rs.1,250.50 debited from A/c XX1234 to SWIGGY on 12-Jan. UPI Ref 412345678901.")
        settings("System & health", "Finance review")
        assertTrue(d.dump(), d.has("SWIGGY"))
        back(1)

        // Notification capture: Upload now sends the parsed payment to the server.
        d.tap("AI & phone control"); d.tap("Notification capture")
        d.tap("Upload now")
        d.until("the payment on the server") {
            d.server.assistant.events.any { it.toString().contains("finance.transaction_observed") && it.toString().contains("SWIGGY") }
        }
        d.until("the upload's report") { d.has("Sent ") }

        // A parser switched off parses nothing more; the one left on still counts what it finds.
        d.top(); d.tap("Notification parsers")
        d.tap(d.text("UPI and bank alerts"))
        assertTrue(ParserPrefs.disabled().toString(), "payments" in ParserPrefs.disabled())
        postPayment("Rs.99.00 debited from A/c XX1234 to TEA STALL on 12-Jan. UPI Ref 412345678903.")
        assertTrue(FinanceStore.all().none { it.utr == "412345678903" })
        assertEquals(1, FinanceStore.all().count { it.utr == "412345678901" })

        // Send events off: a payment is still filed on the phone but nothing goes to the server.
        d.tap(d.text("UPI and bank alerts"))
        d.tap(d.text("Send events to my server"))
        assertFalse(LauncherSyncPrefs.enabled)
        val before = d.server.assistant.events.size
        postPayment("Rs.75.00 debited from A/c XX1234 to BAKERY on 12-Jan. UPI Ref 412345678904.")
        assertEquals(1, FinanceStore.all().count { it.utr == "412345678904" })
        d.tap("Upload now")
        d.until("the upload's report") { d.has("Sent ") || d.has("Upload failed") }
        assertEquals(before, d.server.assistant.events.size)
        LauncherSyncPrefs.enabled = true
    }

    @Test
    fun aColourEditedInTheThemeEditorShowsOnTheHome() {
        d.start()
        settings("Home & look", "Theme editor")
        d.tap("Open the theme editor")
        // A Clarity look keeps its own fixed palette; the edit starts from Violet glass.
        clickAny("Violet")
        back(2)
        var before = redness()
        repeat(5) { d.settle(); before = redness() }
        settings("Home & look", "Theme editor")
        d.tap("Open the theme editor")
        clickAny("Card")
        d.typeAny("Hex", "#FF0000")
        assertEquals(Color.Red.toArgb(), CustomTheme.overrides()["card"]?.toArgb())
        assertEquals(Color.Red.toArgb(), Look.p.card.toArgb())
        back(2)
        var after = redness()
        repeat(20) { if (after < before + 8) { d.settle(); after = redness() } }
        Screens.screenshot(d.a, java.io.File("target/theme-card.png"))
        assertTrue("redness $before -> $after", after > before + 8)
        CustomTheme.clearOverrides()
    }

    @Test
    fun linksIntoSettingsFromOtherScreensLandOnTheirPage() {
        d.start()
        // The Today session card's "Pick apps to lock" opens Focus & lock.
        d.click("Pick apps to lock")
        assertTrue(d.dump(), d.has("Focus & lock") && d.has("Hard block and the focus guard"))
        back(1)
        // Go to anything: a setting found there opens its page with its section unfolded.
        d.tap(d.byDesc("Go to anything") ?: error("no Go to anything:\n" + d.dump()))
        Screens.nodes(d.a).last { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("tab strip")); d.settle()
        d.tapAny("Tab strip position")
        assertTrue(d.dump(), d.has("Home & look") && d.has("Swipe sideways from the middle"))
        assertNull(Graph.store.kvGet("settings_goto"))
    }

    @Test
    fun aSpokenRoutineMadeInSettingsIsReadOutOnTestAndAtItsTime() {
        // Frames come as the test's clock moves: the form dialog's entry animation would otherwise
        // ask for frames at one instant of the clock without end.
        ShadowChoreographer.setPaused(true)
        Graph.store.changeServerTts(false)
        d.start()
        settings("AI & phone control", "Spoken routines")
        d.tap("New spoken routine")
        d.typeAny("Name", "Evening wrap")
        d.typeAny("Time (HH:MM)", "21:15")
        d.typeAny("What should Keel tell you?", "The day's markets")
        d.tapAny("Save")
        d.until("the saved routine in the list") { d.has("Evening wrap") && d.has("21:15 · ") }

        // Test reads it out now through the briefing service, as at its time: the server's text, spoken.
        // The new routine is the server's last: its row's Test button is the last one.
        d.tap(Screens.nodes(d.a).last { Screens.texts(it) == listOf("Test") && it.config.getOrNull(SemanticsActions.OnClick) != null })
        val text = readOut(shadowOf(app).nextStartedService ?: error("no briefing service started"), null)
        assertTrue(text, text.startsWith("Evening wrap for ") && text.endsWith("The day's markets"))

        // At its time: the schedule sync (the server's assistant_sync command) arms an alarm clock for
        // the next 21:15; when Android rings it, the briefing of that day is read out.
        RemoteCommands.run(app, "assistant_sync", null)
        val am = shadowOf(app.getSystemService(AlarmManager::class.java))
        val now = ZonedDateTime.now()
        val due = now.toLocalDate().atTime(21, 15).atZone(now.zone).let { if (it.isAfter(now)) it else it.plusDays(1) }
        d.until("the routine's alarm") { am.scheduledAlarms.any { it.triggerAtMs == due.toInstant().toEpochMilli() } }
        am.fireAlarm(am.scheduledAlarms.single { it.triggerAtMs == due.toInstant().toEpochMilli() })
        Screens.idle()
        assertEquals("Evening wrap for ${due.toLocalDate()}. The day's markets",
            readOut(shadowOf(app).nextStartedService ?: error("the alarm started no briefing"), text))

        // That run plays once: armed again by the next sync, its alarm starts nothing more.
        RemoteCommands.run(app, "assistant_sync", null)
        d.until("the routine's alarm again") { am.scheduledAlarms.any { it.triggerAtMs == due.toInstant().toEpochMilli() } }
        am.fireAlarm(am.scheduledAlarms.single { it.triggerAtMs == due.toInstant().toEpochMilli() })
        Screens.idle()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aSpokenRoutineKeepsItsTimeAndDaysAndIsTurnedOffAndDeleted() {
        ShadowChoreographer.setPaused(true)
        d.start()
        settings("AI & phone control", "Spoken routines")
        d.tap("New spoken routine")
        d.typeAny("Name", "Gym call")
        // Save waits for a real time of day; "9:05" is kept as 09:05, with the days picked.
        d.typeAny("Time (HH:MM)", "25:00")
        assertFalse(enabled("Save"))
        d.typeAny("Time (HH:MM)", "9:05")
        assertTrue(enabled("Save"))
        d.tapAny("Wed"); d.tapAny("Mon")
        d.tapAny("Save")
        d.until("the saved routine") { d.has("09:05 · Mon, Wed") }

        // Turned off, it stays listed as off; deleted, the server no longer lists it.
        d.tap("Gym call"); d.tapAny("On"); d.tapAny("Save")
        d.until("the routine off") { d.has("09:05 · Mon, Wed · off") }
        d.tap("Gym call"); d.tapAny("Delete")
        d.until("the routine gone") { !d.has("Gym call") }
        assertTrue(d.dump(), d.has("Morning briefing"))
    }

    /** Whether the clickable node showing [t] in the newest window that has it is enabled. */
    private fun enabled(t: String): Boolean {
        var n: SemanticsNode? = (Screens.findAny(t) ?: error("no \"$t\" in any window")).second
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n != null && !n.config.contains(SemanticsProperties.Disabled)
    }

    /** The briefing service [started] run as Android starts it; what TTS says once it differs from [before]. */
    private fun readOut(started: Intent, before: String?): String {
        assertEquals(BriefingService::class.java.name, started.component?.className)
        Robolectric.buildService(BriefingService::class.java, started).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        fun said() = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it) }?.also {
            if (it.lastSpokenText == null) it.onInitListener.onInit(TextToSpeech.SUCCESS)
        }?.lastSpokenText
        while (said() == before && System.currentTimeMillis() < end) { Thread.sleep(50); Screens.idle() }
        return said().orEmpty()
    }

    @Test
    fun notificationHistoryKeepsPostedNotificationsOnlyWhileOn() {
        d.start()
        postPayment("Rs.40.00 debited from A/c XX1234 to CANTEEN on 12-Jan. UPI Ref 412345678905.")
        settings("Apps & routines", "Smart panel and notification history")
        assertTrue(d.dump(), d.has("Saved now: 1."))

        // Off: a notification posted now is not kept.
        d.tap(d.text("Notification history"))
        assertFalse(Graph.store.keepNotifLog)
        postPayment("Rs.41.00 debited from A/c XX1234 to CANTEEN on 12-Jan. UPI Ref 412345678906.")
        reopen()
        assertTrue(d.dump(), d.has("Saved now: 1."))

        // On again: kept; Clear the history, once confirmed, erases them all.
        d.tap(d.text("Notification history"))
        postPayment("Rs.42.00 debited from A/c XX1234 to CANTEEN on 12-Jan. UPI Ref 412345678907.")
        reopen()
        assertTrue(d.dump(), d.has("Saved now: 2."))
        d.tap("Clear the history")
        d.tapAny("Clear")
        assertTrue(d.dump(), d.has("Saved now: 0.") && !d.has("Clear the history"))
        assertEquals(0, NotifLog.count(app))
    }

    /** The smart section folded and unfolded, so it reads the kept count again. */
    private fun reopen() = repeat(2) { d.tap("Smart panel and notification history") }

    @Test
    fun theMorningBriefingAndTheEveningNudgeRunAtTheirHourAndTheShortcutPostsTheBriefing() {
        val mgr = app.getSystemService(NotificationManager::class.java)
        val nm = shadowOf(mgr)
        d.start()
        settings("Notifications & alerts", "Pomodoro, briefings and reminders")
        // Off cancels the morning briefing; on arms it again for the next 8:00.
        d.tap(d.text("Morning briefing"))
        d.until("the briefing cancelled") { pendingWork(app, "briefing") == null }
        d.tap(d.text("Morning briefing"))
        val now = ZonedDateTime.now()
        val due = now.toLocalDate().atTime(8, 0).atZone(now.zone).let { if (it.isAfter(now)) it else it.plusDays(1) }
        val at = pendingWork(app, "briefing")!!.nextScheduleTimeMillis
        assertTrue("$at", Math.abs(at - due.toInstant().toEpochMilli()) < 60_000)
        // Its run posts the briefing made from the day's numbers and arms the next one.
        assertEquals(ListenableWorker.Result.success(), runWork(app, "briefing", offMain = true))
        val st = Graph.study.state
        assertTrue(nm.getNotification(47).extras.getString("android.text")!!.contains("solved today ${st.solvedToday}, streak ${st.streak}"))
        assertNotNull(pendingWork(app, "briefing"))
        // Under the day's target (20: more than the stand-in's solves of any day) the evening nudge posts; off, it is cancelled.
        Graph.store.setTarget(20)
        assertEquals(ListenableWorker.Result.success(), runWork(app, "nudge", offMain = true))
        assertEquals("Solved ${Graph.study.state.solvedToday} of 20 today, streak ${st.streak}.", nm.getNotification(48).extras.getString("android.text"))
        d.tap(d.text("Evening streak nudge"))
        d.until("the nudge cancelled") { pendingWork(app, "nudge") == null }
        // The studyhome://briefing shortcut posts the briefing.
        mgr.cancel(47)
        Robolectric.buildActivity(ShortcutActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://briefing"))).create()
        d.until("the shortcut's briefing") { nm.getNotification(47) != null }
    }

    /** How much redder than green and blue (0..255) what the window draws is, on average. */
    private fun redness(): Double {
        val v = d.a.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        var sum = 0L; var n = 0
        for (y in 0 until bmp.height step 8) for (x in 0 until bmp.width step 8) {
            val p = bmp.getPixel(x, y); n++
            sum += (p shr 16 and 255) - ((p shr 8 and 255) + (p and 255)) / 2
        }
        return sum.toDouble() / n
    }

    /** Clicks the clickable node showing [t] in the newest window that has one (a sheet's row). */
    private fun clickAny(t: String) {
        val n = Screens.windows().reversed().firstNotNullOfOrNull { w ->
            val root = Screens.composeRoot(w) ?: return@firstNotNullOfOrNull null
            val out = ArrayList<SemanticsNode>()
            fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
            walk(root.semanticsOwner.rootSemanticsNode)
            out.firstOrNull { t in Screens.texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        } ?: error("no clickable \"$t\" in any window")
        n.config[SemanticsActions.OnClick].action!!.invoke(); d.settle()
    }

    companion object {
        const val SMS = "com.google.android.apps.messaging"
        const val CALC = "com.android.calculator"
    }
}
