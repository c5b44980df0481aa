/*
 * Closed set of confirmation results: ConfirmOutcomes.map builds one from an HTTP response, and
 * ConfirmOutcomes.say turns each into a spoken line.
 */
package `fun`.harshit.studylauncher.jarvis

/** Results of a confirmation request. */
sealed interface ConfirmOutcome {
    data class Executed(val summary: String, val result: String) : ConfirmOutcome
    data object Denied : ConfirmOutcome
    data object NeedsReconnect : ConfirmOutcome
    data object Expired : ConfirmOutcome
    data object NotFound : ConfirmOutcome
    data class Failed(val message: String) : ConfirmOutcome
}
