package `fun`.harshit.studylauncher.data

/**
 * In-book search. Walks every chapter, finds the query case-insensitively in the
 * whitespace-normalized plain text (whitespace runs + non-breaking spaces → one space),
 * and returns ordered hits with a small context window on each side. Capped at `max` hits.
 */
object BookSearch {
    /**
     * Java's \s covers only ASCII whitespace, so the non-breaking and zero-width no-break spaces
     * are listed explicitly.
     */
    private val WS = Regex("[\\s\\u00A0\\u2007\\u202F\\uFEFF]+")

    fun norm(t: String): String = t.replace(WS, " ").lowercase()

    fun run(doc: ReaderDoc, q: String, max: Int = 200): List<SearchHit> {
        val query = norm(q.trim())
        if (query.length < 2) return emptyList()
        val out = ArrayList<SearchHit>()
        val n = doc.count
        for (ch in 0 until n) {
            val plain = doc.plain(ch).replace(WS, " ")
            val lower = plain.lowercase()
            // Indices found in lower are used to cut plain, which is valid only while the lengths
            // match. For example, "İ" lowercases to two chars, so such a chapter is not searched.
            if (lower.length != plain.length) continue // lowercase changed the length; skip
            var at = 0
            var hitN = 0
            var i = lower.indexOf(query)
            while (i >= 0 && out.size < max) {
                val ctx = 40
                // Context is up to 40 chars before and 60 after, clipped to the chapter.
                out += SearchHit(
                    chapter = ch, nth = hitN++,
                    before = plain.substring((i - ctx).coerceAtLeast(0), i),
                    match = plain.substring(i, i + query.length),
                    after = plain.substring(i + query.length, (i + query.length + 60).coerceAtMost(plain.length)),
                )
                // The search resumes after the match, so overlaps aren't counted: "aa" in "aaaa"
                // gives 2 hits.
                at = i + query.length; i = lower.indexOf(query, at)
            }
            if (out.size >= max) break
        }
        return out
    }
}
