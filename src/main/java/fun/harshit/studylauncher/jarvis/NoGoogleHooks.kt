package `fun`.harshit.studylauncher.jarvis

/** Placeholder hooks that answer every call with a not-set-up message. */
object NoGoogleHooks : GoogleHooks {
  /**
   * Returned as plain result text whatever the arguments, never thrown.
   */
  private const val MSG = "Google hooks are not set up yet."
  override suspend fun driveSearch(query: String, limit: Int) = MSG
  override suspend fun driveReadText(fileId: String, maxChars: Int) = MSG
  override suspend fun gmailUnread(limit: Int) = MSG
}
