package `fun`.harshit.studylauncher.jarvis

/**
 * Pure approve/deny policy decision + text for the reply card.
 */
object BrowseGate {
    const val VAULT_TEXT = "Check Keel Vault to approve the login"

    /**
     * The approve decision:
     *  - **stale card:** the [tappedApprovalId] is not the live [currentApprovalId]
     *    -> `Stale` (checked first so an expired old card still reads Stale).
     *  - **expired approval:** a live card past [expiresAt] -> `Expired`.
     *  - **unlock:** live + unexpired + device locked -> `NeedUnlock`.
     *  - **proceed:** live + unexpired + unlocked -> `Proceed`.
     */
    fun allow(
        deviceLocked: Boolean,
        now: Long,
        expiresAt: Long,
        currentApprovalId: String?,
        tappedApprovalId: String?,
    ): AllowDecision = when {
        // A null live id means nothing is pending, so every tap is Stale, even a null tapped id.
        currentApprovalId == null || currentApprovalId != tappedApprovalId -> AllowDecision.Stale
        // Strictly greater, so a tap exactly at expiresAt still counts as unexpired.
        now > expiresAt -> AllowDecision.Expired
        // Checked after expiry, so an expired card on a locked device reads Expired instead of
        // asking to unlock.
        deviceLocked -> AllowDecision.NeedUnlock
        else -> AllowDecision.Proceed
    }

    /** Notify only when notifications are on **and** an approval has not expired
     *  (other kinds notify whenever notifications are on). */
    fun notify(kind: BrowseKind, now: Long, expiresAt: Long, notificationsOn: Boolean): Boolean =
        notificationsOn && (kind != BrowseKind.Approval || now <= expiresAt)

    /** The inline reply-card line; blank site or step fall back to generic text. */
    fun cardText(site: String, step: String): String {
        val s = site.ifBlank { "the site" }
        val st = step.ifBlank { "submit the page" }
        return "Keel wants to do this on $s: $st"
    }
}
