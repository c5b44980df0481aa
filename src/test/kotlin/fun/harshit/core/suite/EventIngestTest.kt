package `fun`.harshit.core.suite

import android.app.Application
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventIngestTest {
    @Test
    fun queuedEventsReachTheServerOnceEvenPastItsBatchLimit() = runBlocking {
        val server = StubServer.start()
        try {
            EventIngest.init(RuntimeEnvironment.getApplication(), server.baseUrl, "launcher", { "dev1" }, { "t0k" })
            repeat(120) { i -> assertTrue(EventIngest.emit("test.tick", buildJsonObject { put("i", i) }, ts = 1_000L + i)) }
            // The same event again is a duplicate and is not queued.
            assertFalse(EventIngest.emit("test.tick", buildJsonObject { put("i", 0) }, ts = 1_000L))

            var left = -1
            repeat(20) { if (left != 0) left = EventIngest.flush(force = true)?.remaining ?: -1 }
            assertEquals(0, left)
            assertEquals(120, server.assistant.events.size)
            assertTrue(server.log.count { it == "POST /actions/events/ingest" } > 1)
        } finally {
            server.stop()
        }
    }
}
