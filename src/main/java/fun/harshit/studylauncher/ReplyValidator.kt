package `fun`.harshit.studylauncher

/**
 * Every gate a request must pass before a reply is sent. The validator spends
 * a rate-limit slot only as its final step, so refusals for any earlier reason
 * cost nothing.
 *
 * Returns null if the reply is allowed to proceed.
 */
object ReplyValidator {
    const val MAX_AGE_MS = 5 * 60_000L   // five minutes
    const val MAX_TEXT = 500

    fun check(req: ReplyRequest, c: ReplyContext, sentAtMs: Long = 0L): ReplyVerdict? {
        // Blank or overlong ids are ignored before the duplicate check, so they are never
        // recorded.
        if (req.requestId.isBlank() || req.requestId.length > 100) return ReplyVerdict(null)
        // The id is recorded before any refusal, so resending a refused request with the same id
        // reports duplicate.
        if (!c.ids.markIfNew(req.requestId)) return ReplyVerdict(null, "duplicate")
        if (req.key.isBlank() || req.pkg.isBlank() || req.text.isBlank())
            return ReplyVerdict("refused", "bad_request")
        // This phone's settings refuse first.
        if (!c.local.master) return ReplyVerdict("refused", "off")
        if (c.local.kill) return ReplyVerdict("refused", "kill")
        // The rules' own kill switch.
        if (c.rules?.kill == true) return ReplyVerdict("refused", "kill")
        // sentAtMs of zero or less skips the age check; an age of 300_001 ms is stale.
        if (sentAtMs > 0 && c.now - sentAtMs > MAX_AGE_MS) return ReplyVerdict("refused", "stale")
        if (req.text.length > MAX_TEXT) return ReplyVerdict("refused", "too_long")
        if (c.rules == null) return ReplyVerdict("refused", "no_rules")
        if (MirrorSafety.blockedPackage(req.pkg, c.rules.blockedPrefixes))
            return ReplyVerdict("refused", "blocked_package")
        val app = c.rules.app(req.pkg)
        if (app == null || !app.mirror || !app.reply)
            return ReplyVerdict("refused", "reply_off")
        val livePkg = c.lookup(req.key)
            ?: return ReplyVerdict("gone", "unknown_key")
        // The key must still be live in the same package, so a reply never goes to another app's
        // notification.
        if (livePkg != req.pkg) return ReplyVerdict("refused", "wrong_package")
        if (!c.limiter.tryAcquire(req.pkg, c.now)) return ReplyVerdict("refused", "rate_limit")
        return null
    }
}
