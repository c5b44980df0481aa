package `fun`.harshit.studylauncher.jarvis

fun Speakable.summary(text: String, max: Int): String {
    val flat = text.trim()
    if (flat.length <= max) return flat
    val clipped = flat.take(max)
    val end = maxOf(clipped.lastIndexOf(". "), maxOf(clipped.lastIndexOf("! "), clipped.lastIndexOf("? ")))
    // A sentence end counts only in the last two thirds. For example, max 90 needs index ≥ 30, and
    // end + 1 keeps the punctuation.
    return if (end >= max / 3) clipped.take(end + 1) else {
        // No sentence end near the limit: cut at the last word and close with a period
        val break_ = clipped.substringBeforeLast(' ', clipped).trimEnd(',', ';', ':')
        "$break_."
    }
}
