package `fun`.harshit.studylauncher

import android.content.Context
import `fun`.harshit.core.suite.EventIngest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Mirrors notifications to the PC: each one [MirrorPolicy] lets through goes out as a
 * `notification.mirrored` event carrying the mirror stamp, on the same ingest as every other event.
 */
object NotifMirror {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Re-reads the rules from the server in the background. */
    fun syncSoon(force: Boolean = false) {
        scope.launch { NotifMirrorSync.sync(force) }
    }

    /** Called by [ShieldService] for every posted notification. */
    fun onPosted(r: NotifRecord, hasReplyAction: Boolean) {
        val p = NotifMirrorPrefs
        val d = MirrorPolicy.decide(p.rulesAny(), MirrorLocal(p.master, p.killLocal), r, hasReplyAction)
        if (!d.mirror) return
        val now = System.currentTimeMillis()
        val base = buildJsonObject {
            put("subject", r.appLabel)
            put("app", r.appLabel)
            put("package", r.pkg)
            r.title?.let { put("title", it.take(200)) }
            (r.bigText ?: r.text)?.let { put("text", it.take(1000)) }
        }
        EventIngest.emit("notification.mirrored", MirrorPolicy.mark(base, d, r.key, now), r.postTime,
            h("mirror", r.key, r.postTime))
        p.lastMirroredAt = now
    }

    /** Sends a test packet; false when mirroring is off, paused or the rules are not synced. */
    fun sendTest(ctx: Context): Boolean {
        val p = NotifMirrorPrefs
        if (!p.master || p.killLocal || p.rulesState != "ok") return false
        val now = System.currentTimeMillis()
        val base = buildJsonObject {
            put("subject", "Test")
            put("app", "Keel")
            put("package", ctx.packageName)
            put("title", "Test notification")
            put("text", "If you can read this on your PC, mirroring works.")
        }
        val d = MirrorDecision(mirror = true, replyable = false, reason = "test")
        EventIngest.emit("notification.mirrored", MirrorPolicy.mark(base, d, "test:$now", now), now, h("mirror-test", now))
        p.addAudit(AuditEntry(now, "test", ctx.packageName, "sent"))
        return true
    }
}
