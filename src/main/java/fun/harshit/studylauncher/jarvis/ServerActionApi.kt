/*
 * Fetches an account connect link and posts approve or deny decisions for a pending action. Any
 * failure in the link fetch yields null except coroutine cancellation, which is rethrown.
 */
package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import java.util.concurrent.CancellationException

/** [ActionApi] backed by the server's authed `/actions/` endpoints. */
object ServerActionApi : ActionApi {
    override suspend fun connectLink(): String? =
        try {
            // The "url" key is tried before "link"; a non-object reply or a non-primitive value
            // gives null.
            val obj = Graph.api.get("/actions/google/connect-link", false) as? JsonObject
            ((obj?.get("url") ?: obj?.get("link")) as? JsonPrimitive)?.contentOrNull
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not swallowed by the broad catch below.
            throw e
        } catch (e: Exception) {
            null
        }

    override suspend fun decide(id: String, approved: Boolean): ActionResponse {
        // The id is URL-encoded so it stays one path segment.
        val (status, body) = Graph.api.postRaw(
            "/actions/jarvis/action/${java.net.URLEncoder.encode(id, "UTF-8")}",
            buildJsonObject { put("approved", approved) }
        )
        return ActionResponse(status, body as? JsonObject)
    }
}
