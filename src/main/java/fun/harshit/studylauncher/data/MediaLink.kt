package `fun`.harshit.studylauncher.data

/**
 * Links a book's chapters to an audiobook's chapters. The two rarely line up, so this is only an
 * approximation: when both titles carry a chapter number (digits or Roman numerals) the matching
 * chapter is used, otherwise the position is scaled from one list to the other.
 */
object MediaLink {

    private val ROMAN = mapOf('I' to 1, 'V' to 5, 'X' to 10, 'L' to 50, 'C' to 100, 'M' to 1000)

    private fun roman(s: String): Int? {
        if (s.isEmpty() || s.any { it !in ROMAN }) return null
        var t = 0
        for (i in s.indices) {
            val v = ROMAN[s[i]]!!
            // Subtractive rule: a smaller numeral before a larger one is subtracted, so "IX" → −1
            // + 10 = 9 and "XIV" → 14.
            t += if (i + 1 < s.length && ROMAN[s[i + 1]]!! > v) -v else v
        }
        return t
    }

    /** The number range a title covers: "48-59"/"48 to 59" → 48..59, "72" → 72..72, "IV" → 4..4. */
    fun range(title: String): IntRange? {
        // A reversed pair such as "59-48" is rejected here and falls through to the single-number
        // match, giving 59..59.
        Regex("(\\d{1,3})\\s*(?:-|to|and|&|\u2013)\\s*(\\d{1,3})").find(title)?.let {
            val a = it.groupValues[1].toInt(); val b = it.groupValues[2].toInt()
            if (b >= a) return a..b
        }
        Regex("\\b(\\d{1,3})\\b").find(title)?.let { val a = it.groupValues[1].toInt(); return a..a }
        // Roman numerals are tried only when the title has no standalone 1–3 digit number.
        Regex("\\b([IVXLCM]{1,7})\\b").find(title)?.let { r ->
            roman(r.groupValues[1])?.let { v -> return v..v }
        }
        return null
    }

    /**
     * The book chapter matching audio chapter `audioIndex` of `audioCount`: the one whose title
     * starts at the same number, else the one at the same relative position.
     */
    fun bookChapterFor(audioTitle: String, audioIndex: Int, audioCount: Int, bookTitles: List<String>): Int {
        if (bookTitles.isEmpty()) return 0
        // Takes the first book title whose range starts at the audio chapter's start number.
        range(audioTitle)?.let { a -> bookTitles.indexOfFirst { range(it)?.first == a.first }.let { if (it >= 0) return it } }
        // Scales the position across the lists: audio 5 of 11 with 21 book titles → 5/10 × 20 =
        // 10. The result is truncated and clamped to a valid index.
        return if (audioCount > 1) {
            ((audioIndex.toFloat() / (audioCount - 1)) * (audio_size(bookTitles) - 1)).toInt()
                .coerceIn(0, bookTitles.lastIndex)
        } else 0
    }

    private fun audio_size(list: List<*>): Int = list.size

    /** The audio chapter whose title range holds the start of `bookTitle` — the same
     *  approximation, pointed the other way. */
    fun audioChapterFor(bookTitle: String, bookIndex: Int, bookCount: Int, audio: List<AudioChapter>): Int {
        // With no audio chapters this still returns 0.
        if (audio.isEmpty()) return 0
        range(bookTitle)?.let { b ->
            val i = audio.indexOfFirst { c -> range(c.title)?.let { r -> b.first in r } == true }
            if (i >= 0) return i
        }
        return if (bookCount > 1) {
            ((bookIndex.toFloat() / (bookCount - 1)) * (audio.size - 1)).toInt()
                .coerceIn(0, audio.lastIndex)
        } else 0
    }

    /* One-shot handoff: an audiobook parks its chapter for the read-along book, which takes it
       once by its bookId. */
    private val pending = HashMap<String, Pair<String, Pair<Int, Int>>>()
    /**
     * A later park for the same bookId replaces the earlier one.
     */
    fun parkReadAlong(bookId: String, audioTitle: String, audioIndex: Int, audioCount: Int) =
        synchronized(pending) { pending[bookId] = audioTitle to (audioIndex to audioCount) }

    /**
     * remove makes the handoff one-shot, so a second take for the same bookId returns null.
     */
    fun takeReadAlong(bookId: String, bookTitles: List<String>): Int? =
        synchronized(pending) { pending.remove(bookId) }
            ?.let { (t, p) -> bookChapterFor(t, p.first, p.second, bookTitles) }
}
