package `fun`.harshit.studylauncher.jarvis

/**
 * Everything a turn yields to the loop: the text to speak, the text to display and the turn's flags,
 * attachments, async job and confirm outcome.
 */
data class Reply(
    val say: String,
    val expectAnswer: Boolean = false,
    val stop: Boolean = false,
    val attachments: List<Attachment> = emptyList(),
    val followUp: Boolean = true,
    val display: String = say,
    val missingAttachment: Boolean = false,
    val asyncJob: AsyncJob? = null,
    val confirmOutcome: ConfirmOutcome? = null,
    val failedText: String? = null, // user text of a failed turn, if any
)
