package `fun`.harshit.studylauncher

import android.app.Application
import android.app.NotificationManager
import android.Manifest
import android.appwidget.AppWidgetManager
import android.location.Location
import android.location.LocationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.widget.TextView
import `fun`.harshit.studylauncher.data.MarketBoard
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import `fun`.harshit.core.suite.Api
import `fun`.harshit.core.suite.Server
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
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
import stubs.StubServer
import stubs.s

/** The background work the launcher schedules when it starts, run the way WorkManager runs it:
 *  the update check and the install its notification starts, the status round, the market widget
 *  refresh and the place check. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private lateinit var server: StubServer

    @Before fun up() { server = StubServer.start(); Server.baseUrl = server.baseUrl; freshWorkManager() }
    @After fun down() { server.stop(); endProcess() }

    private fun awaitWork(unique: String): WorkInfo.State? {
        val until = System.currentTimeMillis() + 20_000
        var state: WorkInfo.State?
        do {
            Screens.idle(); Thread.sleep(50)
            state = WorkManager.getInstance(app).getWorkInfosForUniqueWork(unique).get().lastOrNull()?.state
        } while (state?.isFinished != true && System.currentTimeMillis() < until)
        return state
    }

    /** Starts the launcher as the user does, then waits until it has queued the unique work [names]. */
    private fun startAndAwait(names: List<String>) {
        Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        val until = System.currentTimeMillis() + 20_000
        while (names.any { pendingWork(app, it) == null } && System.currentTimeMillis() < until) {
            Screens.idle(); Thread.sleep(100)
        }
    }

    @Test
    fun theStartSchedulesItsWorkAndAnUpdateGoesFromNoticeToInstall() {
        val names = listOf("update-check", "status", "market-widget", "places", "weekly-review")
        startAndAwait(names)
        names.forEach { assertNotNull(it, pendingWork(app, it)) }

        // The update check finds the stand-in's newer release and offers it.
        assertEquals(ListenableWorker.Result.success(), runWork(app, "update-check"))
        val offer = shadowOf(nm).getNotification(8)
        assertTrue(offer.extras.getString("android.title")!!.startsWith("Update available"))

        // A tap queues the install; with installs allowed it downloads, verifies and commits.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        fireBroadcast(app, offer.contentIntent)
        assertNull(shadowOf(nm).getNotification(8))
        // It has no delay, so WorkManager runs it at once.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("update-install"))
        // The host's installer reports no status back, so only the commit is checked here.
        assertTrue(app.cacheDir.resolve("update.apk").length() > 0)
        assertEquals(1, app.packageManager.packageInstaller.allSessions.size)

        // The status round emits the phone's status row.
        val before = LauncherSyncPrefs.lastStatusAt
        assertEquals(ListenableWorker.Result.success(), runWork(app, "status"))
        assertTrue(LauncherSyncPrefs.lastStatusAt > before)

        // The market round fetches the watchlist's quotes and redraws the placed widget.
        Graph.store.updateToken("paired")
        MarketBoard.saveWatchlist(listOf("US" to "AAPL"))
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(MarketWidget::class.java, android.R.layout.simple_list_item_1)
        assertEquals(ListenableWorker.Result.success(), runWork(app, "market-widget"))
        val shown = widgets.getViewFor(id).findViewById<TextView>(android.R.id.text1).text.toString()
        assertTrue(shown, "AAPL" in shown)
        // The place round: arriving at a saved place runs its routine.
        Graph.store.savePlaces(listOf(Place("Library", 12.9716, 77.5946, 150)))
        Routines.add(Routine("lib", "Study at the library", "arrive", place = "Library", action = "start_focus", minutes = 45))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 12.9717; longitude = 77.5947; time = System.currentTimeMillis()
        })
        // It also queues a calendar_soon trigger before the next calendar event.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        Routines.add(Routine("cal", "Exam soon", "calendar_soon", place = "Exam", action = "alert"))
        assertEquals(ListenableWorker.Result.success(), runWork(app, "places"))
        assertTrue("Library" in Graph.store.placesInside)
        assertEquals(45 * 60_000L, Graph.store.sessionEndsAt - Graph.store.sessionStartedAt)
        FocusSessions.stop(app)
        assertEquals(ListenableWorker.Result.success(), runWork(app, CalendarSoonWorker::class.java.name))
        assertTrue(shadowOf(nm).allNotifications.any { it.extras.getString("android.title") == "Exam soon" })

        // The weekly review offers the week's report; its tap opens the share sheet with it.
        assertEquals(ListenableWorker.Result.success(), runWork(app, "weekly-review"))
        val report = shadowOf(nm).getNotification(50)
        Robolectric.buildActivity(ShortcutActivity::class.java, shadowOf(report.contentIntent).savedIntent).create()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Keel weekly report: solved "))
        // The next review is armed for Sunday at 6 pm, whatever the evening nudge's hour.
        val due = java.time.Instant.ofEpochMilli(pendingWork(app, "weekly-review")!!.nextScheduleTimeMillis)
            .atZone(java.time.ZoneId.systemDefault())
        assertEquals(java.time.DayOfWeek.SUNDAY to 18, due.dayOfWeek to due.hour)

        // A study refresh queued a reminder for the next contest; its time comes.
        assertEquals(ListenableWorker.Result.success(), runWork(app, ReminderWorker::class.java.name))
        assertTrue(shadowOf(nm).allNotifications.any {
            it.extras.getString("android.title") == "Reminder" &&
                it.extras.getCharSequence("android.text").toString().endsWith(" starts in 15 minutes.")
        })
    }

    @Test
    fun theStatusRoundRunsTheOwnersQueuedCommandsOnce() {
        startAndAwait(listOf("status"))
        Graph.store.updateToken("paired")
        // The owner's side: an alert to list, then four commands for the phone.
        val owner = Api({ "owner" }, baseUrl = server.baseUrl)
        fun post(path: String, body: String) = runBlocking { owner.post(path, Json.parseToJsonElement(body)) }
        post("/actions/markets/alerts", """{"symbol":"BTCUSDT","name":"Dip buy","conditions":[{"type":"price","op":"<","value":1}]}""")
        for (c in listOf("""{"command":"set_target","params":{"n":7}}""", """{"command":"show_stats"}""",
                """{"command":"tool","params":{"tool":"alert_list"}}""", """{"command":"self_destruct"}"""))
            post("/actions/phone/commands", c)

        assertEquals(ListenableWorker.Result.success(), runWork(app, "status"))
        assertEquals(7, Graph.store.targetCount)
        assertEquals("Keel", shadowOf(nm).getNotification(44).extras.getString("android.title"))
        // The alert list runs off the pull, so its result may come after the others.
        val results = server.assistant.phoneResults
        val end = System.currentTimeMillis() + 20_000
        while (results.size < 4 && System.currentTimeMillis() < end) Thread.sleep(50)
        val texts = results.map { it.s("result") }
        assertTrue(texts.toString(), texts.any { "Dip buy" in it!! } && "unknown command" in texts)
        // A second pull runs nothing again.
        Graph.store.setTarget(3)
        assertEquals(ListenableWorker.Result.success(), runWork(app, "status"))
        assertEquals(3, Graph.store.targetCount)
        assertEquals(4, results.size)
    }

    @Test
    fun aScheduledTaskRunsItsStepsWhenWorkManagerRunsIt() {
        Graph.init(app)
        fun task(json: String) = Scheduler.schedule(app, kotlinx.serialization.json.Json.parseToJsonElement(json) as kotlinx.serialization.json.JsonObject)
            .removePrefix("Scheduled task ").removeSuffix(".")
        val water = Graph.store.waterToday()
        val once = task("""{"when":{"in_seconds":60},"note":"Drink","steps":[{"tool":"log_water","args":{"ml":300}}]}""")
        assertEquals(ListenableWorker.Result.success(), runWork(app, "task_$once", offMain = true))
        assertEquals(water + 300, Graph.store.waterToday())
        assertEquals("Drink", shadowOf(nm).getNotification(70).extras.getString("android.title"))
        // A one-off task is done; a daily one is armed again for tomorrow.
        assertEquals("Nothing is scheduled.", Scheduler.list())
        Thread.sleep(5)
        val daily = task("""{"when":{"at":"07:30","repeat":"daily"},"steps":[{"tool":"log_water","args":{"ml":100}}]}""")
        assertEquals(ListenableWorker.Result.success(), runWork(app, "task_$daily", offMain = true))
        assertEquals(water + 400, Graph.store.waterToday())
        assertNotNull(pendingWork(app, "task_$daily"))
        assertTrue(daily in Scheduler.list())
    }
}

/** The phone's calendar: one event, an hour from now. */
class CalendarStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, cols: Array<out String>?, sel: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(cols).apply { addRow(arrayOf<Any>(41L, "Exam: graphs", System.currentTimeMillis() + 3_600_000L)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, sel: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<out String>?) = 0
}
