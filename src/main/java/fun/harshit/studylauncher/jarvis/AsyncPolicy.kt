/*
 * Marks text as research by keyword or length; a job goes async on a manual request, a hint, or
 * research-like text.
 */
package `fun`.harshit.studylauncher.jarvis

object AsyncPolicy {
    fun shouldAsync(text: String, hint: Boolean, manual: Boolean) =
        manual || hint || looksLikeResearch(text)

    fun looksLikeResearch(text: String): Boolean {
        val q = text
        // Length alone suffices: 401 characters with no keyword still counts as research.
        return research.containsMatchIn(q) || q.length > 400
    }

    private val research = Regex(
        """\b(?:research|study|studies|evidence|papers?|literature|meta-?analysis|does .+ cause|interact\w*|side effects?|symptoms?|diagnos\w*|dosage|medication|law|legal|section \d+|act of|regulation|compare .+ in depth|deep dive)\b""",
        RegexOption.IGNORE_CASE
    )
}
