package `fun`.harshit.studylauncher

/**
 * One posted notification, reduced to the texts and flags the parsers and the mirror gate read.
 * [flags] holds short names such as "group_summary" and "foreground_service".
 */
data class NotifRecord(
    val key: String,
    val pkg: String,
    val appLabel: String,
    val title: String?,
    val text: String?,
    val bigText: String?,
    val subText: String?,
    val infoText: String?,
    val summaryText: String?,
    val conversationTitle: String?,
    val textLines: List<String>,
    val category: String?,
    val flags: Set<String>,
    val ongoing: Boolean,
    val visibilitySecret: Boolean,
    val whenMs: Long,
    val postTime: Long,
)
