package `fun`.harshit.studylauncher

import android.content.ComponentName
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.brain.OnDevice
import stubs.OtherApps
import stubs.StubServer
import stubs.StudyBrain
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.graphics.asImageBitmap
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.PlotStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class AgentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs one tool call the way the assistant does (AgentActions.runAny from a main-thread coroutine). */
    private fun call(tool: String, args: String = "{}", apps: List<AppInfo> = emptyList(), confirmed: Boolean = true): String {
        var out: String? = null
        var err: Throwable? = null
        CoroutineScope(Dispatchers.Main).launch {
            try { out = AgentActions.runAny(app, AgentAction(tool, Json.parseToJsonElement(args).jsonObject, false), apps, {}, confirmed) }
            catch (e: Throwable) { err = e }
        }
        val until = System.currentTimeMillis() + 10_000
        while (out == null && err == null && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        err?.let { throw it }
        return out ?: error("$tool gave no result")
    }

    private fun guard(): FocusGuardService {
        val svc = Robolectric.setupService(FocusGuardService::class.java)
        // What Android does once the user switches the service on.
        FocusGuardService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(svc)
        return svc
    }

    private fun node(pkg: String, text: String = "", bounds: Rect, click: Boolean = false, edit: Boolean = false) =
        AccessibilityNodeInfo.obtain().apply {
            packageName = pkg; this.text = text; isVisibleToUser = true; isClickable = click; isEditable = edit
            setBoundsInScreen(bounds)
        }

    @Test
    fun openAppChangeASettingAndScheduleATaskReachTheirHandlers() {
        val pkg = "com.example.notes"
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        val cn = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(cn)
        pm.addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        ShadowSettings.setCanDrawOverlays(true)
        val apps = listOf(AppInfo(pkg, "Notes", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).asImageBitmap()))

        assertEquals("Opened Notes.", call("open_app", """{"label":"note"}""", apps))
        assertEquals(pkg, shadowOf(app).nextStartedActivity.component?.packageName)
        assertTrue(call("open_app", """{"label":"Maps"}""", apps).startsWith("I couldn't find"))

        // Settings go through the registry; a tool may raise a lock guard but never lower it.
        assertTrue(call("config_set", """{"id":"lockFriction","value":"10"}""").endsWith("10."))
        assertEquals(10, Graph.store.lockFriction)
        assertTrue(call("config_set", """{"id":"lockFriction","value":"2"}""").contains("only you can"))
        assertEquals(10, Graph.store.lockFriction)
        assertTrue(call("config_get", """{"id":"lockFriction"}""").contains("= 10"))

        // A risky tool waits for the user's OK.
        assertTrue(call("send_sms", """{"to":"1","text":"hi"}""", confirmed = false).startsWith("Needs your OK"))

        // A scheduled task keeps ordinary tool calls and runs them when its time comes.
        val said = call("schedule_task", """{"when":{"in_seconds":60},"note":"shop","steps":[{"tool":"add_todo","args":{"text":"buy milk"}}]}""")
        val id = said.removePrefix("Scheduled task ").removeSuffix(".")
        assertTrue(said, said.startsWith("Scheduled task"))
        assertTrue(call("list_scheduled").contains("$id: shop"))
        var done = false
        CoroutineScope(Dispatchers.Main).launch { Scheduler.runNow(app, id); done = true }
        val until = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        assertTrue("buy milk" in Graph.store.todos)
        assertEquals("Nothing is scheduled.", call("list_scheduled"))

        // The phone's status gives the battery level and the free space.
        call("status").let { assertTrue(it, Regex("""Battery -?\d+%.*, \d+[.,]\d GB free\.""").matches(it)) }
    }

    @Test
    fun typedCommandsReachTheRuleThatNamesThem() {
        fun tool(text: String) = LocalIntents.parse(text)?.actions?.single()?.tool
        assertEquals("find_car", tool("take me to my car"))
        assertEquals("read_aloud", tool("read out my notifications"))
        assertEquals("add_routine", tool("call me when I get an email from mom"))
    }

    @Test
    fun aDashboardImportedThroughTheToolsIsKept() {
        val title = call("plot_list").lineSequence().first().removePrefix("• ").substringBeforeLast(" (")
        val json = JSONObject(call("plot_export", """{"title":"$title"}""")).put("title", "Tools copy").toString()
        assertEquals("Imported Tools copy.", call("plot_import", JsonObject(mapOf("json" to JsonPrimitive(json))).toString()))
        assertTrue(call("plot_list").contains("• Tools copy ("))
        assertEquals("Tools copy", PlotStore.dashboards().last().title)
    }

    @Test
    fun theScreenToolsReadTapAndTypeThroughTheGuard() {
        call("screen_read").let { assertTrue(it, it.contains("switch is off")) }
        Graph.store.changeScreenAgent(true)

        val svc = guard()
        val pkg = "com.example.notes"
        val root = node(pkg, bounds = Rect(0, 0, 1080, 2000))
        val save = node(pkg, "Save", Rect(0, 0, 200, 100), click = true)
        val field = node(pkg, "", Rect(0, 200, 1080, 300), edit = true)
        val buy = node(pkg, "Buy now", Rect(0, 400, 200, 500), click = true)
        listOf(save, field, buy).forEach { shadowOf(root).addChild(it) }
        shadowOf(svc).setRootInActiveWindow(root)

        val read = call("screen_read")
        assertTrue(read, read.contains("[1] Save @100,50 200x100 {tap}"))
        assertTrue(read, read.contains("[2] "))
        assertTrue(read, read.contains("{text field}"))

        assertTrue(call("screen_tap", """{"id":1}""").startsWith("Tapped \"Save\""))
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(save).performedActions)

        assertEquals("Typed (node set-text action).", call("screen_type", """{"id":2,"text":"hello"}"""))
        val typed = shadowOf(field).performedActionsWithArgs.single()
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, typed.first)
        assertEquals("hello", typed.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString())
        assertEquals("That isn't a text field.", call("screen_type", """{"id":1,"text":"x"}"""))

        assertTrue(call("screen_tap", """{"id":3}""").startsWith("Blocked"))
        assertTrue(shadowOf(buy).performedActions.isEmpty())

        // Another app in front: old ids are not applied to it.
        shadowOf(svc).setRootInActiveWindow(node("com.example.other", bounds = Rect(0, 0, 10, 10)))
        assertTrue(call("screen_tap", """{"id":1}""").contains("changed"))
    }

    @Test
    fun theGuardSendsABlockedAppAwayDuringFocus() {
        val svc = guard()
        val s = Graph.store
        s.toggleDistracting("com.example.game")
        fun open(pkg: String) = svc.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })

        open("com.example.game")
        assertEquals(null, shadowOf(app).nextStartedActivity)

        s.beginSession(25)
        open("com.example.notes")
        assertEquals(null, shadowOf(app).nextStartedActivity)
        open("com.example.game")
        val blocked = shadowOf(app).nextStartedActivity
        assertEquals(BlockedActivity::class.java.name, blocked.component?.className)
        assertEquals("com.example.game", blocked.getStringExtra(BlockedActivity.EXTRA_PKG))
        assertEquals("com.example.game", FocusGuardService.lastForeground)
    }

    @Test
    fun theSidePanelOpensFromItsHandleAndRunsACommand() {
        Graph.store.changeSidePanel(true)
        val svc = guard()
        val wm = Shadow.extract<ShadowWindowManagerImpl>(svc.getSystemService(WindowManager::class.java))
        val handle = wm.views.single()
        handle.performClick()
        ShadowLooper.idleMainLooper()
        val panel = wm.views.last() as ViewGroup
        assertTrue(panel !== handle)
        val views = (0 until panel.childCount).map { panel.getChildAt(it) }
        val buttons = views.filterIsInstance<Button>().associateBy { it.text.toString() }
        assertNotNull(buttons["Close"])

        views.filterIsInstance<EditText>().single().setText("add todo water the plants")
        buttons.getValue("Run").performClick()
        val result = views.last { it is TextView && it !is Button && it !is EditText } as TextView
        val until = System.currentTimeMillis() + 10_000
        while (result.text.isEmpty() && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        assertEquals("Added: water the plants", result.text.toString())
        assertTrue("water the plants" in Graph.store.todos)

        buttons.getValue("Close").performClick()
        assertEquals(listOf<View>(handle), wm.views)
        assertFalse(Graph.store.todos.isEmpty())
    }

    @Test
    fun theOnPhoneModelAnswersFirstAndTheServerWhenTheBrainCannotBeReached() {
        val server = StubServer.start(); Server.baseUrl = server.baseUrl
        Graph.store.updateToken("tracker-token")
        try {
            OtherApps.register(app)
            // The probe tool names the model and times its answer.
            val probe = call("nano_probe", """{"prompt":"say OK"}""")
            assertTrue(probe, probe.startsWith("Model: Gemma 4 e2b  (gemma-4-e2b-it.litertlm) · runs on GPU · loaded in memory\nAnswered in "))
            assertTrue(probe, probe.endsWith(": You said: say OK"))

            // "On-phone AI first": the phone's model answers; when the brain cannot be bound the server does.
            Graph.store.changePhoneBrain(true)
            // As the chat asks it: from a main-thread coroutine (the brain's answers come through the main looper).
            fun reply(t: String): String {
                var out: String? = null
                CoroutineScope(Dispatchers.Main).launch { out = Brain.reply(app, t).text }
                val until = System.currentTimeMillis() + 20_000
                while (out == null && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
                return out ?: error("no reply to $t")
            }
            assertEquals("You said: what is a heap", reply("what is a heap"))
            assertEquals(listOf("say OK", "what is a heap"), OtherApps.brain.prompts)
            OnDevice.release(app)
            shadowOf(app).declareComponentUnbindable(ComponentName(StudyBrain.PKG, StudyBrain.NAME))
            assertEquals("You said: what is a stack", reply("what is a stack"))
            assertEquals(2, OtherApps.brain.prompts.size)
            // Chosen as the only provider, the phone's failure is said in the chat.
            Graph.store.changeAiProvider(3)
            assertTrue(reply("what is a queue").startsWith("Something went wrong: Could not connect to the Study Brain app"))
        } finally { OnDevice.release(app); server.stop() }
    }
}
