/*
 * The outcomes a failed ask can end in; Busy keeps the HTTP code and the server's text.
 */
package `fun`.harshit.studylauncher.jarvis

sealed interface AskError {
    data object Offline : AskError
    data class Busy(val code: Int, val said: String) : AskError
    data object Timeout : AskError
    data class Failed(val message: String) : AskError
}
