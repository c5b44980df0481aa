package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.jarvis.ConfirmationGate.Answer
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The Jarvis dialog. ONE [handle] entry serves the mic button and the typed bar alike. Each turn runs in a fixed
 * order:
 *
 *   switched-off gate -> pending confirmation -> router -> local model -> brain (async by policy) -> reply.
 *
 * Whether a tool call needs confirmation comes from the phone's own [Safety] verdict on the tool name, never from
 * the model. The first step that needs confirmation pauses the plan and holds the REST of it, so a "yes" runs the
 * step the user was asked about and then the remaining steps.
 */
class JarvisDialog(
    private val brain: JarvisBrain,
    private val runner: JarvisToolRunner,
    /** Whether Jarvis is switched on. Read on every turn so the toggle takes effect at once. */
    private val enabled: () -> Boolean,
    /** Clock used for routing and timestamps. */
    private val clock: () -> ZonedDateTime = { ZonedDateTime.now() },
    /** On-device shortcut tried before the brain. Defaults to nothing. */
    private val local: (String) -> JarvisResult? = { null },
    /** On-device snapshot sent with every brain ask. */
    private val context: suspend () -> Map<String, String> = { emptyMap() },
    /** Tool list sent with every brain ask. */
    private val tools: suspend () -> List<ToolSpec> = { emptyList() },
    /** Plain-English wording for a confirmation question. */
    private val describe: (JarvisToolCall) -> String = { "run ${it.tool.replace('_', ' ')}" },
    private val extraConfirm: Set<String> = emptySet(),
    private val sensitivity: (String) -> String? = { null },
    private val today: () -> ProblemRef? = { null },
    val gate: ConfirmationGate = ConfirmationGate(),
    private val maxSteps: Int = 8,
    /** The preferred reply language. */
    private val langPref: () -> String = { "auto" },
    /** Decides server-side confirmations; null when there is no such service. */
    private val actions: ActionApi? = null,
    /** The trust tier passed to [Safety]. */
    private val trust: () -> Trust = { Trust.STANDARD },
    /** Whether the phone is unlocked; an approval needs it. */
    private val unlocked: () -> Boolean = { true },
    /** Manual async mode, passed to [AskPolicy]. */
    private val asyncManual: () -> Boolean = { false },
    /** How a transient-failure retry waits, given the pause in milliseconds. */
    private val retrySleep: suspend (Long) -> Unit = { delay(it) },
    /** The longest a SYNC ask may hold the line before it is resent as an async job. */
    private val syncLimitMs: Long = 12_000L,
    /** Optional one-line-per-round logger. */
    private val onAsk: (String) -> Unit = {},
) {
    /** The open conversation. */
    val convo = Conversation(::nowMs)

    /** Confirmations asked for by the brain that still wait for an answer. */
    val confirms = PendingConfirms(::nowMs)

    /** Set when a result asks for async, so the next brain ask can go async; cleared when a job is returned. */
    private var asyncHint = false

    /** The language heard in the CURRENT turn and the session's language, both set at the top of [handle] and
     *  read by [request]. */
    private var heardLang: String? = null
    var sessionLang: String? = null
        private set

    /** The turn in flight, kept while waiting on a spoken answer so the confirmed step can resume it. */
    private var run: Run? = null

    /** Folds a brain result into the run: confirm cards, async hint, reply, attachments, follow-up and the last
     *  problem. */
    private fun absorb(st: Run, result: JarvisResult) {
        // Confirm attachments join the queue of confirmations waiting for a yes or no.
        for (att in result.attachments.filter { it.type == "confirm" }) confirms.add(att)
        if (result.useAsync) asyncHint = true
        if (result.reply.isNotBlank()) st.said.add(result.reply.trim())
        st.atts.addAll(result.attachments)
        // A follow-up question keeps the mic open for the answer.
        result.followUp?.let { st.followUp = it }
        // A result that names a problem becomes the anchor; one that names none keeps the last.
        convo.setLastProblem(result.lastProblem)
    }

    /** Ask the brain.
     *
     *  * A request already marked async is asked directly.
     *  * A sync ask that outruns [syncLimitMs] is resent as an async job.
     *  * Failures that [AskErrors] calls retryable are retried up to twice, waiting 1 s, then 2 s.
     *
     *  Returns the result or a classified [AskError], never both. Cancellation is rethrown. */
    private suspend fun askBrain(req0: JarvisRequest, st: Run): Pair<JarvisResult?, AskError?> {
        var req = req0
        var attempt = 0
        val t0 = nowMs()
        while (true) {
            try {
                // withTimeoutOrNull returns null when the sync limit passes, and that null leads
                // to the async resend below.
                val r = if (req.async) brain.ask(req)
                else withTimeoutOrNull(syncLimitMs) { brain.ask(req) }
                if (r == null) {
                    onAsk("sync ask over ${syncLimitMs / 1000}s, resending as async")
                    req = req.copy(async = true)
                    // The resend is still inside the try, so a failure here is classified and
                    // retried like any other.
                    val r2 = brain.ask(req)
                    onAsk("ok ${if (req.async) "async" else "sync"} ${nowMs() - t0} ms${r2.jobId?.let { " job=$it" } ?: ""}")
                    return Pair(r2, null)
                }
                onAsk("ok ${if (req.async) "async" else "sync"} ${nowMs() - t0} ms${r.jobId?.let { " job=$it" } ?: ""}")
                return Pair(r, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val err = AskErrors.classify(e)
                onAsk("error ${AskErrors.label(err)} after ${nowMs() - t0} ms (attempt ${attempt + 1}, ${if (req.async) "async" else "sync"}): ${e.message?.take(120)}")
                // Once the request is async, a later Timeout goes through the normal retry check
                // instead of looping here.
                if (err is AskError.Timeout && !req.async) {
                    // A sync timeout is re-asked as an async job; this does not count as a retry.
                    req = req.copy(async = true); continue
                }
                // At most three tries for a retryable error: attempts 0 and 1 wait, and attempt 2
                // returns the error.
                if (!AskErrors.retryable(err) || attempt >= 2) return Pair(null, err)
                // attempt 0 waits 1000 ms and attempt 1 waits 2000 ms.
                retrySleep(1000L shl attempt) // 2^attempt seconds.
                attempt++
            }
        }
    }

    /** Execute [first] in order and any follow-up steps the brain asks for.
     *
     *   1. A blocked step is refused. The first step that needs confirmation, unless it is [confirmed], is
     *      proposed and pauses the loop, holding the REST of the plan.
     *   2. On a re-ask run, the brain is asked again with ALL results so far; new steps run the same way, up to
     *      [maxSteps] rounds. */
    private suspend fun drive(st: Run, first: List<JarvisToolCall>, confirmed: JarvisToolCall?): Reply {
        var run = st
        var list: List<JarvisToolCall> = first
        var confirmedCall: JarvisToolCall? = confirmed
        while (true) {
            val step = list
            for ((i, call) in step.withIndex()) {
                val verdict = Safety.classify(call.tool, enabled(), extraConfirm, sensitivity(call.tool), trust())
                if (verdict.level == Level.BLOCKED) {
                    // A refusal is recorded as a result so that a re-ask shows the brain that the
                    // step did not run.
                    run.results.add(ToolResult(call.tool, "refused: ${verdict.why}"))
                    run.said.add(verdict.why)
                    continue
                }
                // The identity check lets only the exact call instance the user approved skip
                // confirmation; an equal but separate call is still asked about.
                if (verdict.level == Level.CONFIRM && call !== confirmedCall) {
                    // Propose and stop; the remaining steps wait for the answer.
                    val ask = "Shall I ${describe(call)}? Say yes or no."
                    // Only the rest of the current step list is held. On a re-ask run, later brain
                    // rounds start again after the resume, because the held run keeps its reask
                    // flag.
                    gate.propose(call, step.drop(i + 1), ask, nowMs())
                    // Keeping the run lets a "yes" go on with the same said lines, results and
                    // attachments.
                    this.run = run
                    return Reply(say = (run.said + ask).joinToString(" "), expectAnswer = true, attachments = run.atts.toList())
                }
                // The approval covers one run of that call, so it is dropped once the call has
                // passed.
                confirmedCall = if (call === confirmedCall) null else confirmedCall
                convo.noteTool(call)
                val result = try {
                    runner.run(call)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    "That failed: ${e.message ?: "unknown error"}."
                }
                run.results.add(ToolResult(call.tool, result))
                // On a direct run, say the tool's result unless it repeats the last line.
                if (!run.reask && result.isNotBlank() && result != run.said.lastOrNull()) run.said.add(result.trim())
            }
            // A direct run makes a single pass with no brain re-ask. An empty step list gives the
            // brain nothing new to see.
            if (!run.reask || step.isEmpty()) break
            // steps counts re-asks. With maxSteps 8, the loop stops at the eighth, so at most 7
            // re-asks are made.
            run.steps++
            if (run.steps >= maxSteps) { run.said.add("I stopped after $maxSteps steps."); break }
            val k = askBrain(request(run.text, run), run)
            val k2 = k.first
            // A failed re-ask ends the loop, but whatever was already said is still spoken before
            // the error message.
            if (k2 == null) { run.said.add(AskErrors.message(k.second!!)); break }
            absorb(run, k2)
            list = k2.toolCalls
            if (list.isEmpty()) break
        }
        // The held run is cleared only when the plan finishes. A paused plan returns earlier and
        // keeps it.
        this.run = null
        // A re-ask run that said nothing falls back to the last tool result.
        if (run.reask && run.said.isEmpty() && run.results.isNotEmpty()) {
            run.said.add(run.results.last().result.take(300))
        }
        val said = run.said.joinToString(" ").ifBlank { "Done." }
        return Reply(
            say = SpokenText.forSpeech(said, 400, run.atts.isNotEmpty()),
            followUp = run.followUp ?: true,
            display = said.take(6000),
            attachments = run.atts.toList(),
            missingAttachment = AttachmentRender.missing(said, run.atts),
        )
    }

    /** A failed brain round as a [Reply], carrying the text that was asked. */
    private fun failure(e: AskError, text: String): Reply =
        Reply(AskErrors.message(e), failedText = text)

    /** One turn after language handling: confirmations first, then the router. */
    private suspend fun handleInner(text: String): Reply {
        if (!enabled()) {
            // Switched off: forget any pending confirmation and end the open conversation.
            gate.clear(); run = null; convo.end()
            return Reply("Keel is switched off.", stop = true, followUp = false)
        }
        // With no spoken confirmation pending, a yes or no answers the latest confirm card.
        if (gate.pending == null) {
            confirms.latest()?.let { att ->
                ConfirmVoice.parse(text)?.let { return decideConfirm(att.id!!, it, record = false) }
            }
        }

        // A spoken answer to the confirmation question resolves the existing hold.
        gate.pending?.let { pending ->
            when (gate.answer(text, nowMs())) {
                Answer.YES -> {
                    gate.clear()
                    // Without a held run, the step resumes in a fresh direct run with no brain
                    // re-ask.
                    val r = run ?: Run(text, reask = false)
                    return drive(r, listOfNotNull(pending.call) + pending.rest, confirmed = pending.call)
                }
                Answer.NO -> { gate.clear(); run = null; return Reply("Okay, cancelled.") }
                Answer.UNCLEAR -> {
                    // Re-ask, repeating the question.
                    val again = "Sorry, was that a yes or a no? ${pending.prompt}"
                    // The gate is not cleared here, so the next turn is checked as an answer
                    // again.
                    return Reply(again, expectAnswer = true)
                }
                // NONE drops the held run without clearing the gate, and the text goes on to the
                // router as a new command.
                Answer.NONE -> run = null
            }
        }

        return when (val route = CommandRouter.route(text, clock())) {
            // Stop replies carry no text, and handle leaves them out of the history.
            Route.Stop -> { convo.end(); Reply("", stop = true, followUp = false) } // silent: ends the thread quietly
            Route.Bye -> { convo.end(); Reply("Goodbye.", stop = true, followUp = false) }
            is Route.Say -> Reply(route.text)
            is Route.Tool -> drive(Run(text, reask = false), listOf(route.call), confirmed = null)
            Route.Brain -> localOrBrain(text)
        }
    }

    /** Tries the on-device [local] tier first; only a miss goes to the brain. */
    private suspend fun localOrBrain(text: String): Reply {
        val immediate = Run(text, reask = false)
        local(text)?.let { local ->
            if (local.reply.isNotBlank()) immediate.said.add(local.reply)
            // A local hit runs as a direct run: its tool calls run once and the brain is never
            // asked.
            return drive(immediate, local.toolCalls, confirmed = null)
        }
        val st = Run(text, reask = true)
        st.async = AskPolicy.shouldAsync(text, asyncHint, asyncManual())
        val k = askBrain(request(text, st), st)
        val r = k.first
        val err = k.second
        if (r == null) return failure(err!!, text)
        // request reads st.async, so resetting it keeps the re-asks made by drive sync.
        st.async = false // later re-asks in this run go sync
        // An async job: return it so the caller polls for the result.
        r.jobId?.let { jobId ->
            asyncHint = false
            // When the brain gives no poll interval, polling happens every 3000 ms.
            return Reply(AskPolicy.oneMoment(text), asyncJob = AsyncJob(jobId, r.pollEveryMs ?: 3000L, text))
        }
        if (r.reply.isBlank() && r.toolCalls.isEmpty() && r.attachments.isEmpty()) {
            return Reply("I didn't get an answer. Try again in a moment.")
        }
        absorb(st, r)
        return drive(st, r.toolCalls, confirmed = null)
    }

    private fun nowMs(): Long = clock().toInstant().toEpochMilli()

    private suspend fun request(text: String, st: Run): JarvisRequest = JarvisRequest(
        text = convo.resolve(text, today()),
        context = context(),
        tools = tools(),
        history = convo.history(),
        today = today(), lastProblem = convo.lastProblem,
        // The results this run already has, capped at the last 16.
        toolResults = st.results.takeLast(16),
        // The language to reply in.
        lang = Lang.forAsk(langPref(), heardLang, sessionLang),
        async = st.async,
    )

    /** Approves or declines a pending server-side confirmation by its id. [record] false leaves the
     *  history to [handle]. */
    suspend fun decideConfirm(id: String, approved: Boolean, record: Boolean = true): Reply {
        val pending = confirms.pending()
        // An id that is no longer pending is reported as expired and removed from the queue
        // anyway.
        if (pending.none { it.id == id }) {
            confirms.remove(id)
            return Reply(ConfirmOutcomes.say(ConfirmOutcome.Expired), confirmOutcome = ConfirmOutcome.Expired)
        }

        // Only an approval needs an unlocked phone. A decline goes through while locked.
        if (approved && !unlocked()) {
            val lock = "Unlock your phone first, then say yes."
            return Reply(lock)
        }
        val act = actions
        val resp: ActionResponse? = if (act == null) {
            val unavailable = "I can't reach the confirmation service."
            return Reply(unavailable)
        } else {
            // A network or service failure becomes null, and null is reported as Failed below.
            try { act.decide(id, approved) } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
        }
        val out = if (resp == null) {
            ConfirmOutcome.Failed("no connection to the server")
        } else {
            ConfirmOutcomes.map(approved, resp)
        }
        // A NeedsReconnect outcome keeps the card so it can be decided again after reconnecting.
        if (out != ConfirmOutcome.NeedsReconnect) confirms.remove(id)
        val speech = ConfirmOutcomes.say(out)
        if (approved && out is ConfirmOutcome.Executed) {
        }
        if (record) convo.add("assistant", speech)
        // The full text adds the executed action's result when it says more than the summary.
        val display = when (out) {
            is ConfirmOutcome.Executed -> out.result?.takeIf { it.isNotBlank() && it != out.summary }?.let { "$speech $it" } ?: speech
            else -> speech
        }
        // The spoken text is only the summary. The display also carries the executed result when
        // it adds something.
        return Reply(speech, display = display, confirmOutcome = out)
    }

    /** Finishes a fetched async result through the same path a sync turn takes and records the reply. */
    suspend fun finishAsync(text: String, result: JarvisResult): Reply {
        val st = Run(text, reask = true)
        absorb(st, result)
        val reply = drive(st, result.toolCalls, confirmed = null)
        // Only the assistant side is recorded here, because the user's text was handled on the
        // turn that started the job.
        if (reply.display.isNotBlank()) convo.add("assistant", reply.display)
        return reply
    }

    /** The single public entry. Records the turn's language, handles the turn and updates history. */
    suspend fun handle(text: String, lang: String? = null): Reply {
        val say = lang ?: Lang.detect(text)
        heardLang = say
        // The session language follows whatever was heard most recently. heardLang covers this
        // turn only, and both go into Lang.forAsk.
        sessionLang = say
        // A Hindi shortcut is used in its canonical form; a bare yes or no only while a confirmation is pending.
        val normalised = HindiFast.canonical(text).takeIf { it != null && !((it == "yes" || it == "no") && gate.pending == null) } ?: text
        val reply = handleInner(normalised)
        // Stop replies and blank displays leave the history untouched, so a silent stop records
        // nothing.
        if (!reply.stop && reply.display.isNotBlank()) {
            convo.add("user", text)
            convo.add("assistant", reply.display)
        }
        return reply
    }

    /** A yes/no tap on the pending confirmation. */
    suspend fun tap(yes: Boolean): Reply {
        // An empty gate answers at once, with no run touched.
        val pending = gate.pending ?: return Reply("Nothing is waiting for an answer.")
        return when (gate.tap(yes, nowMs())) {
            Answer.YES -> {
                gate.clear()
                val st = run ?: Run("", reask = false)
                drive(st, listOfNotNull(pending.call) + pending.rest, confirmed = pending.call)
            }
            // On expiry the held run is dropped, but the gate is left as it is.
            Answer.NONE -> { run = null; Reply("That question expired. Ask me again.") }
            else -> { gate.clear(); run = null; Reply("Okay, cancelled.") }
        }
    }

    companion object {
        /** What to say when the brain is offline. */
        const val OFFLINE = "My brain is offline. I can still do the time, alarms, timers and opening apps."
    }

    // Per-turn state for drive. It is kept in run while a confirmation is pending so a yes can
    // resume the turn.
    class Run(val text: String, val reask: Boolean) {
        val results: MutableList<ToolResult> = mutableListOf()
        val said: MutableList<String> = mutableListOf()
        val atts: MutableList<Attachment> = mutableListOf()
        var followUp: Boolean? = null
        var steps: Int = 0
        var async: Boolean = false // stamped onto every request for this turn; reset once a request answers
    }
}
