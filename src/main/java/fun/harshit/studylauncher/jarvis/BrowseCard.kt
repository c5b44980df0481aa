package `fun`.harshit.studylauncher.jarvis

/**
 * A card surfaced into the Jarvis stream for the browse job [jobId].
 * [expiresAt] is the deadline in ms the gate checks an approval against.
 */
data class BrowseCard(
    val jobId: String,
    val kind: BrowseKind,
    val site: String,
    val text: String,
    val approvalId: String?,
    val url: String?,
    val expiresAt: Long,
    /** A screenshot this card ships, if any. */
    val shot: Attachment? = null,
)
