package `fun`.harshit.studylauncher.jarvis

import java.util.regex.Pattern
import kotlin.math.min

/**
 * Turns a markdown answer into text fit to be read aloud: code blocks are dropped, inline code and
 * links are unwrapped, block markers, emphasis and table pipes are stripped, whitespace is
 * collapsed, and the result is summarised via Speakable.summary.
 */
object SpokenText {

    /**
     * What to say for [text], summarised to at most [max] characters. [hasAttachments] = content is
     * already shown on screen for this turn; the summary is then capped at 160 characters, and an
     * answer with no speakable text becomes a short pointer to the screen.
     *
     * Returns "" when there's no speakable text and no attachment to point at.
     */
    fun forSpeech(text: String, max: Int, hasAttachments: Boolean): String {
        // Fenced code blocks (opened and closed) are standalone segments -> wholesale-drop each,
        // never a from-the-fence-to-EOF drop that would also swallow any prose after the block.
        // An unterminated trailing fence (truncated output) is dropped to EOF.
        val noCode = Pattern.compile("```[\\s\\S]*?(?:```|\$)|~~~[\\s\\S]*?(?:~~~|\$)")
            .matcher(text).replaceAll(" ")
        // Order matters. Code blocks are already gone, so their backticks cannot pair up as inline
        // code. Block markers are stripped before whitespace collapses, because the (?m)^ anchor
        // needs the line breaks. Only http(s) links are unwrapped; other links keep their
        // brackets.
        val cleaned = noCode
            .replace(Regex("`([^`]*)`"), "$1")                    // inline code -> content
            .replace(Regex("\\[([^\\]]+)]\\(https?://[^)]*\\)"), "$1") // link -> bare label
            .replace(Regex("(?m)^\\s*(?:#{1,6}|[-*+>]|\\d+[.)])\\s+"), "") // block markers
            .replace(Regex("[*|#]"), " ")                         // leftover emphasis/table pipes
            .replace(Regex("\\s+"), " ")
            .trim()

        // Text made only of code, markup or whitespace ends up blank here.
        if (cleaned.isBlank()) {
            return if (hasAttachments) "I've put it on screen." else ""
        }

        // With attachments, the summary is capped at min(max, 160), e.g. max 300 gives 160.
        return Speakable.summary(cleaned, if (hasAttachments) min(max, 160) else max)
    }
}
