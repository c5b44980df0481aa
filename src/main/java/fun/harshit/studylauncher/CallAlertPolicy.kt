package `fun`.harshit.studylauncher

object CallAlertPolicy {

    // Whether call alerts are currently allowed by the live settings and rules.
    fun active(): Boolean {
        // With no active rules, alerts are off regardless of the flags.
        val a = NotifMirrorPrefs.activeRules() ?: return false
        return NotifMirrorPrefs.callAlerts && a.calls &&
            !NotifMirrorPrefs.killLocal && !a.kill
    }

    // Result code → (local status, audit detail).
    fun statusFor(resultCode: Int): Pair<String, String?> = when (resultCode) {
        // Only codes 1–4 map to specific outcomes. Any other code, including an unchanged
        // RESULT_CANCELED, counts as unavailable.
        1 -> "done" to null
        2 -> "gone" to "not_ringing"
        3 -> "refused" to "unknown_call"
        4 -> "error" to "phone_error"
        else -> "error" to "keel_phone_unavailable"
    }
}
