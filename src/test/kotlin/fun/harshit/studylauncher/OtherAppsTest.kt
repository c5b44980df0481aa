package `fun`.harshit.studylauncher

import android.app.Application
import android.app.Notification
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.compose.ui.graphics.Color
import `fun`.harshit.core.ds.Look
import `fun`.harshit.core.ds.PrefsThemeStore
import `fun`.harshit.core.ds.ThemeSync
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.jarvis.JarvisProviders
import `fun`.harshit.studylauncher.jarvis.JarvisRunner
import `fun`.harshit.studylauncher.jarvis.JarvisToolCall
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.OtherApps
import stubs.StubServer

/** The other apps on the phone, reached through the launcher's own callers: the companion's token
 *  at a fresh start, a suite app's tools through the assistant's runner, the exported theme through
 *  ThemeSync, and the phone app's call control through the PC's call action. */
@RunWith(RobolectricTestRunner::class)
class OtherAppsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before fun up() {
        server = StubServer.start(); Server.baseUrl = server.baseUrl
        OtherApps.register(app)
    }
    @After fun down() { server.stop(); endProcess() }

    private fun await(what: String, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!cond()) { assertTrue(what, System.currentTimeMillis() < until); Screens.idle(); Thread.sleep(20) }
    }

    @Test
    fun aFreshStartTakesItsTokenFromTheCompanionAndLoadsWithIt() {
        assertNull(Graph.store.token)
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        await("token imported") { Graph.store.token != null }
        assertEquals("companion-7f3a91c2", Graph.store.token)
        assertEquals("pixel-8a-41", Graph.store.deviceId)
        runBlocking { Graph.study.refresh(force = true) }
        assertTrue(Graph.study.state.error ?: "", Graph.study.state.loaded && Graph.study.state.error == null)
    }

    @Test
    fun anotherAppHoldingTheCompanionsOrASuiteAppsAuthorityIsNotAsked() = runBlocking {
        // The companion and the gym app are gone; another app has taken their authorities.
        val pm = shadowOf(app.packageManager)
        for (pkg in listOf(OtherApps.COMPANION, "com.example.keelgym")) pm.deletePackage(pkg)
        OtherApps.install(app, "org.example.other", "Other", "${OtherApps.COMPANION}.token")
        OtherApps.install(app, "org.example.more", "More", "com.example.keelgym.tools")
        assertFalse(Graph.store.importTokenFromCompanion(app))
        assertTrue(JarvisProviders.discover().none { it.pkg == "com.example.keelgym" })
    }

    @Test
    fun suiteAppToolsRunThroughTheAssistantsRunner() = runBlocking {
        val runner = JarvisRunner(app)
        val set = buildJsonObject { put("exercise", "Deadlift"); put("reps", 5); put("weight", 120) }
        assertEquals("Logged Deadlift: 5 x 120 kg.", runner.run(JarvisToolCall("keelgym.gym_log_set", set)))
        assertTrue(runner.run(JarvisToolCall("keelgym.gym_last_workout"))!!.endsWith(": Deadlift 5 x 120 kg"))
        assertEquals("Squat 100 kg", runner.run(JarvisToolCall("gym_prs", buildJsonObject { put("exercise", "squat") })))
        // A bare name goes to the app that lists it; its state follows the runs.
        assertEquals("Playing Meditations.", runner.run(JarvisToolCall("media_play", buildJsonObject { put("id", "ab-2") })))
        assertEquals("Paused.", runner.run(JarvisToolCall("studymedia.media_pause")))
        assertEquals("Meditations: paused", runner.run(JarvisToolCall("studymedia.media_status")))
    }

    @Test
    fun theExportedThemeIsPulledAndFollowedWhenItChanges() {
        val store = PrefsThemeStore(app)
        ThemeSync.refresh(app)
        await("theme pulled") { store["json"]?.contains("companion-1.1") == true }
        val off = ThemeSync.observe(app)
        OtherApps.theme.change("accent" to "#FB7185")
        await("theme followed") { store["json"]?.contains("companion-1.2") == true }
        assertEquals(Color(0xFFFB7185), Look.fromJson(store["json"]!!)!!.accent)
        off()
    }

    @Test
    fun thePcAnswersARingingCallThroughThePhoneApp() {
        Graph.store.updateToken("paired")
        // The PC side turns call alerts on in the mirror rules; the phone syncs them.
        OkHttpClient().newCall(Request.Builder().url("${server.baseUrl}/actions/notifications/mirror/rules")
            .post("""{"mirror_all":true,"apps":[],"denylist":[],"calls":true,"kill":false}""".toRequestBody("application/json".toMediaType())).build())
            .execute().close()
        NotifMirrorPrefs.master = true
        NotifMirrorPrefs.callAlerts = true
        assertTrue(runBlocking { NotifMirrorSync.sync(force = true) })

        // A call rings: the dialer's ongoing call notification reaches the listener.
        val svc = Robolectric.buildService(ShieldService::class.java).create().get()
        val n = Notification.Builder(app, "calls").setSmallIcon(R.drawable.ic_notification).setContentTitle("Asha")
            .setCategory(Notification.CATEGORY_CALL).setOngoing(true).build()
        val sbn = StatusBarNotification("com.android.dialer", "com.android.dialer", 3, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis())
        OtherApps.phone.ring(sbn.key)
        svc.onNotificationPosted(sbn)

        fun action(rid: String) {
            app.sendBroadcast(Intent(CallActionReceiver.ACTION).setPackage(app.packageName)
                .putExtra("call_id", sbn.key).putExtra("action", "answer").putExtra("request_id", rid))
            Screens.idle()
        }
        action("r1")
        await("result posted") { server.assistant.callResults.isNotEmpty() }
        assertEquals(listOf("${sbn.key} answer"), OtherApps.phone.done)
        assertEquals(JsonPrimitive("done"), server.assistant.callResults.single()["status"])

        // The same request again is dropped; a new one for the answered call is gone at the phone.
        action("r1")
        action("r2")
        await("second result") { server.assistant.callResults.size == 2 }
        assertEquals(JsonPrimitive("gone"), server.assistant.callResults[1]["status"])
        assertEquals(1, OtherApps.phone.done.size)
    }
}
