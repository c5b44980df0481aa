package `fun`.harshit.studylauncher.jarvis

/**
 * An attachment on a reply.
 *
 * Text-based attachments carry a [rows] grid and an optional [text]. File attachments carry
 * [id], [url], [name], [mime], [size] and [expiresAt]. [type] tells which kind it is.
 */
data class Attachment(
    val type: String,
    val title: String = "",
    val url: String? = null,
    val dataUrl: String? = null,
    val rows: List<List<String>> = emptyList(),
    val text: String? = null,

    // File fields.
    val mime: String? = null,
    val name: String? = null,
    val size: Long? = null,
    val id: String? = null,
    val expiresAt: Long? = null,
)
