package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** A generated test job: builds the start request body and parses the start and
 *  status replies. */
object TestJob {
    /** POST body: the trimmed name ("Test" when blank) and the trimmed prompt. */
    fun body(name: String, prompt: String): JsonObject = buildJsonObject {
        put("name", name.trim().ifBlank { "Test" })
        put("prompt", prompt.trim())
    }

    /** Pull a job id out of whatever the start returned, accepting the plausible
     *  shapes: {"job_id":…}, {"jobId":…}, {"id":…}. Null if none. */
    fun parseStart(e: JsonElement): String? {
        val o = (e as? JsonObject) ?: return null
        // Names are tried in order, so job_id wins when several are present.
        return str(o, "job_id", "jobId", "id")
    }

    class Status(val state: String, val script: String, val error: String?) {
        /**
         * A done state with a blank script is neither done nor failed, so it is treated as still
         * in progress.
         */
        val done get() = state in setOf("done", "ready", "complete", "completed", "finished") &&
            script.isNotBlank()
        val failed get() = state in setOf("failed", "error", "failure")
    }

    /** Parse one poll. Tolerant of the likely shapes:
     *  {"status":"…", "script":"…", "error":"…"} where state might be named
     *  {status|state}, the script {script|spoken|text}, the error {error|message},
     *  and ready is sometimes signalled by a boolean {ready:true}. Unknown → running. */
    fun parseStatus(e: JsonElement): Status {
        // A reply that is not an object counts as running rather than failed.
        val o = (e as? JsonObject) ?: return Status("running", "", null)
        val script = str(o, "script", "spoken", "text") ?: ""
        val ready = (o["ready"] as? JsonPrimitive)?.booleanOrNull ?: false
        // Without an explicit state, a ready flag together with a script means done.
        val state = str(o, "status", "state") ?: if (ready && script.isNotBlank()) "done" else "running"
        val error = str(o, "error", "message")
        // Lowercasing lets "DONE" or "Failed" match the sets in Status.
        return Status(state.lowercase(), script, error)
    }

    /** First non-blank primitive value among [names], in order. */
    private fun str(o: JsonObject, vararg names: String): String? =
        names.firstNotNullOfOrNull { n -> (o[n] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() } }
}
