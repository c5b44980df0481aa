package `fun`.harshit.studylauncher.jarvis

import android.app.KeyguardManager
import android.content.Context
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.LocalIntents
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The hub between the chat screen and the assistant: runs each turn through [JarvisDialog], keeps the
 * transcript and phase for the screen, speaks replies, polls research jobs, and decides the server's
 * confirm cards.
 */
object JarvisEngine {

    /** The state of one confirm card after the user answered it. */
    sealed interface ConfirmUi {
        data object Working : ConfirmUi
        data class Done(val text: String) : ConfirmUi
        data class Failed(val text: String) : ConfirmUi
        data object Reconnect : ConfirmUi
    }

    /** A research job still running: how long it has run and the server's progress text. */
    data class Research(val elapsedMs: Long, val progress: String?)

    /** Transcript and phase shown by the chat screen. */
    val ui: MutableStateFlow<JarvisUi> = MutableStateFlow(JarvisUi())

    /** The research job being polled, or null. */
    val research: MutableStateFlow<Research?> = MutableStateFlow(null)

    /** Manual async mode: every brain ask goes out as a research job. */
    val deepResearch: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /** Confirm cards the user answered, by attachment id. */
    val confirmStates: MutableStateFlow<Map<String, ConfirmUi>> = MutableStateFlow(emptyMap())

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** One turn at a time: the dialog keeps per-turn state. */
    private val turns = Mutex()

    private var speaking: Job? = null
    private var polling: Job? = null

    private val ids = AtomicLong(0)

    /** Attachments added by tools during a turn, shown with that turn's reply. */
    private val attached = mutableListOf<Attachment>()

    private val dialog: JarvisDialog by lazy { defaultDialog(Graph.app) }

    private fun defaultDialog(app: Context): JarvisDialog = JarvisDialog(
        brain = ServerJarvisBrain,
        runner = JarvisRunner(app),
        enabled = { true },
        local = { parseLocalIntent(it) },
        context = { mapOf("snapshot" to JarvisProviders.appsContext(app)) },
        tools = { JarvisProviders.specs() },
        describe = { describeToolCall(it) },
        sensitivity = { JarvisProviders.sensitivity(it) },
        today = { Graph.study.state.daily?.let { ProblemRef(it.title, it.slug, solved = it.solved) } },
        langPref = { JarvisPrefs.language },
        actions = ServerActionApi,
        trust = { JarvisPrefs.trust },
        unlocked = { isUnlocked(app) },
        asyncManual = { deepResearch.value },
        // A brain turn may start a browser-agent job on the server: watch the jobs.
        onAsk = { Diag.log("ask", it); BrowseJobs.nudge(app) },
    )

    /** On-device phrases, answered without the brain. */
    private fun parseLocalIntent(text: String): JarvisResult? =
        LocalIntents.parse(text)?.let { r -> JarvisResult(r.text, r.actions.map { JarvisToolCall(it.tool, it.args) }) }

    /** The wording of a confirmation question: "Shall I <this>?". */
    private fun describeToolCall(call: JarvisToolCall): String =
        "run ${call.tool.substringAfterLast('.').replace('_', ' ')}"

    private fun isUnlocked(app: Context): Boolean =
        !app.getSystemService(KeyguardManager::class.java)!!.isKeyguardLocked

    private fun add(role: String, text: String, atts: List<Attachment> = emptyList(), lang: String? = null, retry: String? = null) {
        val msg = Msg(ids.incrementAndGet(), role, text, atts, lang, retry)
        ui.value = ui.value.copy(transcript = ui.value.transcript + msg)
    }

    private fun takeAttached(): List<Attachment> = synchronized(attached) { attached.toList().also { attached.clear() } }

    /** A typed (or spoken) message from the user. */
    fun send(ctx: Context, text: String) {
        if (text.isBlank()) return
        val app = ctx.applicationContext
        speaking?.cancel()
        add("user", text, lang = Lang.detect(text))
        ui.value = ui.value.copy(phase = Phase.Thinking)
        scope.launch {
            val reply = turns.withLock { dialog.handle(text) }
            present(app, reply)
        }
    }

    /** A Yes/No tap on the spoken confirmation. */
    fun tap(ctx: Context, yes: Boolean) {
        val app = ctx.applicationContext
        speaking?.cancel()
        ui.value = ui.value.copy(phase = Phase.Thinking)
        scope.launch {
            val reply = turns.withLock { dialog.tap(yes) }
            present(app, reply)
        }
    }

    /** Shows, speaks and follows up one reply. */
    private fun present(app: Context, reply: Reply) {
        val atts = takeAttached() + reply.attachments
        if (reply.failedText != null) {
            add("error", reply.display, retry = reply.failedText)
        } else if (reply.display.isNotBlank() || atts.isNotEmpty()) {
            add("assistant", reply.display, atts)
        }
        if (reply.missingAttachment) add("note", AttachmentRender.MISSING_NOTE)
        ui.value = ui.value.copy(
            phase = if (reply.expectAnswer) Phase.Confirming else Phase.Idle,
            said = reply.say,
            confirm = if (reply.expectAnswer) reply.say else "",
        )
        // A stop silences whatever is playing; its own words (a goodbye) are still spoken.
        if (reply.stop) { speaking?.cancel(); JarvisVoice.stop() }
        speak(app, reply.say)
        reply.asyncJob?.let { poll(app, it) }
    }

    private fun speak(app: Context, text: String) {
        if (text.isBlank()) return
        speaking?.cancel()
        speaking = scope.launch { JarvisVoice.speak(app, text) }
    }

    /** Polls a research job and finishes its result through the dialog. */
    private fun poll(app: Context, job: AsyncJob) {
        polling?.cancel()
        research.value = Research(0L, null)
        polling = scope.launch {
            try {
                val r = JobPoller.poll(
                    ServerJobApi, job.jobId, job.pollEveryMs,
                    now = { System.currentTimeMillis() },
                    sleep = { delay(it) },
                    onTick = { elapsed, progress -> research.value = Research(elapsed, progress) },
                )
                research.value = null
                when (r) {
                    is JobPoller.Result.Done -> present(app, turns.withLock { dialog.finishAsync(job.text, r.result) })
                    is JobPoller.Result.Failed -> add("error", r.message, retry = job.text)
                }
            } finally {
                research.value = null
            }
        }
    }

    /** Approves or declines a server confirm card. */
    fun decide(ctx: Context, id: String, approved: Boolean) {
        val app = ctx.applicationContext
        confirmStates.value = confirmStates.value + (id to ConfirmUi.Working)
        scope.launch {
            val reply = dialog.decideConfirm(id, approved)
            val state = when (val out = reply.confirmOutcome) {
                null -> null
                is ConfirmOutcome.Executed, ConfirmOutcome.Denied -> ConfirmUi.Done(reply.display)
                ConfirmOutcome.NeedsReconnect -> ConfirmUi.Reconnect
                else -> ConfirmUi.Failed(reply.say.ifBlank { out.toString() })
            }
            // Without an outcome (locked phone, no service) the card keeps its buttons.
            confirmStates.value = if (state == null) confirmStates.value - id else confirmStates.value + (id to state)
            add("assistant", reply.display)
            speak(app, reply.say)
        }
    }

    /** Opens the server's Google connect link, so a card that needs it can be allowed again. */
    fun reconnect(ctx: Context) {
        val app = ctx.applicationContext
        scope.launch {
            val link = ServerActionApi.connectLink()
            if (link == null) {
                add("error", "I couldn't get the Google connect link.")
            } else {
                confirmStates.value = confirmStates.value.filterValues { it != ConfirmUi.Reconnect }
                BrowseJobs.openLink(app, link)
            }
        }
    }

    /** Something the assistant says on its own (browser-agent news); spoken when [aloud] is set. */
    fun say(ctx: Context, text: String, aloud: Boolean, atts: List<Attachment> = emptyList()) {
        add("assistant", text, atts)
        if (aloud) speak(ctx.applicationContext, text)
    }

    /** An attachment a tool produced during the current turn. */
    fun attach(a: Attachment) {
        synchronized(attached) { attached.add(a) }
    }

    /** A small centred line in the transcript. */
    fun note(text: String) {
        add("note", text)
    }

    fun toggleDeepResearch() {
        deepResearch.value = !deepResearch.value
    }

    /** Ends the chat: stops speech and polling, forgets the conversation and clears the screen. */
    fun end() {
        speaking?.cancel()
        polling?.cancel()
        JarvisVoice.stop()
        research.value = null
        synchronized(attached) { attached.clear() }
        dialog.gate.clear()
        dialog.convo.end()
        BrowseJobs.endSession(Graph.app)
        confirmStates.value = emptyMap()
        ui.value = JarvisUi()
    }
}
