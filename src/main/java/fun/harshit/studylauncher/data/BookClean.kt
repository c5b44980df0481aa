/*
 * Cleans book sources for the reader: html strips Project Gutenberg header/footer text and scripts
 * from HTML, plain reduces HTML to text (used for length counts), and textChapters turns a
 * plain-text book into escaped HTML chapters. The START and END markers are shared by html and
 * textChapters, and BODY by html and plain. The cleaning is regex-only on raw strings, with no
 * HTML parser involved.
 */
package `fun`.harshit.studylauncher.data

/**
 * Turns raw Gutenberg text and HTML into clean reader HTML (boilerplate stripped,
 * chapters detected).
 */
object BookClean {

    // ---------- Gutenberg header/footer removal ----------

    private val START = Regex("\\*\\*\\*\\s*START OF (THE|THIS) PROJECT GUTENBERG[^*]*\\*\\*\\*", RegexOption.IGNORE_CASE)
    /**
     * Matches only the start of the closing marker; everything from its first character onward is
     * discarded.
     */
    private val END = Regex("\\*\\*\\*\\s*END OF (THE|THIS) PROJECT GUTENBERG", RegexOption.IGNORE_CASE)
    private val SCRIPT = Regex("<script\\b.*?</script>|<noscript\\b.*?</noscript>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
    private val BODY = Regex("<body[^>]*>", RegexOption.IGNORE_CASE)

    /** Cleaned book HTML for the WebView reader. */
    fun html(raw: String): String {
        var h = raw
        // When a start marker exists, the head through the <body ...> tag is kept only if that tag
        // precedes the marker, so the document stays wrapped; otherwise everything before the
        // marker's end is dropped.
        START.find(h)?.let { m ->
            val bodyStart = BODY.find(h)
            val keep = if (bodyStart != null && bodyStart.range.last < m.range.first)
                h.substring(0, bodyStart.range.last + 1) else ""
            h = keep + h.substring(m.range.last + 1)
        }
        // Cutting at the end marker also cuts the original closing tags, so they are appended
        // again.
        END.find(h)?.let { m -> h = h.substring(0, m.range.first) + "</body></html>" }
        h = SCRIPT.replace(h, "")
        return h
    }

    // ---------- HTML to plain text ----------

    private val DROP = Regex("<(script|style)\\b.*?</\\1>|<!--.*?-->", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
    private val TAG = Regex("<[^>]+>")
    private val ENT = Regex("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);")
    /**
     * Invalid code points such as 0x110000 decode to an empty string rather than throwing.
     */
    private fun Int.entString(): String = if (Character.isValidCodePoint(this)) String(Character.toChars(this)) else ""

    /**
     * Numeric references are read as hex or decimal (&#x2014; and &#8212; both give an em dash);
     * only the listed names are known, and any other named entity becomes "?".
     */
    private fun HtmlEntityDecode(m: MatchResult): String {
        val v = m.groupValues[1]
        return when {
            v.startsWith("#x") -> v.substring(2).toIntOrNull(16)?.entString() ?: ""
            v.startsWith("#") -> v.substring(1).toIntOrNull()?.entString() ?: ""
            v == "amp" -> "&"
            v == "lt" -> "<"
            v == "gt" -> ">"
            v == "quot" -> "\""
            v == "apos" -> "'"
            v == "nbsp" -> "\u00A0"
            v == "lsquo" -> "\u2018"
            v == "rsquo" -> "\u2019"
            v == "ldquo" -> "\u201C"
            v == "rdquo" -> "\u201D"
            v == "mdash" -> "\u2014"
            v == "ndash" -> "\u2013"
            v == "hellip" -> "\u2026"
            else -> "?"
        }
    }

    /** Strip HTML to readable plain text. */
    fun plain(html: String): String {
        // Text before the body tag, such as the head and title, is dropped so it is not counted;
        // without a body tag the whole input is used.
        var h = html
        val body = BODY.find(h)
        if (body != null) h = h.substring(body.range.last + 1)
        h = DROP.replace(h, "")
        h = TAG.replace(h, "")
        // Entities are decoded last, so decoded "<" characters cannot be mistaken for tags.
        return ENT.replace(h) { HtmlEntityDecode(it) }
    }

    // ---------- text formats ----------

    private val CHAPTER = Regex(
        "(?m)^\\s*((?:CHAPTER|BOOK|PART|ACT|CANTO|Chapter|Book|Part)\\s+[IVXLCDM0-9A-Za-z]+\\b[^\\n]{0,60})\\s*$")

    private fun escapeHtml(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /**
     * Blank-line runs separate paragraphs; single newlines inside a paragraph become spaces.
     */
    private fun paragraphs(text: String): List<String> {
        val paras = text.split(Regex("\n\\s*\n")).map { it.replace('\n', ' ').trim() }
            .filter { it.isNotEmpty() }
        return paras
    }

    /** Split a plain-text book into (title, html) chapters. */
    fun textChapters(text0: String, title: String): List<Pair<String, String>> {
        var text = text0.replace("\r", "")
        START.find(text)?.let { text = text.substring(it.range.last + 1) }
        END.find(text)?.let { text = text.substring(0, it.range.first) }

        val hits = CHAPTER.findAll(text).toList()
        val chapters = mutableListOf<Pair<String, String>>()

        // wrap=false marks front matter: it gets no heading and is skipped when it has no
        // paragraphs, while real chapters are always kept even if empty.
        fun add(title: String, body: String, wrap: Boolean) {
            val paras = paragraphs(body)
            if (paras.isEmpty() && !wrap) return
            val sb = StringBuilder()
            var part = 1
            if (wrap) sb.append("<h2>").append(escapeHtml(title)).append("</h2>")
            for (p in paras) {
                sb.append("<p>").append(escapeHtml(p)).append("</p>")
                // split oversized chapters into numbered parts
                if (sb.length > 70000) {
                    val suffix = if (part == 1) title else "$title ($part)"
                    chapters.add(suffix to sb.toString())
                    sb.setLength(0); part++
                }
            }
            if (sb.isNotEmpty())
                chapters.add((if (part == 1) title else "$title ($part)") to sb.toString())
        }

        // Fewer than three heading matches is treated as accidental, and the size-based fallback
        // is used instead.
        if (hits.size >= 3) {
            val first = text.substring(0, hits[0].range.first)
            add(title, first, false)               // front matter before chapter one
            for ((i, hit) in hits.withIndex()) {
                val next = if (i + 1 < hits.size) hits[i + 1].range.first else text.length
                val heading = hit.groupValues[1].trim().replace(Regex("\\s+"), " ")
                // A chapter's body runs from the end of its heading line to the start of the next
                // heading, or to the end of the text.
                add(heading, text.substring(hit.range.last + 1, next), true)
            }
        } else {
            // No detectable chapters — bucket by size into Parts.
            val paras = paragraphs(text)
            val buf = StringBuilder(); var n = 0
            for (p in paras) {
                buf.append("<p>").append(escapeHtml(p)).append("</p>")
                if (buf.length > 60000) {
                    n++
                    chapters.add("Part $n" to buf.toString())
                    buf.setLength(0)
                }
            }
            // For example, 130000 characters of paragraphs give "Part 1", "Part 2" and a remainder
            // "Part 3"; a book that never passes 60000 gets the book title, and empty text still
            // yields one empty chapter, so the list is never empty.
            if (buf.isNotEmpty() || chapters.isEmpty())
                chapters.add((if (n != 0) "Part ${n + 1}" else title) to buf.toString())
        }
        return chapters
    }
}
