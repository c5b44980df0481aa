package `fun`.harshit.core.suite

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import stubs.StubServer

class ApiTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun getsFromTheServerThenFromCacheWhenOffline() = runBlocking {
        val server = StubServer.start()
        val api = Api({ "t0k" }, tmp.root, server.baseUrl)
        val live = api.get("/actions/dashboard")
        assertFalse(api.lastWasStale)
        assertTrue("streak" in live.jsonObject)
        server.stop()

        val cached = api.get("/actions/dashboard")
        assertTrue(api.lastWasStale)
        assertEquals(live, cached)
    }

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
