package `fun`.harshit.studylauncher.jarvis

/**
 * Decides whether a question is answered right away or as a
 * background job.
 */
object AskPolicy {

    const val SYNC_LIMIT_MS = 12_000L
    const val MAX_RETRIES = 2

    fun shouldAsync(text: String, hint: Boolean, manual: Boolean) =
        manual || hint || !isChitChat(text)

    /** Short messages without heavy or research words. */
    fun isChitChat(text: String): Boolean {
        val words = text.trim().split(Regex(""))
        if (words.size > 6) return false
        if (heavy.containsMatchIn(text)) return false
        return !AsyncPolicy.looksLikeResearch(text)
    }

    fun oneMoment(text: String) =
        if (AsyncPolicy.looksLikeResearch(text))
            "This will take a minute, I'll tell you when it's ready."
        else "One moment."

    private val heavy = Regex(
        """\b(?:news|search|find|latest|research|weather|price|prices|summar\w*|explain|write|compare|plan|list|all|tell me about|show me|give me|report|last \w+ days?|today'?s|stock|markets?)\b""",
        RegexOption.IGNORE_CASE
    )
}
