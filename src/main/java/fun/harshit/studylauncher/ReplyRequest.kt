package `fun`.harshit.studylauncher

/**
 * A request to send [text] as a reply to the live notification [key] of
 * package [pkg].
 */
class ReplyRequest(
    val requestId: String,
    val key: String,
    val pkg: String,
    val text: String,
)
