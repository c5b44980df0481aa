package `fun`.harshit.studylauncher.ui

import android.app.AppOpsManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import stubs.OtherApps
import stubs.ShizukuServer
import stubs.StudyBrain
import android.content.Intent
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/** The screens that reach other apps on the phone: the chat and the settings answered by the Study Brain
 *  app's on-phone model, and the Keel assistant's settings page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OnPhoneAppsTest {
    private lateinit var d: TabDriver
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun up() {
        d = TabDriver()
        OtherApps.register(app)
    }
    @After fun down() { OnDevice.release(app); d.stop() }

    // ---- settings, reached from the new home as a person does ----

    private fun desc(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private fun shown(part: String): SemanticsNode? = Screens.nodes(d.a).lastOrNull { n ->
        n.boundsInWindow.width > 0 && n.boundsInWindow.height > 0 && (Screens.texts(n).any { it.startsWith(part) } || part in desc(n))
    }
    private fun has(part: String) = Screens.nodes(d.a).any { n -> Screens.texts(n).any { part in it } }
    private fun tap(part: String) { Screens.tap(d.a, shown(part) ?: error("no \"$part\" on screen:\n" + d.dump())); d.settle() }
    private fun click(part: String) = d.tap(d.reveal(part) { n -> Screens.texts(n).any { it.startsWith(part) } || part in desc(n) })

    /** The new home's Settings, the index, then page [page] with its section [section] unfolded. */
    private fun openSection(page: String, section: String) {
        Home2Prefs.setStyle(Graph.store, true)
        d.start()
        tap("Search"); tap("Settings"); tap("All settings"); tap(page); tap(section)
    }

    private fun type(hint: String, v: String) {
        val f = d.reveal("field $hint") { n -> n.config.getOrNull(SemanticsActions.SetText) != null && Screens.texts(n).any { hint in it } }
        f.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)); d.settle()
    }

    @Test
    fun theChatTabAnswersWithTheOnPhoneModelAndRunsItsActions() {
        Graph.store.changeAiProvider(3)
        Home2Prefs.setStyle(Graph.store, false)
        d.start()
        d.open("AI", "Chat")
        // The model's state, asked of the brain when the chat opens.
        d.until("model state") { has("Model: Gemma 4 e2b  (gemma-4-e2b-it.litertlm · 2.6 GB) · runs on GPU · not loaded yet") }
        assertTrue(d.dump(), has("Also installed: Gemma 4 e4b"))

        d.type("Type a request", "how far is the moon")
        d.tapDesc("Send")
        d.until("the model's answer") { has("You said: how far is the moon") }
        assertEquals("how far is the moon", OtherApps.brain.prompts.last())
        assertTrue(d.dump(), has("loaded in memory"))

        // A tool the model names runs at once.
        d.type("Type a request", "please add_todo text=oat-milk")
        d.tapDesc("Send")
        d.until("the action's result") { has("✓ Added: oat-milk") }
        assertTrue("oat-milk" in Graph.store.todos)
    }

    @Test
    fun theOnPhoneAiPageShowsTheAppTestsItAndLeavingCancelsTheTest() {
        openSection("AI & phone control", "On-phone AI (Keel Brain)")
        assertTrue(d.dump(), has("Keel Brain is installed."))
        click("Open Keel Brain")
        assertEquals(StudyBrain.PKG, shadowOf(app).nextStartedActivity.component?.packageName)
        // Update asks the server for the latest Study Brain and opens its download.
        click("Update")
        d.until("the download opened") { has("Opening the download.") }
        shadowOf(app).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.startsWith("${d.server.baseUrl}/files/")) }
        click("Test")
        d.until("the test's answer") { has("\"You said: In five words, say hello from my phone.\"") }
        assertTrue(d.dump(), has("s on GPU)"))

        // A slow model: leaving the page while it writes cancels that generation at the brain.
        OtherApps.brain.stepMs = 1_000
        click("Test")
        d.until("the model writing") { OtherApps.brain.prompts.size == 2 && OnDevice.partial.isNotEmpty() }
        tap("Back")
        d.until("the generation stopped at the brain") { OtherApps.brain.cut.isNotEmpty() }
        assertEquals(OtherApps.brain.cut, OtherApps.brain.cancelled)
        assertFalse(OtherApps.brain.cut.single() in OtherApps.brain.finished)
        assertFalse(OnDevice.active)
    }

    @Test
    fun askingSettingsOnThePhoneAppliesTheModelsChange() {
        Graph.store.changePhoneBrain(true)
        openSection("AI & phone control", "Change settings by asking")
        type("e.g. make the app grid", "make it harder lockFriction=10")
        click("Apply")
        d.until("the change applied") { Graph.store.lockFriction == 10 }
        d.until("the answer") { has("Model finished") }
        assertTrue(OtherApps.brain.prompts.single().contains("lockFriction=10"))
    }

    @Test
    fun theAiBrainSectionTellsTheOnPhoneModelIsInstalled() {
        Graph.store.changeAiProvider(3)
        openSection("AI & phone control", "The AI brain")
        assertTrue(d.dump(), has("Gemma 4 running in the Keel Brain app on this phone"))
        assertFalse(has("Model address"))
    }

    @Test
    fun theKeelPageOpensAndAsksForFilesAccess() {
        // A phone always has its shared storage; Robolectric's UserEnvironment lists no external dir until
        // one is added, and Environment.isExternalStorageManager() reads the first.
        ShadowEnvironment.addExternalDir("emulated-0")
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        fun allFiles(mode: Int) = ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
        allFiles(AppOpsManager.MODE_IGNORED)
        openSection("AI & phone control", "Keel assistant")
        click("Allow Keel to access files")
        val go = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, go.action)
        assertEquals("package:${app.packageName}", go.dataString)
        // Allowed there, the page says so when it is opened again.
        allFiles(AppOpsManager.MODE_ALLOWED)
        tap("Back"); tap("AI & phone control"); tap("Keel assistant")
        d.reveal("files access on") { "Files access is on." in Screens.texts(it) }
        assertFalse(has("Allow Keel to access files"))
    }

    /** Runs one tool call the way the assistant does (AgentActions.runAny from a main-thread coroutine). */
    private fun tool(name: String, args: String): String {
        var out: String? = null
        CoroutineScope(Dispatchers.Main).launch {
            out = AgentActions.runAny(app, AgentAction(name, Json.parseToJsonElement(args).jsonObject, false), emptyList(), {}, true)
        }
        d.until("$name's result", 20_000) { out != null }
        return out!!
    }

    @Test
    fun shizukuIsStartedAllowedOnItsPageAndRunsAShellCommand() {
        openSection("System & health", "Shizuku (shell access)")
        d.reveal("not installed") { "Shizuku is not installed." in Screens.texts(it) }
        // The user installs Shizuku and taps Start in it: its server sends its binder.
        val shizuku = ShizukuServer.start(app)
        d.until("running, not allowed") { has("Shizuku is running; Keel is not allowed to use it yet.") }
        assertTrue(tool("shell_run", """{"cmd":"echo hi"}""").contains("Keel is not allowed yet"))
        shizuku.userAllows = false
        click("Allow Shizuku access")
        d.until("refused") { has("Shizuku access was refused.") }
        shizuku.userAllows = true
        click("Allow Shizuku access")
        d.until("allowed") { has("Shizuku is running and Keel may use it.") && !has("Shizuku access was refused.") }
        assertEquals(2, shizuku.requests.size)
        // A command runs through the shell user service Shizuku started for the launcher.
        assertEquals("hello from the shell", tool("shell_run", """{"cmd":"echo hello from the shell"}"""))
        assertTrue(tool("shell_run", """{"cmd":"exit 3"}""").endsWith("(exit 3)"))
        // The hidden screen shows as open once started, and as closed again after Close.
        click("Start a hidden screen")
        d.until("hidden screen open") { has("A hidden screen is open") && has("Watch it") }
        click("Close all hidden screens")
        d.until("hidden screen closed") { has("No hidden screen is open.") }
    }
}
