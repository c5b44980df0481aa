package `fun`.harshit.studylauncher.jarvis

/**
 * Hooks to the Google integration (Drive text + Gmail unread).
 */
interface GoogleHooks {
    /** Read a Drive file as text, capped at [maxChars]. */
    suspend fun driveReadText(fileId: String, maxChars: Int): String?

    /** Search Drive files, at most [limit] results. */
    suspend fun driveSearch(query: String, limit: Int): String?

    /** Unread Gmail messages, at most [limit]. */
    suspend fun gmailUnread(limit: Int): String?
}
