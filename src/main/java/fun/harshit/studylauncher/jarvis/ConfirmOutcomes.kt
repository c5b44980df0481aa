/*
 * Turns a confirmation HTTP response and the user's approve or deny choice into a ConfirmOutcome,
 * then into the sentence to speak or show. map checks a 409 reconnect flag first and then branches
 * on the status code. say is a pure lookup over the outcome that trims executed text to 140
 * characters.
 */
package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Pure mapping from confirmation HTTP outcomes to user-facing results.
 * A 2xx body with `ok=false` is a FAILURE, never a success.
 */
object ConfirmOutcomes {

    /**
     * Yields null for a missing key, a non-primitive value, JSON null or blank text, so callers
     * can fall back with ?:.
     */
    private fun JsonObject?.str(k: String): String? =
        (this?.get(k) as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    fun map(approved: Boolean, r: ActionResponse): ConfirmOutcome {
        // Only a 409 whose body has needsReconnect true becomes NeedsReconnect; any other 409
        // falls through to Failed.
        if (r.code == 409 && (r.body?.get("needsReconnect") as? JsonPrimitive)?.booleanOrNull == true)
            return ConfirmOutcome.NeedsReconnect
        return when (r.code) {
            in 200..299 -> {
                val body = r.body
                val okField = (body?.get("ok") as? JsonPrimitive)?.booleanOrNull
                // A denial gives Denied for any 2xx before ok is weighed, and a missing or
                // non-boolean ok counts as success, not failure.
                if (!approved) ConfirmOutcome.Denied
                else if (okField == false) ConfirmOutcome.Failed(body.str("error") ?: "The server could not do that.")
                else {
                    val summary = body.str("summary").orEmpty()
                    val resultEl = body?.get("result")
                    val result = when (resultEl) {
                        is JsonPrimitive -> resultEl.contentOrNull.orEmpty()
                        null -> ""
                        else -> resultEl.toString().let { if (it == "null") "" else it }
                    }
                    ConfirmOutcome.Executed(summary, result)
                }
            }
            410 -> ConfirmOutcome.Expired
            404 -> ConfirmOutcome.NotFound
            else -> ConfirmOutcome.Failed(r.body.str("error") ?: "The server answered ${r.code}.")
        }
    }

    /** The spoken/visible line for an outcome. */
    fun say(o: ConfirmOutcome): String = when (o) {
        is ConfirmOutcome.Executed -> "Done. " + (o.summary.ifBlank { o.result }).take(140)
        ConfirmOutcome.Denied -> "Okay, I won't do that."
        ConfirmOutcome.Expired -> "That request expired."
        ConfirmOutcome.NotFound -> "I can't find that request any more."
        ConfirmOutcome.NeedsReconnect -> "Google needs to be reconnected first."
        is ConfirmOutcome.Failed -> "That didn't work: ${o.message}"
    }
}
