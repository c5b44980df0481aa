package `fun`.harshit.studylauncher.data

/**
 * One copy of a book from a source. An imported file gets a single formats entry, its extension
 * mapped to a file uri, and size equal to the bytes read.
 */
data class BookEdition(
    val source: String,    // where the edition comes from, "mine" for imported files
    val id: String,        // id within that source
    val access: String,    // free | borrow
    val formats: Map<String, String>, // urls keyed by file format, plus "read_url"
    val size: Long         // bytes
) {
    /** True when the edition has to be borrowed rather than read freely. */
    val isBorrow: Boolean get() = access == "borrow"

    /** The reader url, if the edition has one. */
    val readUrl: String?
        get() = formats["read_url"]

    /** The url to open in a browser: the reader url when present, else the url of the
     *  first available file format. Null if there is nothing to open. */
    val browserUrl: String?
        get() = readUrl ?: fileFormats.firstNotNullOfOrNull { formats[it] }

    /** File formats that have a url, in preference order. */
    val fileFormats: List<String>
        get() = listOf("epub", "cbz", "html", "txt", "pdf")
            .filter { !formats[it].isNullOrBlank() }
}
