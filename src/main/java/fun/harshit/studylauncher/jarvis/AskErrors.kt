package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.core.suite.ApiException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

/**
 * Maps a failed ask onto an [AskError] and tells what to show and say
 * about it.
 */
object AskErrors {

    fun classify(e: Throwable): AskError {
        var c: Throwable? = e
        while (c != null) {
            when (c) {
                is ApiException -> return when {
                    // 429 and 5xx: the server answered but is busy or failing.
                    c.code == 429 || c.code in 500..599 ->
                        AskError.Busy(c.code, c.message.orEmpty())

                    // 4xx: the request was refused.
                    c.code in 400..499 -> {
                        val m = c.message.orEmpty()
                        AskError.Failed(
                            if (m.isNotBlank()) m else "The server answered ${c.code}."
                        )
                    }

                    // No HTTP code: no answer came (the Api wraps network failures so).
                    c.code == 0 -> AskError.Offline

                    else -> AskError.Failed(c.message.orEmpty())
                }
                // A socket timeout is an IOException too, so it is checked
                // here before the cause chain ends in "offline".
                is SocketTimeoutException -> return AskError.Timeout
                is InterruptedIOException ->
                    if (c.message?.contains("timeout", true) == true) return AskError.Timeout
            }
            // Walk past wrappers to the underlying cause.
            c = c.cause?.takeIf { it !== c }
        }
        return if (e is IOException) AskError.Offline
               else AskError.Failed(e.message ?: e.javaClass.simpleName)
    }

    /** Short label for an error. */
    fun label(e: AskError): String = when (e) {
        AskError.Offline -> "offline"
        is AskError.Busy -> "busy ${e.code}"
        AskError.Timeout -> "timeout"
        is AskError.Failed -> "failed: ${e.message.take(80)}"
    }

    /** What to SAY, honest about what actually happened. */
    fun message(e: AskError): String = when (e) {
        AskError.Offline -> "My brain is offline. I can still do the time, alarms, timers " +
            "and opening apps."
        is AskError.Busy -> when (e.code) {
            503, 429 -> "The server is busy right now (${e.code}). " +
                "I tried again but it is still busy. Tap Retry in a moment."
            // Other server errors: pass on what the server said unless it
            // is blank or a generic "Server error" text.
            else -> "The server had a problem (${e.code}${
                e.said.takeUnless { it.isBlank() || it.startsWith("Server error") }
                    ?.let { ": $it" } ?: ""
            }). Tap Retry."
        }
        AskError.Timeout -> "The server is taking very long. Tap Retry to ask again."
        is AskError.Failed -> "That didn't work: ${e.message.ifBlank { "the server refused it" }}."
    }

    /** A retry button helps ONLY when trying again could change the answer. */
    fun retryable(e: AskError): Boolean = e !is AskError.Failed
}
