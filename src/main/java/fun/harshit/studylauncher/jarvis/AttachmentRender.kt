package `fun`.harshit.studylauncher.jarvis

// Classifies and renders attachments, and detects a reply that promises an
// attachment while none came with it.

object AttachmentRender {
    // A reply that promises an attachment while `attachments` is empty.
    private val PROMISE = Regex(
        """\b(?:i(?:'ve| have)? (?:attached|added an attachment)|attached (?:the|a|an|is|below|here)|see (?:the )?attach(?:ed|ment)|attachment)\b""",
        RegexOption.IGNORE_CASE
    )

    /**
     * Only flags a reply when the list is empty.
     */
    fun missing(reply: String, attachments: List<Attachment>): Boolean =
        attachments.isEmpty() && PROMISE.containsMatchIn(reply)

    const val MISSING_NOTE =
        "Keel mentioned an attachment but none came through"

    fun kind(a: Attachment): AttachmentKind {
        val t = a.type.lowercase()
        // Text-like kinds need non-blank text; otherwise they fall through to UNKNOWN.
        val bin = a.text.isNullOrBlank()
        return when {
            // A confirm without an id cannot be answered, so it is not treated as CONFIRM.
            t == "confirm" && a.id != null -> AttachmentKind.CONFIRM
            t in setOf("image", "chart", "plot", "png", "jpg", "jpeg", "photo", "screenshot")
                && (a.url != null || a.dataUrl != null) -> AttachmentKind.IMAGE
            t == "table" && a.rows.isNotEmpty() -> AttachmentKind.TABLE
            t in setOf("markdown", "md", "report") && !bin -> AttachmentKind.MARKDOWN
            t in setOf("code", "snippet") && !bin -> AttachmentKind.CODE
            t in setOf("text", "plain", "file", "txt") && !bin -> AttachmentKind.TEXT
            // A link counts as a link only when its URL has no known file
            // extension or an HTML one; a link to a file stays UNKNOWN.
            t == "link" && a.url != null -> {
                val byExt = AttachmentTypes.fromExtension(AttachmentTypes.extensionOf(a.url))
                if (byExt == null || byExt == FileKind.HTML) AttachmentKind.LINK else AttachmentKind.UNKNOWN
            }
            else -> AttachmentKind.UNKNOWN
        }
    }

    // The plain text of an attachment, no conversion: table rows are joined
    // by tabs and newlines, otherwise the URL.
    fun plain(a: Attachment): String = when {
        // Text wins over rows, and rows win over the URL; with none of them the result is an empty
        // string.
        !a.text.isNullOrBlank() -> a.text
        a.rows.isNotEmpty() -> a.rows.joinToString("\n") { it.joinToString("\t") }
        else -> a.url ?: ""
    }

    // The raw source of an attachment, or a note when there is nothing to show.
    fun raw(a: Attachment): String = plain(a).ifBlank { "No preview is available for this ${a.type.ifBlank { "attachment" }}." }

    /**
     * A blank title falls back to the capitalised type, e.g. "table" gives "Table"; if both are
     * blank the result is "Attachment".
     */
    fun title(a: Attachment): String =
        a.title.ifBlank { a.type.replaceFirstChar { it.uppercase() }.ifBlank { "Attachment" } }
}
