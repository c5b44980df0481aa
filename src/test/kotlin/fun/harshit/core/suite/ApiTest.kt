package `fun`.harshit.core.suite

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import stubs.StubServer

class ApiTest {
    @Test
    fun noTokenIsAnAuthErrorBeforeAnyRequest() = runBlocking {
        val server = StubServer.start()
        try {
            Api({ null }, null, server.baseUrl).post("/actions/notes", null)
            fail("expected ApiException")
        } catch (e: ApiException) {
            assertEquals(401, e.code)
        } finally {
            server.stop()
        }
        assertTrue(server.log.isEmpty())
    }

    @Test
    fun anEventReplacedByItsDedupeKeyWhileItsBatchIsSentIsSentToo() = runBlocking {
        val outbox = Outbox(MemoryOutboxStore())
        outbox.enqueue("ev", "old", dedupeKey = "d")
        val sent = mutableListOf<String>()
        outbox.flush { items, _ ->
            sent += items.map { it.payload }
            // A newer event with the same dedupe key arrives while the batch is on its way.
            if (sent.size == 1) outbox.enqueue("ev", "new", dedupeKey = "d")
            SendResult.Ok
        }
        assertEquals(listOf("old", "new"), sent)
        assertEquals(0, outbox.pending.value)
    }
}
