package `fun`.harshit.studylauncher

import android.content.Context
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReplyValidatorTest {
    private val rules = MirrorRules.parse(Json.parseToJsonElement(
        """{"apps":[{"package":"com.whatsapp","mirror":true,"reply":true},{"package":"org.telegram","reply":false}],
           "denylist":["com.bank"]}"""))
    private val ids = RecentIds(RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE), "ids")
    private val limiter = ReplyLimiter()
    private val live = mapOf("k1" to "com.whatsapp", "k2" to "org.telegram", "k3" to "com.bank.app")

    private fun ctx(now: Long = 1_000_000L, local: MirrorLocal = MirrorLocal(master = true, kill = false)) =
        ReplyContext(local, rules, now, ids, limiter) { live[it] }

    private fun check(id: String, key: String, pkg: String, c: ReplyContext = ctx(), sentAt: Long = 0L) =
        ReplyValidator.check(ReplyRequest(id, key, pkg, "on my way"), c, sentAt)

    @Test
    fun aReplyPassesEveryGateOnceAndOnlyToItsOwnApp() {
        assertNull(check("r1", "k1", "com.whatsapp"))
        assertEquals("duplicate", check("r1", "k1", "com.whatsapp")?.detail)
        assertEquals("wrong_package", check("r2", "k2", "com.whatsapp")?.detail)
        assertEquals("gone", check("r3", "missing", "com.whatsapp")?.status)
    }

    @Test
    fun rulesAndSwitchesRefuseBeforeARateSlotIsSpent() {
        assertEquals("reply_off", check("a", "k2", "org.telegram")?.detail)
        assertEquals("blocked_package", check("b", "k3", "com.bank.app")?.detail)
        assertEquals("off", check("c", "k1", "com.whatsapp", ctx(local = MirrorLocal(false, false)))?.detail)
        assertEquals("stale", check("d", "k1", "com.whatsapp", sentAt = 1_000_000L - 300_001L)?.detail)
        // Ten replies a minute per app; the refusals above used none of them.
        repeat(10) { assertNull(check("ok$it", "k1", "com.whatsapp")) }
        assertEquals("rate_limit", check("e", "k1", "com.whatsapp")?.detail)
        assertNull(check("f", "k1", "com.whatsapp", ctx(now = 1_000_000L + 60_000L)))
    }
}
