package `fun`.harshit.studylauncher.jarvis

import kotlinx.coroutines.runBlocking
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

        val spender = JarvisDialog(Brain(listOf(JarvisToolCall("upi_pay"))), runner, enabled = { true }, retrySleep = {})
        assertFalse(spender.handle("pay the milk bill").expectAnswer)

        var on = true
        val off = JarvisDialog(Brain(listOf(JarvisToolCall("sms_send"))), runner, enabled = { on }, retrySleep = {})
        on = false
        assertTrue(off.handle("text mom").stop)
        assertTrue(runner.ran.isEmpty())
    }
}
