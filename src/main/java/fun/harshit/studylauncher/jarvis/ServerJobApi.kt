package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.Graph
import java.net.URLEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * JobApi backed by the server's jarvis job endpoint. status() is a single GET; a missing or
 * non-object body yields null, a missing "status" field reads as "running".
 */
object ServerJobApi : JobApi {
    override suspend fun status(jobId: String): JobStatus? {
        // The job id is URL-encoded so characters like "/" or "?" stay inside one path segment. A
        // response that is not a JSON object yields null.
        val obj = Graph.api.get("/actions/jarvis/job/${URLEncoder.encode(jobId, "UTF-8")}", auth = false) as? JsonObject
            ?: return null
        // Reads a field as text. It gives null when the field is absent, JSON null, or an object
        // or array.
        fun s(k: String) = (obj[k] as? JsonPrimitive)?.contentOrNull
        return JobStatus(
            status = s("status") ?: "running",
            progress = s("progress"),
            result = (obj["result"] as? JsonObject)?.let { JarvisWire.decode(it) },
            error = s("error"),
        )
    }
}
