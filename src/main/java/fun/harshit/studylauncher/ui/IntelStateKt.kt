package `fun`.harshit.studylauncher.ui

fun Throwable.intelMsg(): String {
    // Auth failures and blank messages get a fixed line; anything else is cut to 140 chars.
    val m = message.orEmpty()
    // Order matters: any message containing a status code or "token" is reported as an auth
    // failure before the other checks run.
    return when {
        "401" in m || "403" in m || m.contains("Token", ignoreCase = true) -> "The server rejected the token. Check it in Settings."
        m.isBlank() -> "Couldn't load the report. Check your connection and try again."
        else -> m.take(140)
    }
}
