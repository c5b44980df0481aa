package `fun`.harshit.studylauncher.ui

fun Throwable.intelMsg(): String {
    // Auth failures and blank messages get a fixed line; anything else is cut to 140 chars.
    val m = message.orEmpty()
    // Order matters: a message carrying a 401/403 status code, or mentioning a token outside an
    // "unexpected token" parse error, is reported as an auth failure before the other checks run.
    return when {
        Regex("\\b40[13]\\b").containsMatchIn(m) ||
            (m.contains("Token", ignoreCase = true) && !m.contains("unexpected", ignoreCase = true)) -> "The server rejected the token. Check it in Settings."
        m.isBlank() -> "Couldn't load the report. Check your connection and try again."
        else -> m.take(140)
    }
}
