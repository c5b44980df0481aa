package `fun`.harshit.studylauncher.jarvis

/**
 * Broad, safe file-type detection for non-image content.
 *
 * This is advisory classification used to pick viewer/icons and to flag
 * risky types (APK). It NEVER executes anything.
 */
object AttachmentTypes {

    /** Download size cap. */
    const val MAX_DOWNLOAD = 26_214_400L

    /** Inline text preview cap. */
    const val MAX_TEXT_CHARS = 200_000

    /** CSV/table inline preview row cap. */
    const val MAX_CSV_ROWS = 500

    // ── Detection priority: content type > MIME > type word > extension ──

    /**
     * Detect the kind. [type] is the hint from an OPEN payload's tag
     * (e.g. csv/json/md/code/text/pdf/zip/apk/doc/docx/xlsx/pptx) — a tag
     * is honored ONLY when both [contentType] and [mime] are absent/useless.
     */
    fun detect(type: String?, mime: String?, nameOrUrl: String?, contentType: String? = null): FileKind {
        // Sources are tried in order. The type word is used only when both MIME inputs give null,
        // and BINARY is the result when nothing matches.
        fromMime(contentType)?.let { return it }
        fromMime(mime)?.let { return it }
        type?.let { fromTypeWord(it) }?.let { return it }
        fromExtension(extensionOf(nameOrUrl))?.let { return it }
        return FileKind.BINARY
    }

    /** Map a bare `open.type` word to a kind. */
    private fun fromTypeWord(t: String): FileKind? = when (t.lowercase()) {
        "csv", "tsv", "spreadsheet" -> FileKind.CSV
        "json" -> FileKind.JSON
        "md", "markdown", "report" -> FileKind.MARKDOWN
        "code", "snippet" -> FileKind.CODE
        "text", "txt", "plain", "log" -> FileKind.TEXT
        "pdf" -> FileKind.PDF
        "html" -> FileKind.HTML
        "svg" -> FileKind.SVG
        "zip", "archive" -> FileKind.ARCHIVE
        "apk" -> FileKind.APK
        "doc", "docx", "word" -> FileKind.OFFICE
        "xlsx", "excel" -> FileKind.OFFICE
        "pptx", "powerpoint" -> FileKind.OFFICE
        "png", "jpg", "jpeg", "webp", "gif", "image", "photo", "screenshot", "plot", "chart" -> FileKind.IMAGE
        "audio", "sound", "voice" -> FileKind.AUDIO
        "video" -> FileKind.VIDEO
        else -> null
    }

    /** Canonical extension to save an unnamed file as, by kind. */
    fun defaultExtension(k: FileKind): String = when (k) {
        // OFFICE, ARCHIVE, APK and BINARY all fall through to "bin".
        FileKind.JSON -> "json"
        FileKind.CSV -> "csv"
        FileKind.MARKDOWN -> "md"
        FileKind.SVG -> "svg"
        FileKind.HTML -> "html"
        FileKind.PDF -> "pdf"
        FileKind.IMAGE -> "png"
        FileKind.CODE, FileKind.TEXT -> "txt"
        FileKind.AUDIO -> "mp3"
        FileKind.VIDEO -> "mp4"
        else -> "bin"
    }

    // ── Extension (from URL/name) ────────────────────────────────────────────

    fun extensionOf(nameOrUrl: String?): String? {
        if (nameOrUrl == null) return null
        val seg = nameOrUrl.substringBefore('?').substringBefore('#').substringAfterLast('/')
        val dot = seg.substringAfterLast('.', "").lowercase()
        // Extensions longer than six characters are rejected, so "notes.backup1" gives null, while
        // "a/b.tar.gz?x=1" gives "gz".
        return dot.takeIf { it.isNotEmpty() && it.length <= 6 && !seg.endsWith(".") }
    }

    fun fromExtension(e: String?): FileKind? {
        if (e == null) return null
        return ext.entries.firstOrNull { e in it.value }?.key
    }

    /**
     * The first entry containing the extension wins, so a new extension should be added to one set
     * only.
     */
    private val ext: Map<FileKind, Set<String>> = mapOf(
        FileKind.IMAGE to setOf("png", "jpg", "jpeg", "webp", "gif", "bmp", "heic", "avif"),
        FileKind.SVG to setOf("svg"),
        FileKind.PDF to setOf("pdf"),
        FileKind.JSON to setOf("json", "geojson", "jsonl"),
        FileKind.CSV to setOf("csv", "tsv"),
        FileKind.HTML to setOf("html", "htm", "xhtml"),
        FileKind.MARKDOWN to setOf("md", "markdown"),
        FileKind.CODE to setOf(
            "py", "kt", "kts", "java", "js", "ts", "tsx", "jsx", "c", "h", "cpp", "hpp",
            "cs", "go", "rs", "rb", "php", "swift", "sh", "bash", "sql", "r", "lua",
            "dart", "scala", "yaml", "yml", "xml", "toml", "ini", "gradle", "css",
        ),
        FileKind.TEXT to setOf("txt", "log", "text", "conf", "cfg", "properties", "env", "rtf"),
        FileKind.AUDIO to setOf("mp3", "wav", "ogg", "m4a", "aac", "flac", "opus", "amr"),
        FileKind.VIDEO to setOf("mp4", "webm", "mkv", "3gp", "mov", "m4v"),
        FileKind.OFFICE to setOf("docx", "doc", "xlsx", "xls", "pptx", "ppt", "odt", "ods", "odp"),
        FileKind.ARCHIVE to setOf("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz"),
        FileKind.APK to setOf("apk", "aab", "xapk"),
    )

    // ── MIME ─────────────────────────────────────────────────────────────────

    fun fromMime(mime: String?): FileKind? {
        if (mime == null) return null
        // MIME parameters are dropped and case is ignored, e.g. "Text/CSV; charset=utf-8" becomes
        // "text/csv".
        val m = mime.substringBefore(';').trim().lowercase()
        // Empty and octet-stream values count as absent, so detection falls through to the next
        // source instead of stopping.
        if (m.isEmpty() || m == "application/octet-stream") return null
        return when {
            // This must stay ahead of the "image/" prefix check, or SVG files would be classified
            // as IMAGE.
            m == "image/svg+xml" -> FileKind.SVG
            m.startsWith("image/") -> FileKind.IMAGE
            m == "application/pdf" -> FileKind.PDF
            // The "+json" suffix catches structured types, e.g. "application/ld+json" maps to
            // JSON.
            m == "application/json" || m.endsWith("+json") -> FileKind.JSON
            m == "text/csv" || m == "text/tab-separated-values" -> FileKind.CSV
            m == "text/html" || m == "application/xhtml+xml" -> FileKind.HTML
            m == "text/markdown" -> FileKind.MARKDOWN
            m.startsWith("audio/") -> FileKind.AUDIO
            m.startsWith("video/") -> FileKind.VIDEO
            m == "application/vnd.android.package-archive" -> FileKind.APK
            m == "application/zip" || m == "application/x-tar" || m == "application/gzip" ||
                m == "application/x-7z-compressed" || m == "application/vnd.rar" -> FileKind.ARCHIVE
            m.startsWith("application/vnd.openxmlformats") || m.startsWith("application/vnd.ms-") ||
                m == "application/msword" || m.startsWith("application/vnd.oasis.opendocument") -> FileKind.OFFICE
            m == "text/x-python" || m == "application/javascript" || m == "text/javascript" ||
                m == "application/xml" || m == "text/xml" || m == "application/x-yaml" ||
                m == "text/x-java-source" -> FileKind.CODE
            // This catch-all must stay last among the text rules, since text/csv, text/html and
            // text/markdown are matched above it.
            m.startsWith("text/") -> FileKind.TEXT
            else -> null
        }
    }

    // ── Risk + labels + safe naming ──────────────────────────────────────────

    /** Only APKs are flagged as dangerous. */
    fun isDangerous(k: FileKind): Boolean = k == FileKind.APK

    /** True when the file is worth rendering inline as text. */
    fun isTextual(k: FileKind): Boolean = k in setOf(
        FileKind.JSON, FileKind.CSV, FileKind.MARKDOWN, FileKind.CODE, FileKind.TEXT,
    )

    /**
     * There is no else branch, so adding a FileKind fails to compile until a label is given here.
     */
    fun label(k: FileKind): String = when (k) {
        FileKind.JSON -> "JSON"
        FileKind.CSV -> "Table"
        FileKind.MARKDOWN -> "Markdown"
        FileKind.SVG -> "SVG"
        FileKind.HTML -> "Web page"
        FileKind.PDF -> "PDF"
        FileKind.IMAGE -> "Image"
        FileKind.CODE -> "Code"
        FileKind.TEXT -> "Text"
        FileKind.AUDIO -> "Audio"
        FileKind.VIDEO -> "Video"
        FileKind.OFFICE -> "Document"
        FileKind.ARCHIVE -> "Archive"
        FileKind.APK -> "App package"
        FileKind.BINARY -> "File"
    }

    /**
     * A safe, extension-correct file name.
     * Prefers the URL basename when it has a dot, else a non-blank [title],
     * else "keel-file"; any character outside `[A-Za-z0-9._ -]` is replaced
     * (no traversal), whitespace and dots trimmed, length capped, and a
     * missing extension is filled in from [kind].
     */
    fun safeName(title: String?, nameOrUrl: String?, kind: FileKind): String {
        val fromUrl = nameOrUrl?.substringBefore('?')?.substringAfterLast('/')
            ?.takeIf { it.contains('.') }
        val raw = fromUrl ?: title?.takeIf { it.isNotBlank() } ?: "keel-file"
        // Path separators become "_", and the outer dots are then trimmed, so "../a/b" becomes
        // "_a_b" and "..x" becomes "x".
        val clean = raw.replace(Regex("[^A-Za-z0-9._ -]"), "_")
            .trim().trim('.')
            .take(80)
            .ifEmpty { "keel-file" }
        // Any short dotted tail counts as an extension, so "report.v2" is kept as is, while
        // "notes" with TEXT becomes "notes.txt".
        val hasExt = extensionOf(clean) != null
        return if (hasExt) clean else "$clean.${defaultExtension(kind)}"
    }
}
