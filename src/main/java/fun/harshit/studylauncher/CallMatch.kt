package `fun`.harshit.studylauncher

/** Whether a call action from the PC may reach the phone app. Null lets it through. */
object CallMatch {
    fun check(callId: String, action: String?, ringing: Set<String>, ever: Set<String>): ReplyVerdict? = when {
        action.isNullOrBlank() -> ReplyVerdict("refused", "bad_request")
        callId in ringing -> null
        callId in ever -> ReplyVerdict("gone", "not_ringing")
        else -> ReplyVerdict("refused", "unknown_call")
    }
}
