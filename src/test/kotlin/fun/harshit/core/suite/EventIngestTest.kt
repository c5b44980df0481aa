package `fun`.harshit.core.suite

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The event queue as the App wires it at start: events wait while the server is away, the
 *  failure backs off, and once it is back every event arrives once, past its batch limit. */
@RunWith(RobolectricTestRunner::class)
class EventIngestTest {
    @Test
    fun queuedEventsWaitOutAnOutageThenReachTheServerOnce() = runBlocking {
        val gone = StubServer.start().also { it.stop() }
        Server.baseUrl = gone.baseUrl
        val before = EventIngest.stats()!!
        repeat(120) { i -> assertTrue(EventIngest.emit("test.tick", buildJsonObject { put("i", i) }, ts = 1_000L + i)) }
        // The same event again is a duplicate and is not queued.
        assertFalse(EventIngest.emit("test.tick", buildJsonObject { put("i", 0) }, ts = 1_000L))

        val failed = EventIngest.flush(force = true)!!
        assertTrue(failed.failed)
        assertEquals(before.retries + 1, EventIngest.stats()!!.retries)
        // Until the backoff ends an unforced flush sends nothing.
        assertTrue(EventIngest.flush()!!.skippedBackoff)
        assertTrue(EventIngest.stats()!!.queued >= 120)

        val server = StubServer.start()
        Server.baseUrl = server.baseUrl
        try {
            var left = -1
            repeat(20) { if (left != 0) left = EventIngest.flush(force = true)?.remaining ?: -1 }
            assertEquals(0, left)
            assertEquals(120, server.assistant.events.count { it.toString().contains("test.tick") })
            assertTrue(server.log.count { it == "POST /actions/events/ingest" } > 1)
        } finally {
            server.stop()
        }
    }
}
