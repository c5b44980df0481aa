package `fun`.harshit.studylauncher

/**
 * Verdict outcomes: "refused" (a gate stopped it), "gone" (the live key went
 * away), "sent", or a null status (the request was ignored).
 */
class ReplyVerdict(val status: String?, val detail: String? = null) {
    /**
     * Only "sent" is ok; "gone", "refused" and null status all read false.
     */
    val ok: Boolean get() = status == "sent"
}
