package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.core.suite.ApiException
import java.io.IOException
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class JarvisDialogTest {
    /** Answers with the given tool calls on a fresh ask, and with a summary once tool results come back. */
    private class Brain(private val calls: List<JarvisToolCall>) : JarvisBrain {
        val asked = ArrayList<JarvisRequest>()
        override suspend fun ask(req: JarvisRequest): JarvisResult {
            asked += req
            return if (req.toolResults.isEmpty()) JarvisResult("On it.", calls) else JarvisResult("Done.")
        }
    }

    private class Runner : JarvisToolRunner {
        val ran = ArrayList<String>()
        override suspend fun run(call: JarvisToolCall): String { ran += call.tool; return "ok" }
    }

    @Test
    fun aRiskyStepWaitsForYesThenRunsAndTheBrainHearsTheResult() = runBlocking {
        val brain = Brain(listOf(JarvisToolCall("sms_send")))
        val runner = Runner()
        val dialog = JarvisDialog(brain, runner, enabled = { true }, retrySleep = {})

        val ask = dialog.handle("text mom that I am late")
        assertTrue(ask.expectAnswer)
        assertTrue(runner.ran.isEmpty())

        val done = dialog.handle("yes")
        assertEquals(listOf("sms_send"), runner.ran)
        assertTrue(brain.asked.last().toolResults.isNotEmpty())
        assertTrue(done.say, "Done." in done.say)
    }

    @Test
    fun noCancelsAndSpendingOrASwitchedOffAssistantNeverRuns() = runBlocking {
        val runner = Runner()
        val dialog = JarvisDialog(Brain(listOf(JarvisToolCall("sms_send"))), runner, enabled = { true }, retrySleep = {})
        dialog.handle("text mom that I am late")
        assertEquals("Okay, cancelled.", dialog.handle("no").say)
        // A refusal with an apostrophe cancels too, though it holds "do it".
        val refused = JarvisDialog(Brain(listOf(JarvisToolCall("sms_send"))), runner, enabled = { true }, retrySleep = {})
        refused.handle("text mom that I am late")
        assertEquals("Okay, cancelled.", refused.handle("don't do it").say)

        val spender = JarvisDialog(Brain(listOf(JarvisToolCall("upi_pay"))), runner, enabled = { true }, retrySleep = {})
        assertFalse(spender.handle("pay the milk bill").expectAnswer)

        var on = true
        val off = JarvisDialog(Brain(listOf(JarvisToolCall("sms_send"))), runner, enabled = { on }, retrySleep = {})
        on = false
        assertTrue(off.handle("text mom").stop)
        assertTrue(runner.ran.isEmpty())
    }

    @Test
    fun aConfirmCardAnsweredByVoiceIsRecordedOnceAfterTheUsersYes() = runBlocking {
        val card = Attachment("confirm", "Send the report", id = "c1")
        val brain = object : JarvisBrain {
            override suspend fun ask(req: JarvisRequest) = JarvisResult("Shall I send it?", attachments = listOf(card))
        }
        val actions = object : ActionApi {
            override suspend fun connectLink(): String? = null
            override suspend fun decide(id: String, approved: Boolean) = ActionResponse(200, null)
        }
        val dialog = JarvisDialog(brain, Runner(), enabled = { true }, actions = actions, retrySleep = {})
        dialog.handle("send the weekly report")
        dialog.handle("yes")
        assertEquals(listOf("user", "assistant", "user", "assistant"), dialog.convo.history().map { it.role })
        assertEquals("yes", dialog.convo.history()[2].text)
    }

    @Test
    fun aFailedAskIsRetriedOnlyWhenTryingAgainCanHelp() = runBlocking {
        fun failing(e: Exception) = object : JarvisBrain {
            var asks = 0
            override suspend fun ask(req: JarvisRequest): JarvisResult { asks++; throw e }
        }
        val waits = ArrayList<Long>()
        val busy = failing(ApiException("Server error 503", 503))
        val r = JarvisDialog(busy, Runner(), enabled = { true }, retrySleep = { waits += it }).handle("what is a segment tree")
        assertEquals(3, busy.asks)
        assertEquals(listOf(1000L, 2000L), waits)
        assertTrue(r.say, r.say.startsWith("The server is busy right now (503)"))
        assertEquals("what is a segment tree", r.failedText)

        waits.clear()
        val refused = failing(ApiException("Bad token", 401))
        val no = JarvisDialog(refused, Runner(), enabled = { true }, retrySleep = { waits += it }).handle("what is a segment tree")
        assertEquals(1, refused.asks)
        assertTrue(waits.isEmpty())
        assertEquals("That didn't work: Bad token.", no.say)

        val offline = JarvisDialog(failing(IOException("no route")), Runner(), enabled = { true }, retrySleep = {}).handle("what is a segment tree")
        assertEquals(JarvisDialog.OFFLINE, offline.say)
        // The server's client reports a call that got no answer as an ApiException without a code: offline too, retried.
        val gone = failing(ApiException("Failed to connect to /127.0.0.1:8080"))
        val unreachable = JarvisDialog(gone, Runner(), enabled = { true }, retrySleep = {}).handle("what is a segment tree")
        assertEquals(3, gone.asks)
        assertEquals(JarvisDialog.OFFLINE, unreachable.say)
    }

    @Test
    fun thePhoneAnswersTimersAlarmsAndAppLaunchesWithoutTheBrain() {
        val now = ZonedDateTime.of(2026, 1, 5, 14, 0, 0, 0, ZoneOffset.UTC)
        fun tool(text: String) = (CommandRouter.route(text, now) as? Route.Tool)?.call
        fun arg(text: String, k: String) = (tool(text)?.args?.get(k) as? JsonPrimitive)?.content

        assertEquals("90", arg("set a timer for 90 seconds", "seconds"))
        assertEquals("300", arg("Set a 5 minute timer please", "seconds"))
        assertEquals("7200", arg("timer for two hours", "seconds"))
        assertEquals(Route.Brain, CommandRouter.route("set a timer for 0 seconds", now))
        // A bare hour takes whichever twin comes first: at 2 pm, 7 means 7 pm.
        assertEquals("19", arg("wake me at 7", "hour"))
        assertEquals("7", arg("set an alarm for 7 am", "hour"))
        assertEquals("0", arg("set alarm at 12 am", "hour"))
        assertEquals(Route.Brain, CommandRouter.route("set alarm at 7:75", now))
        assertEquals(Route.Say("It's 2:00 PM."), CommandRouter.route("Hey Keel, what time is it?", now))
        assertEquals("google play store", arg("open the Google Play Store app", "label"))
        assertEquals(Route.Brain, CommandRouter.route("open the thing I used yesterday for notes", now))
        assertEquals(Route.Stop, CommandRouter.route("never mind", now))
        assertEquals(Route.Bye, CommandRouter.route("That's all", now))
    }

    @Test
    fun aResearchJobEndsWhenDoneFailedOrOutOfTouch() = runBlocking {
        class Api(vararg val answers: () -> JobStatus?) : JobApi {
            var n = 0
            override suspend fun status(jobId: String): JobStatus? = answers[minOf(n++, answers.size - 1)]()
        }
        var t = 0L
        val ticks = ArrayList<String?>()
        val sleeps = ArrayList<Long>()
        suspend fun poll(api: JobApi) = JobPoller.poll(api, "j1", 0L, { t }, { sleeps += it; t += it }, { _, p -> ticks += p })

        val done = poll(Api({ JobStatus("running", "reading", null, null) }, { JobStatus("Completed", null, JarvisResult("All read."), null) }))
        assertEquals(JobPoller.Result.Done(JarvisResult("All read.")), done)
        assertEquals(listOf<String?>("reading"), ticks)
        assertEquals(listOf(500L), sleeps) // a zero interval is raised to the floor

        assertEquals(JobPoller.Result.Failed("quota"), poll(Api({ JobStatus("error", null, null, "quota") })))
        val lost = poll(Api({ throw IOException("reset") }))
        assertEquals(JobPoller.Result.Failed("I lost contact with the server while it was working."), lost)
        t = 0L
        val slow = poll(Api({ t += JobPoller.MAX_MS; JobStatus("running", null, null, null) }))
        assertEquals(JobPoller.Result.Failed("That took too long, so I stopped waiting."), slow)
    }

    @Test
    fun theBrowserAgentsJobListIsReadInEachShapeTheServerSends() {
        fun parse(json: String) = BrowseWire.jobs(kotlinx.serialization.json.Json.parseToJsonElement(json))
        // An approval wait: the id inside "awaiting" wins, the link attachment gives the page.
        val waiting = parse("""{"jobs":[{"id":"b1","site":"shop.example","status":"needs_human","approvalId":"top",
            "awaiting":{"type":"approval","approvalId":"ap1","summary":"Pay","expiresAt":1700000000000,
            "attachments":[{"type":"image","url":"x.png"},{"type":"link","url":"https://shop.example/pay"}]}},{"status":"running"}]}""")
        assertEquals(listOf(BrowseJob("b1", "shop.example", "needs_human", "approval", "Pay", "", "https://shop.example/pay", "ap1", 1700000000000L)), waiting)
        // needs_human without a type asks for a person; a result object gives its summary; a bare array or one job is read too.
        assertEquals("human", parse("""[{"id":"b2","status":"needs_human"}]""").single().awaitingType)
        assertEquals("Booked.", parse("""{"id":"b3","status":"done","result":{"summary":" ","text":"Booked."}}""").single().result)
        assertTrue(parse("""{"id":" ","status":"done"}""").isEmpty())
    }

    @Test
    fun aBrowserApprovalIsRaisedOnceAndOnlyALiveCardIsAllowed() {
        var now = 1_000_000L
        val tracker = BrowseTracker { now }
        fun job(id: String, status: String = "running", type: String? = null, approval: String? = null) =
            BrowseJob(id, "shop.example", status, awaitingType = type, approvalId = approval)

        // Jobs already over when watching starts stay silent; a waiting one raises its card once.
        val first = tracker.onPoll(listOf(job("old", "done"), job("b1", type = "approval", approval = "a1")))
        assertEquals(listOf(BrowseEffect.Awaiting(job("b1", type = "approval", approval = "a1"), BrowseKind.Approval, now + BrowseTracker.APPROVAL_TTL_MS)), first)
        assertTrue(tracker.onPoll(listOf(job("b1", type = "approval", approval = "a1"))).isEmpty())
        assertEquals(1, tracker.onPoll(listOf(job("b1", type = "approval", approval = "a2"))).size)
        assertEquals(listOf("Cleared", "Finished"), tracker.onPoll(listOf(job("b1", "done"))).map { it.javaClass.simpleName })

        // The approval tapped must be the live one, unexpired, on an unlocked phone.
        assertEquals(AllowDecision.Stale, BrowseGate.allow(false, now, now + 10, "a2", "a1"))
        assertEquals(AllowDecision.Expired, BrowseGate.allow(false, now + 11, now + 10, "a2", "a2"))
        assertEquals(AllowDecision.NeedUnlock, BrowseGate.allow(true, now, now + 10, "a2", "a2"))
        assertEquals(AllowDecision.Proceed, BrowseGate.allow(false, now, now + 10, "a2", "a2"))
        now += BrowseTracker.APPROVAL_TTL_MS + 1
        val t2 = BrowseTracker { now }
        t2.onPoll(listOf(job("b2", type = "approval", approval = "x")))
        now += BrowseTracker.APPROVAL_TTL_MS + 1
        assertEquals(listOf("b2"), t2.expire())
        assertTrue(t2.expire().isEmpty())
    }

    @Test
    fun theSafetyLevelFollowsTheTrustTierButSpendingIsAlwaysBlocked() {
        fun level(tool: String, trust: Trust, sensitivity: String? = null) = Safety.classify(tool, true, emptySet(), sensitivity, trust).level
        // Standard: outward and listed tools ask, reads run, spending never runs (paper trading spends nothing).
        assertEquals(Level.CONFIRM, level("share_text", Trust.STANDARD))
        assertEquals(Level.CONFIRM, level("x.lock_app", Trust.STANDARD))
        assertEquals(Level.READ, level("resend_code", Trust.STANDARD))
        assertEquals(Level.BLOCKED, level("upi_pay", Trust.OPEN))
        assertEquals(Level.READ, level("paper_buy", Trust.STANDARD))
        // Open skips the question, except for the vault.
        assertEquals(Level.READ, level("share_text", Trust.OPEN))
        assertEquals(Level.CONFIRM, level("vault_get", Trust.OPEN))
        // Strict asks before a change: a declared write, or an undeclared name that looks like one.
        assertEquals(Level.CONFIRM, level("keelgym.gym_log_set", Trust.STRICT, "write"))
        assertEquals(Level.CONFIRM, level("timer_start", Trust.STRICT))
        assertEquals(Level.READ, level("timer_start", Trust.STRICT, "read"))
        // Switched off, nothing runs.
        assertEquals(Level.BLOCKED, Safety.classify("list_todos", enabled = false, trust = Trust.OPEN).level)
    }

    @Test
    fun theFilesToolsStayInsideTheirFolderAndLeaveSecretsAlone() {
        val root = java.nio.file.Files.createTempDirectory("storage").toFile()
        fun put(path: String, text: String) = java.io.File(root, path).apply { parentFile.mkdirs(); writeText(text) }
        put("Notes/a.md", "x".repeat(2048)); put("Notes/b.md", "x".repeat(2048)); put("Notes/.draft", "hidden")
        put("Vault/pin.txt", "1234"); put("Keys/server.pem", "-----"); put("Keel/own.txt", "mine")
        val files = KeelFiles(root, deny = listOf(java.io.File(root, "Keel")))
        fun run(tool: String, vararg args: Pair<String, String>) = files.run(tool, args.toMap())!!

        assertEquals("That location is outside the folder I was given.", run("files_read_text", "path" to "../../etc/hostname"))
        assertEquals("That location holds Keel's own private data.", run("files_read_text", "path" to "Keel/own.txt"))
        assertTrue(run("files_read_text", "path" to "Vault/pin.txt").startsWith("That folder looks private"))
        assertTrue(run("files_read_text", "path" to "Keys/server.pem").startsWith("That file looks like a secret"))
        // Hidden entries are not listed; reads are cut where asked; copies are found by content.
        assertTrue(run("files_list", "path" to "Notes").startsWith("Notes: 2 items\na.md (2 KB, "))
        assertEquals("xxx\n...(cut at 3 characters of 2 KB)", run("files_read_text", "path" to "Notes/a.md", "maxChars" to "3"))
        assertTrue(run("files_find_duplicates").startsWith("1 sets of duplicates, about 2 KB wasted:\n2 KB x2: Notes/a.md | Notes/b.md"))
        assertTrue(run("files_search", "ext" to "md").startsWith("2 files:"))
        assertEquals(null, files.run("files_delete", mapOf("path" to "Notes/a.md")))
        assertTrue(java.io.File(root, "Notes/a.md").exists())
    }
}
