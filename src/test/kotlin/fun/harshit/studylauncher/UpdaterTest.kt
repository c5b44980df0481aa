package `fun`.harshit.studylauncher

import `fun`.harshit.core.suite.Server
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class UpdaterTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: StubServer
    private val http = OkHttpClient()

    @Before fun up() { server = StubServer.start(); Server.baseUrl = server.baseUrl }
    @After fun down() = server.stop()

    @Test
    fun aNewerReleaseIsOfferedAndDownloadsOnlyWhenItsDigestMatches() = runBlocking {
        val info = Updater(RuntimeEnvironment.getApplication(), http).check()!!
        assertEquals(306, info.versionCode)

        val apk = tmp.root.resolve("update/launcher.apk")
        downloadVerified(http, info.url, info.sha256, apk)
        assertTrue(apk.length() > 0)

        val bad = tmp.root.resolve("bad.apk")
        try {
            downloadVerified(http, info.url, "0".repeat(64), bad)
            fail("a wrong digest must not pass")
        } catch (e: Exception) {
            assertFalse(bad.exists())
        }
    }
}
