package `fun`.harshit.studylauncher

import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Replies from the PC to mirrored notifications. [ShieldService] keeps the reply action of each
 * live notification; [reply] runs the request through [ReplyValidator] and, when every gate
 * passes, answers through that action's RemoteInput.
 */
object NotifReply {
    private val ids by lazy { RecentIds(NotifMirrorPrefs.prefs, "reply_ids") }
    private val limiter = ReplyLimiter()
    /** Live reply actions by notification key. */
    private val handles = ExpiringLru<ReplyHandle>()

    fun recentIds(): RecentIds = ids

    fun remember(key: String, handle: ReplyHandle) = handles.put(key, handle)
    fun forget(key: String) { handles.remove(key) }

    fun reply(ctx: Context, req: ReplyRequest, sentAtMs: Long = 0L): ReplyVerdict {
        val p = NotifMirrorPrefs
        val now = System.currentTimeMillis()
        val c = ReplyContext(MirrorLocal(p.master, p.killLocal), p.rulesAny(), now, ids, limiter) { handles[it]?.pkg }
        val verdict = ReplyValidator.check(req, c, sentAtMs) ?: send(ctx, req)
        if (verdict.status != null) {
            p.lastReplyStatus = verdict.status
            p.addAudit(AuditEntry(now, "reply", req.pkg, verdict.status, verdict.detail.orEmpty()))
        }
        return verdict
    }

    private fun send(ctx: Context, req: ReplyRequest): ReplyVerdict {
        val h = handles[req.key] ?: return ReplyVerdict("gone", "unknown_key")
        val inputs = h.action.remoteInputs ?: return ReplyVerdict("gone", "no_reply_action")
        val fill = Intent()
        val results = Bundle()
        for (ri in inputs) results.putCharSequence(ri.resultKey, req.text)
        RemoteInput.addResultsToIntent(inputs, fill, results)
        return try {
            h.action.actionIntent.send(ctx, 0, fill)
            ReplyVerdict("sent")
        } catch (e: Exception) {
            ReplyVerdict("gone", "send_failed")
        }
    }
}
