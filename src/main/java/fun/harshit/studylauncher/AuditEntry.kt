package `fun`.harshit.studylauncher

/** One line of the mirror audit: a reply, call action, test or kill toggle and how it ended. */
data class AuditEntry(
    val at: Long,
    val kind: String,
    val pkg: String,
    val status: String,
    val detail: String = "",
)
