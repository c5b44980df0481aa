package `fun`.harshit.studylauncher.jarvis

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.os.Process
import android.provider.AlarmClock
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import android.widget.VideoView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.FocusGuardService
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.SleepJob
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.Screens
import `fun`.harshit.studylauncher.Voice
import `fun`.harshit.studylauncher.ui.TabDriver
import `fun`.harshit.studylauncher.ui.home2.Home2Prefs
import java.net.URL
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.OtherApps
import stubs.StubServer

/** The assistant's chat, started as its notification starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class JarvisChatTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun up() {
        server = StubServer.start(); Server.baseUrl = server.baseUrl
        Graph.store.updateToken("token-from-settings")
        while (started() != null) Unit // what earlier tests (or the launcher's start) opened
        ShadowSettings.setCanDrawOverlays(true) // Keel may open apps, as its settings ask the user to allow
        // The suite apps are on this phone from the first turn, so the assistant's tool list holds their tools.
        OtherApps.register(app)
        Screens.freshUiDispatcher() // so the transcript follows its newest entry (frames of this test run)
    }
    @After fun down() {
        // Compose's UI dispatcher lives for the process: close the screens and let it drain before the looper
        // is reset for the next test, or a dispatch dropped with the queue leaves it waiting for good.
        runCatching { until("the turn ended") { JarvisEngine.ui.value.phase != Phase.Thinking } }
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        // The engine, the deep-research switch, the trust level and the voice's failure mark live for the process.
        JarvisEngine.end()
        if (JarvisEngine.deepResearch.value) JarvisEngine.toggleDeepResearch()
        JarvisPrefs.putTrust(Trust.STANDARD)
        Graph.store.changeScreenAgent(false)
        Voice::class.java.getDeclaredField("serverFailAt").apply { isAccessible = true }.setLong(null, 0L)
        repeat(5) { Screens.idle() }
        runCatching { server.stop() }
    }

    private val opened = ArrayList<ActivityController<*>>()
    private fun <T : Activity> open(c: Class<T>, i: Intent): T =
        Robolectric.buildActivity(c, i).also { opened += it }.setup().get()

    /** The chat as its notification opens it (browse mode), or plainly. */
    private fun chat(browse: Boolean = false): Activity {
        val i = Intent(app, JarvisActivity::class.java)
        if (browse) i.putExtra("mode", "browse").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return open(JarvisActivity::class.java, i).also { Screens.idle() }
    }

    /** Types [text] into the message field and taps Send, as a person would. */
    private fun send(a: Activity, text: String) {
        val field = Screens.nodes(a).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Screens.idle()
        Screens.tap(a, Screens.find(a, "Send")!!)
    }

    private val frame by lazy { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }

    /** Waits (the reply comes over the network) until a text containing [part] is on screen. */
    private fun waitFor(a: Activity, part: String): String {
        val until = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < until) {
            Screens.idle()
            toLatest(a)
            // Draw a frame (compose lays itself out when drawn), so the semantics tree holds what arrived.
            a.window.decorView.draw(Canvas(frame))
            Screens.nodes(a).flatMap(Screens::texts).firstOrNull { part in it }?.let { return it }
            Thread.sleep(20)
        }
        Screens.screenshot(a, java.io.File("target/jarvis-fail.png"))
        throw AssertionError("no \"$part\" on screen:\n" + Screens.dump(a) + "\nlog:\n" + Diag.lines().joinToString("\n") + "\nui: " + JarvisEngine.ui.value + "\nstand-in: " + server.log.takeLast(12))
    }

    /** Scrolls the transcript to its newest entry, as a person scrolls down to read it (the chat's own
     *  animated scroll does not always finish under the host). */
    private fun toLatest(a: Activity) {
        val list = Screens.nodes(a).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null } ?: return
        val n = list.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount ?: return
        if (n > 0) list.config[SemanticsActions.ScrollToIndex].action!!.invoke(n - 1)
        Screens.idle()
    }

    /** Waits until [cond] holds, letting the main looper and the network run. */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what\nstand-in log: ${server.log.takeLast(20)}")
            Screens.idle(); Thread.sleep(20)
        }
    }

    /** The newest node showing [text] (the latest bubble's button). */
    private fun last(a: Activity, text: String): SemanticsNode =
        Screens.nodes(a).lastOrNull { text in Screens.texts(it) } ?: throw AssertionError("no \"$text\":\n" + Screens.dump(a))

    /** Clicks a node through its click action (it may lie below the fold of the transcript), else touches it. */
    private fun click(a: Activity, n: SemanticsNode) {
        n.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: Screens.tap(a, n); Screens.idle()
    }

    /** The next activity the app started. The engine keeps the process's first App (as Graph does), so its
     *  starts go through that App's instrumentation; the activity's own starts through the current one. */
    private fun started(): Intent? {
        shadowOf(app).nextStartedActivity?.let { return it }
        val base = Graph.app.baseContext
        val thread = base.javaClass.getDeclaredField("mMainThread").apply { isAccessible = true }.get(base)
        val ins = Shadow.extract<Any>(thread.javaClass.getMethod("getInstrumentation").invoke(thread))
        return ins.javaClass.getDeclaredMethod("getNextStartedActivity").apply { isAccessible = true }.invoke(ins) as Intent?
    }

    private fun get(path: String) = URL(server.baseUrl + path).readText()

    @Test
    fun aTypedMessageGetsTheServersReplyAToolCallRunsOnThePhoneAndAConfirmCardIsDecided() {
        val a = open(JarvisActivity::class.java, Intent(app, JarvisActivity::class.java))
        Screens.idle()
        assertNotNull(Screens.find(a, "Send"))

        send(a, "hello there")
        waitFor(a, "You said: hello there")

        // The brain asks for add_todo; the phone runs it and the brain hears the result.
        send(a, "add_todo text=milk")
        val done = waitFor(a, "add_todo:")
        assertTrue(done, "Added: milk" in done)
        assertTrue("milk" in Graph.store.todos)

        // An outward action waits for a tap on its confirm card; Allow sends the decision to the server.
        send(a, "delete the old photos")
        waitFor(a, "This needs your OK first.")
        waitFor(a, "Needs your OK")
        Screens.tap(a, Screens.find(a, "Allow")!!)
        waitFor(a, "Done. delete the old photos")
    }

    @Test
    fun timeDateTimerAlarmAndOpeningAnAppAreDoneOnThePhone() {
        val pkg = "com.example.notes"
        Screens.install(pkg, "Notes")
        // The chat opens without the launcher (from its notification): the launcher's app list was never loaded.
        AppRepo.cache = emptyList()
        val a = chat()

        send(a, "what time is it")
        assertTrue(Regex("It's \\d{1,2}:\\d{2} [AP]M\\.").matches(waitFor(a, "It's ")))
        send(a, "what's the date")
        waitFor(a, "Today is " + LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.US)))

        send(a, "set a timer for 90 seconds")
        waitFor(a, "Timer set.")
        val timer = started()!!
        assertEquals(AlarmClock.ACTION_SET_TIMER, timer.action)
        assertEquals(90, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, 0))
        send(a, "wake me at 6:30 am")
        waitFor(a, "Alarm set.")
        val alarm = started()!!
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.action)
        assertEquals(listOf(6, 30), listOf(alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1)))

        send(a, "open notes")
        waitFor(a, "Opened Notes.")
        assertEquals(pkg, started()!!.component?.packageName ?: "")
        // A name no app answers to opens nothing and offers the closest ones.
        send(a, "open flurbo")
        waitFor(a, "I couldn't find an app called flurbo. Closest: ")
        assertNull(started())
        // None of these went to the server's brain.
        assertTrue(server.log.toString(), server.log.none { "/actions/jarvis/ask" in it })
    }

    @Test
    fun aRiskyToolWaitsForYesOrNo() {
        val a = chat()
        send(a, "share_text text=hello")
        waitFor(a, "Shall I run share text? Say yes or no.")
        Screens.tap(a, Screens.find(a, "Yes, do it")!!)
        // The phone opened the share sheet (not just a tap-to-open notification) and the brain heard so.
        waitFor(a, "share_text: Sharing.")

        send(a, "share_text text=bye")
        until("the second question") { a.window.decorView.draw(Canvas(frame)); Screens.find(a, "No") != null }
        Screens.tap(a, Screens.find(a, "No")!!)
        waitFor(a, "Okay, cancelled.")
        assertNull(Screens.find(a, "Yes, do it"))
        assertEquals(1, JarvisEngine.ui.value.transcript.count { "Sharing." in it.text })
    }

    @Test
    fun aBrowserAgentApprovalIsAllowedOnItsCardAndDeniedFromItsNotification() {
        val a = chat(browse = true)
        waitFor(a, "Keel wants to do this on library.example: Renew two borrowed books")
        waitFor(a, "Keel wants to do this on shop.example: Post a review of the desk lamp")
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notes = nm.allNotifications.filter { it.channelId == "jarvis_browser" }
        assertEquals(2, notes.size)
        // The notification opens this chat in browse mode and carries Allow and Deny.
        val open = shadowOf(notes[0].contentIntent).savedIntent
        assertEquals(JarvisActivity::class.java.name, open.component!!.className)
        assertEquals("browse", open.getStringExtra("mode"))
        val review = notes.first { "desk lamp" in it.extras.getCharSequence("android.text").toString() }
        assertEquals(listOf("Allow", "Deny"), review.actions.map { it.title.toString() })

        // Allow on the first card reaches the server, which finishes the job.
        Screens.tap(a, Screens.find(a, "Allow")!!)
        waitFor(a, "Approved: Renew two borrowed books")
        assertTrue(server.log.toString(), "POST /actions/browser/jobs/b100/approve" in server.log)

        // Deny on the other job's notification goes through the receiver, as Android delivers it.
        JarvisReceiver().onReceive(app, shadowOf(review.actions[1].actionIntent).savedIntent)
        waitFor(a, "The browser task on shop.example was cancelled.")
        assertTrue(get("/actions/browser/jobs").contains(Regex("\"b102\".*?\"status\":\"cancelled\"")))
        assertTrue(nm.allNotifications.none { it.channelId == "jarvis_browser" })
    }

    @Test
    fun aBrowserJobStartedFromChatIsWatchedThroughItsApprovalToItsResult() {
        val a = chat()
        send(a, "browse tickets.example Book two seats for Friday")
        waitFor(a, "Started a browser job on tickets.example.")
        // The chat polls the agent's jobs: the new one asks for approval on a card of its own.
        val card = waitFor(a, "Keel wants to do this on tickets.example: Book two seats for Friday")
        val nodes = Screens.nodes(a)
        click(a, nodes.drop(nodes.indexOfFirst { card in Screens.texts(it) }).first { "Allow" in Screens.texts(it) })
        waitFor(a, "Approved: Book two seats for Friday")
        assertTrue(server.log.toString(), server.log.any { it.startsWith("POST /actions/browser/jobs/b") && it.endsWith("/approve") })
    }

    @Test
    fun attachmentsPreviewAndOpenShareAndSave() {
        val a = chat()
        // Markdown: rendered in its card; Expand shows it whole with Copy, Share and Close.
        send(a, "show me report.md")
        waitFor(a, "Week in review")
        click(a, last(a, "Expand"))
        waitFor(a, "Graphs and dynamic programming.")
        click(a, last(a, "Share"))
        assertEquals(Intent.ACTION_CHOOSER, started()!!.action)
        click(a, last(a, "Close"))

        // CSV: downloaded from the server and shown as a table; Open, Share and Save hand the file on.
        send(a, "show me scores.csv")
        waitFor(a, "Dynamic programming")
        click(a, last(a, "Open"))
        val view = started()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("text/csv", view.type)
        assertEquals("${app.packageName}.fbfiles", view.data!!.authority)
        click(a, last(a, "Share"))
        assertEquals(Intent.ACTION_CHOOSER, started()!!.action)
        click(a, last(a, "Save"))
        val saved = ShadowToast.getTextOfLatestToast()
        assertTrue(saved, saved.startsWith("Saved ") && saved.endsWith("scores.csv to Downloads/Keel"))

        // PDF: a file card with its kind, opened in another app.
        send(a, "show me notes.pdf")
        until("the PDF fetched") {
            a.window.decorView.draw(Canvas(frame))
            Screens.nodes(a).flatMap(Screens::texts).any { "1 page" in it || "could not be opened for preview" in it }
        }
        click(a, last(a, "Open"))
        assertEquals("application/pdf", started()!!.type)

        // Image: fetched and drawn.
        send(a, "show me chart.png")
        until("the image drawn") {
            a.window.decorView.draw(Canvas(frame))
            Screens.nodes(a).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("chart.png") == true }
        }
    }

    @Test
    fun aDeepResearchJobIsPolledUntilItsAnswerArrives() {
        val a = chat()
        Screens.tap(a, Screens.find(a, "Deep research")!!)
        send(a, "how did my week go")
        waitFor(a, "Still working on it")
        waitFor(a, "You said: how did my week go")
        assertTrue(server.log.toString(), server.log.count { it.startsWith("GET /actions/jarvis/job/") } >= 2)
        until("the poll ended") { JarvisEngine.research.value == null }
    }

    @Test
    fun repliesAreSpokenByTheServerVoiceAndByThePhoneWhenItFails() {
        val a = chat()
        send(a, "hello there")
        waitFor(a, "You said: hello there")
        until("the server spoke") { "POST /actions/voice/speak" in server.log }
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())

        // The server goes away: the phone's own voice says the next reply (once its engine is up).
        server.stop()
        send(a, "what time is it")
        val said = waitFor(a, "It's ")
        until("the phone's voice made") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        until("the phone spoke") {
            ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText } == said
        }
    }

    /** The assistant's settings page, reached from the new home as a person does (Search, Settings, All settings). */
    @Test
    fun theTrustLevelAndTheModelChoiceAreSetOnTheAssistantsSettingsPage() {
        // The page's Files row asks for the phone's shared storage, which Robolectric lists only once added.
        ShadowEnvironment.addExternalDir("emulated-0")
        val d = TabDriver()
        Home2Prefs.setStyle(Graph.store, true)
        try {
            // The server runs at Open: the page shows what the server runs.
            runBlocking { assertTrue(ServerTrustApi.save(Trust.OPEN)) }
            d.start()
            fun tap(part: String) = d.tap(d.reveal(part) { n ->
                Screens.texts(n).any { it.startsWith(part) } || n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { part in it }
            })
            tap("Search"); tap("Settings"); tap("All settings"); tap("AI & phone control"); tap("Keel assistant")
            d.until("the server's trust level") { JarvisPrefs.trust == Trust.OPEN }
            d.click("Strict")
            d.until("strict saved on the server") { URL(d.server.baseUrl + "/actions/jarvis/trust").readText().contains("\"strict\"") }
            assertEquals(Trust.STRICT, JarvisPrefs.trust)

            // Everyday chat (the first category) at medium effort; the server keeps the choice.
            d.click("Medium effort")
            d.until("the choice saved") { d.has("Saved.") }
            assertEquals(BrainChoice("fast-small", "medium"), runBlocking { ServerModelConfigApi.load()!!.current(BrainCategory.CHAT) })
        } finally {
            d.stop()
        }
    }

    /** Taps "Yes, do it" once the chat waits for an answer. */
    private fun yes(a: Activity) {
        until("the question") { a.window.decorView.draw(Canvas(frame)); JarvisEngine.ui.value.phase == Phase.Confirming && Screens.find(a, "Yes, do it") != null }
        Screens.tap(a, Screens.find(a, "Yes, do it")!!)
    }

    private fun asks() = server.log.count { "/actions/jarvis/ask" in it }

    @Test
    fun hinglishPhrasesAnswerYesNoStopAndGoodbye() {
        val a = chat()
        send(a, "share_text text=namaste")
        waitFor(a, "Shall I run share text? Say yes or no.")
        send(a, "haan")
        waitFor(a, "share_text: Sharing.")
        send(a, "share_text text=phir")
        until("the second question") { JarvisEngine.ui.value.phase == Phase.Confirming }
        send(a, "nahi")
        waitFor(a, "Okay, cancelled.")
        // With no question open, a bare "haan" is an ordinary message for the brain.
        send(a, "haan")
        waitFor(a, "You said: haan")
        // "Ruko!" stops quietly and "alvida" says goodbye, both on the phone.
        val before = asks()
        send(a, "Ruko!")
        until("the stop") { JarvisEngine.ui.value.phase == Phase.Idle && JarvisEngine.ui.value.transcript.last().text == "Ruko!" }
        send(a, "alvida")
        waitFor(a, "Goodbye.")
        assertEquals(before, asks())
    }

    @Test
    fun theReadOnlyFilesToolsNeedAllFilesAccessThenListAndReadSharedStorage() {
        // A phone always has its shared storage; Robolectric lists no external dir until one is added.
        ShadowEnvironment.addExternalDir("emulated-0")
        val docs = File(Environment.getExternalStorageDirectory(), "Documents").apply { mkdirs() }
        File(docs, "plan.txt").writeText("Revise segment trees on Sunday.")
        File(docs, "passwords.txt").writeText("hunter2")
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        fun allFiles(mode: Int) = ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
        allFiles(AppOpsManager.MODE_IGNORED)
        val a = chat()
        send(a, "files_list path=Documents")
        waitFor(a, "files_list: " + KeelFilesAndroid.NEED_ACCESS)

        allFiles(AppOpsManager.MODE_ALLOWED)
        send(a, "files_list path=Documents")
        val listed = waitFor(a, "Documents: 1 items")
        assertTrue(listed, "plan.txt (31 B, " in listed && "passwords" !in listed)
        send(a, "files_read_text path=Documents/plan.txt")
        waitFor(a, "files_read_text: Revise segment trees on Sunday.")
        waitFor(a, "Keel read plan.txt")
        send(a, "files_read_text path=Documents/passwords.txt")
        waitFor(a, "files_read_text: That file looks like a secret (keys or passwords), so I won't read it.")
    }

    @Test
    fun screenToolsAreRefusedWhileTheScreenAgentIsOffAndRunWhenOn() {
        val a = chat()
        // Reading the screen is declared sensitive: it asks first, then the guard refuses while the switch is off.
        send(a, "screen_read")
        yes(a)
        waitFor(a, "screen_read: I can't tap inside apps while the screen agent is off")

        Graph.store.changeScreenAgent(true)
        // The accessibility service as Android connects it, over a notes app with a Save button.
        val svc = Robolectric.setupService(FocusGuardService::class.java)
        FocusGuardService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(svc)
        fun node(text: String, bounds: Rect, click: Boolean) = AccessibilityNodeInfo.obtain().apply {
            packageName = "com.example.notes"; this.text = text; isVisibleToUser = true; isClickable = click; setBoundsInScreen(bounds)
        }
        val root = node("", Rect(0, 0, 1080, 2000), false)
        val save = node("Save", Rect(0, 0, 200, 100), true)
        shadowOf(root).addChild(save)
        shadowOf(svc).setRootInActiveWindow(root)
        send(a, "screen_read")
        yes(a)
        waitFor(a, "[1] Save @100,50 200x100 {tap}")
        send(a, "screen_click id=1")
        waitFor(a, "Shall I run screen click? Say yes or no.")
        yes(a)
        waitFor(a, "screen_click: Clicked \"Save\"")
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(save).performedActions)
    }

    @Test
    fun aSuiteAppsToolsRunThroughItsProviderFromTheChat() {
        val a = chat()
        send(a, "keelgym.gym_log_set exercise=Deadlift reps=5 weight=120")
        waitFor(a, "keelgym.gym_log_set: Logged Deadlift: 5 x 120 kg.")
        send(a, "keelgym.gym_prs exercise=deadlift")
        waitFor(a, "keelgym.gym_prs: Deadlift 120 kg")
    }

    @Test
    fun theTrustLevelDecidesWhichToolsAskFirst() {
        val a = chat()
        // Strict: a suite app's write tool, which runs straight away at Standard, asks first.
        JarvisPrefs.putTrust(Trust.STRICT)
        send(a, "keelgym.gym_log_set exercise=Squat reps=3 weight=110")
        waitFor(a, "Shall I run gym log set? Say yes or no.")
        until("the No button") { a.window.decorView.draw(Canvas(frame)); Screens.find(a, "No") != null }
        Screens.tap(a, Screens.find(a, "No")!!)
        waitFor(a, "Okay, cancelled.")
        // Open: an outward tool that asks at Standard runs without a question.
        JarvisPrefs.putTrust(Trust.OPEN)
        send(a, "share_text text=hi")
        waitFor(a, "share_text: Sharing.")
        assertTrue(JarvisEngine.ui.value.transcript.none { "Shall I run share text" in it.text })
    }

    @Test
    fun eachBrainRoundIsKeptInTheDiagnosticsLog() {
        val a = chat()
        send(a, "hello there")
        waitFor(a, "You said: hello there")
        server.stop()
        send(a, "what is a segment tree")
        waitFor(a, JarvisDialog.OFFLINE)
        // Kept where a restarted app reads it back.
        val kept = Graph.app.getSharedPreferences("jarvis_diag", 0).getString("log", "")!!
        assertTrue(kept, Regex("\\[ask] ok sync \\d+ ms").containsMatchIn(kept))
        assertTrue(kept, "[ask] error offline after " in kept)
        assertEquals(kept.lines().last(), Diag.lines().last())
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun audioVideoAndWebAttachmentsPlayShowAndOpen() {
        // The phone's decoder: it knows the voice memo's length (1.5 s).
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1500, 0) }
        val a = chat()
        send(a, "show me memo.wav")
        waitFor(a, "0:00 / 0:01")
        click(a, last(a, "Play"))
        waitFor(a, "Pause")
        until("the memo played to its end") { a.window.decorView.draw(Canvas(frame)); Screens.find(a, "Play") != null }

        // Video: the file goes to the player view.
        send(a, "show me clip.mp4")
        until("the video view") { toLatest(a); views(a.window.decorView).any { it is VideoView } }
        val video = views(a.window.decorView).filterIsInstance<VideoView>().single()
        assertTrue(shadowOf(video).videoPath, shadowOf(video).videoPath.endsWith("clip.mp4"))

        // A web page: drawn in a web view with scripts and network off.
        send(a, "show me page.html")
        until("the web view") { toLatest(a); views(a.window.decorView).any { it is WebView } }
        val web = views(a.window.decorView).filterIsInstance<WebView>().single()
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Algorithms on Monday"))
        assertTrue(!web.settings.javaScriptEnabled && web.settings.blockNetworkLoads)

        // A link opens in the browser.
        send(a, "the timetable is at https://uni.example/exams")
        waitFor(a, "Here's the page.")
        click(a, last(a, "uni.example"))
        val view = started()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://uni.example/exams", view.dataString)
    }

    @Test
    fun theMorningSleepCheckIsAnsweredFromItsNotification() {
        val zone0 = TimeZone.getDefault()
        // A morning wherever the test runs: a zone whose clock reads 10 now.
        var off = 10 - ZonedDateTime.now(ZoneOffset.UTC).hour
        if (off < -12) off += 24
        if (off > 14) off -= 24
        val zone = ZoneOffset.ofHours(off)
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        try {
            Graph.app.getSharedPreferences("sleep", 0).edit().clear().commit()
            shadowOf(app.getSystemService(AppOpsManager::class.java))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            // Last evening's use until 23:00, then nothing until 06:50.
            val day = ZonedDateTime.now(zone).toLocalDate()
            val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
            listOf(day.minusDays(1).atTime(22, 30), day.minusDays(1).atTime(22, 45), day.minusDays(1).atTime(23, 0),
                day.atTime(6, 50), day.atTime(7, 0)).forEach {
                usage.addEvent("com.example.notes", it.atZone(zone).toInstant().toEpochMilli(), UsageEvents.Event.ACTIVITY_RESUMED)
            }
            // The morning round (StatusWorker, the app's start) asks; the answer comes through the receiver.
            SleepJob.runIfDue(app)
            val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
            val ask = nm.allNotifications.single { it.extras.getString("android.title") == "Good morning" }
            assertEquals(listOf("Yes", "Not right"), ask.actions.map { it.title.toString() })
            JarvisReceiver().onReceive(app, shadowOf(ask.actions[0].actionIntent).savedIntent)
            val yes = SleepJob.load()!!
            assertEquals("confirmed", yes.status)
            assertEquals(day.minusDays(1).atTime(23, 0).atZone(zone).toInstant().toEpochMilli(), yes.confirmedStart)
            assertTrue(nm.allNotifications.none { it.extras.getString("android.title") == "Good morning" })
            JarvisReceiver().onReceive(app, shadowOf(ask.actions[1].actionIntent).savedIntent)
            assertEquals("rejected", SleepJob.load()!!.status)
            assertNull(SleepJob.load()!!.confirmedStart)
        } finally {
            TimeZone.setDefault(zone0)
        }
    }
}
