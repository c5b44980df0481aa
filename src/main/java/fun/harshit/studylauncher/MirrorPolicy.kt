package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Per-notification mirror gate. Deny-wins: the first failing clause denies and its short name is
// returned as the reason.
object MirrorPolicy {

    private const val REASON_OFF = "off"

    private fun decideNo(reason: String): MirrorDecision =
        MirrorDecision(false, false, reason)

    // Ordered, deny-wins. Same (rules, local, r, hasReplyAction) => same decision.
    fun decide(rules: MirrorRules?, local: MirrorLocal, r: NotifRecord, hasReplyAction: Boolean): MirrorDecision {
        // The local master switch is checked first, so it denies even when rules are missing or
        // set kill.
        if (!local.master) return decideNo(REASON_OFF)
        // Kill is checked before the null-rules case, so a local kill reports "kill", not
        // "no_rules".
        if (local.kill || rules?.kill == true) return decideNo("kill")
        if (rules == null) return decideNo("no_rules")
        if (MirrorSafety.blockedPackage(r.pkg, rules.blockedPrefixes)) return decideNo("blocked_package")
        val cfg = rules.app(r.pkg)
        // A per-app entry overrides mirrorAll either way: an entry with mirror=false denies even
        // when mirrorAll is on.
        if (!if (cfg != null) cfg.mirror else rules.mirrorAll) return decideNo("app_off")
        if (r.visibilitySecret) return decideNo("secret")
        if (r.ongoing || r.flags.contains("foreground_service") || r.flags.contains("group_summary")) {
            return decideNo("ongoing")
        }
        if (r.category == "call" || r.category == "alarm" || r.category == "progress" ||
            r.category == "transport" || r.category == "navigation"
        ) {
            return decideNo("category")
        }
        val all = r.textLines + listOf(r.title, r.text, r.bigText, r.subText, r.infoText, r.summaryText, r.conversationTitle)
        // OTP is tested before financial, so text matching both reports "otp".
        if (MirrorSafety.otpLike(*all.toTypedArray())) return decideNo("otp")
        if (MirrorSafety.financialLike(*all.toTypedArray())) return decideNo("financial")
        // replyable requires the user's per-app consent AND a live reply affordance (else the app
        // reads, never replies, for this packet).
        val replyable = (cfg?.reply == true) && hasReplyAction
        return MirrorDecision(mirror = true, replyable = replyable, reason = "mirror")
    }

    // Stamps the mirror metadata onto [base]. No-op when not mirroring.
    fun mark(base: JsonObject, d: MirrorDecision, key: String, sentAtMs: Long): JsonObject {
        if (!d.mirror) return base
        val additions = buildJsonObject {
            put("mirror", true)
            if (d.replyable) {
                put("replyable", true)
                put("reply_key", key)
            }
            put("sent_at_ms", sentAtMs)
        }
        // Map plus lets additions win, so existing mirror or sent_at_ms keys in base are
        // overwritten.
        return JsonObject(base + additions)
    }
}
