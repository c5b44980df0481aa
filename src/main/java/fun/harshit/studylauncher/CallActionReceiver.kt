/*
 * Screens a call-action broadcast and forwards the action to another package. onReceive drops
 * blank call ids and repeated request ids. It refuses when settings, kill switches, the CallMatch
 * verdict or the shared limiter say so. Otherwise it sends an ordered broadcast whose result code
 * CallAlertPolicy maps to a status. Every path ends the goAsync result once, either directly or
 * through finish, which audits the status and reports it to the server.
 */
package `fun`.harshit.studylauncher

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch
import kotlinx.serialization.json.put

class CallActionReceiver : BroadcastReceiver() {

    /**
     * Makes at most two attempts two seconds apart. Any code from 200 to 499 ends it, while a 5xx,
     * a null response or an exception triggers the retry.
     */
    private suspend fun postResult(callId: String, status: String, detail: String?) {
        val body = kotlinx.serialization.json.buildJsonObject {
            put("call_id", callId)
            put("status", status)
            detail?.let { put("detail", it) }
        }
        repeat(2) { attempt ->
            val r = runCatching { Graph.api.postRaw("/actions/phone/call-action/result", body) }.getOrNull()
            val code = r?.first
            if (code != null && code in 200..499) return
            if (attempt == 0) kotlinx.coroutines.delay(2000)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION) return
        val callId = (intent.getStringExtra("call_id").orEmpty()).take(100)
        val action = intent.getStringExtra("action")
        val rid = intent.getStringExtra("request_id").orEmpty()
        val app = context.applicationContext
        // The broadcast stays pending until pending.finish, so the receiver can wait for the reply
        // and the server post.
        val pending = goAsync()
        // Records the outcome locally, reports it to the server, then finishes the pending broadcast.
        fun finish(status: String, detail: String?) {
            val e = AuditEntry(System.currentTimeMillis(), "call", "", status, detail.orEmpty())
            NotifMirrorPrefs.addAudit(e); NotifMirrorPrefs.setLastCallStatus(status)
            // Failures and the 15-second timeout are swallowed, and finally ensures the pending
            // result ends.
            NotifMirror.scope.launch { try { kotlinx.coroutines.withTimeout(15_000) { postResult(callId, status, detail) } } catch (e: Exception) { } finally { pending.finish() } }
        }
        try {
            if (callId.isBlank()) { pending.finish(); return }
            // A blank request id skips deduplication, and a repeated one is dropped without any
            // report.
            if (!rid.isBlank() && !CallAlertState.newRequest(rid)) { pending.finish(); return }
            // Re-check live state at receive time.
            val active = NotifMirrorPrefs.activeRules()
            if (active == null || !NotifMirrorPrefs.callAlerts || !active.calls) { finish("refused", "calls_off"); return }
            if (NotifMirrorPrefs.killLocal || active.kill) { finish("refused", "kill"); return }
            // A non-null verdict blocks the action; without a status it is dropped silently.
            CallMatch.check(callId, action, CallAlertState.ringing(), CallAlertState.ever())?.let { blocked ->
                if (blocked.status != null) finish(blocked.status, blocked.detail) else pending.finish()
                return
            }
            if (!limiter.tryAcquire("call", System.currentTimeMillis())) { finish("refused", "rate_limit"); return }
            // Sent only to that package and only to holders of the permission. The result code
            // starts as RESULT_CANCELED, which statusFor maps to an error unless a receiver sets
            // another code.
            app.sendOrderedBroadcast(
                Intent("fun.harshit.keelphone.CALL_EXEC")
                    .setPackage("fun.harshit.keelphone")
                    .putExtra("call_id", callId)
                    .putExtra("action", action),
                "fun.harshit.permission.SHARE_TOKEN",
                object : BroadcastReceiver() {
                    override fun onReceive(c: Context, i: Intent) {
                        // resultCode comes from the ordered chain; for example, 1 gives done, and
                        // 2 gives gone with not_ringing.
                        val (status, detail) = CallAlertPolicy.statusFor(resultCode)
                        finish(status, detail)
                    }
                },
                null, Activity.RESULT_CANCELED, null, null,
            )
        } catch (e: Exception) {
            finish("error", e.javaClass.simpleName)
        }
    }

    companion object {
        const val ACTION = "fun.harshit.studylauncher.CALL_ACTION"
        // One limiter shared by every receiver instance.
        private val limiter = ReplyLimiter(5, 20)
    }
}
