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
}
