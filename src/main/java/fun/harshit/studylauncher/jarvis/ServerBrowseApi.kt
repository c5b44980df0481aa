package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * `/actions/browser/…`: approve/cancel/kill over the typed [Graph.api] client;
 * the jobs list decoded through [BrowseWire]; the screenshot a raw byte fetch
 * over OkHttp with the stored bearer token.
 */
object ServerBrowseApi : BrowseApi {

    override suspend fun list(): List<BrowseJob> =
        BrowseWire.jobs(Graph.api.get("$BROWSER_BASE_PATH/jobs", false))

    override suspend fun approve(id: String, approvalId: String, approved: Boolean) {
        Graph.api.post(
            "$BROWSER_BASE_PATH/jobs/$id/approve",
            JsonObject(mapOf("approved" to JsonPrimitive(approved), "approvalId" to JsonPrimitive(approvalId))),
        )
    }

    override suspend fun cancel(id: String) {
        Graph.api.post("$BROWSER_BASE_PATH/jobs/$id/cancel", JsonObject(emptyMap()))
    }

    override suspend fun kill(active: Boolean) {
        Graph.api.post("$BROWSER_BASE_PATH/kill", JsonObject(mapOf("active" to JsonPrimitive(active))))
    }

    /** The screenshot as raw bytes; null on any failure or when no token is stored. */
    override suspend fun screenshot(id: String): ByteArray? = withContext(Dispatchers.IO) {
        // Without a stored token, no request is made.
        val token = Graph.store.token ?: return@withContext null
        // Any thrown failure, including timeouts and network errors, yields null.
        runCatching {
            // execute() blocks the thread, which is why this runs on Dispatchers.IO.
            val response = http.newCall(
                Request.Builder()
                    .url(Server.url("$BROWSER_BASE_PATH/jobs/$id/screenshot"))
                    .header("Authorization", "Bearer $token").build()
            ).execute()
            // use closes the response on every path. A status outside 2xx gives null, not the
            // error body.
            response.use { if (it.isSuccessful) it.body?.bytes() else null }
        }.getOrNull()
    }

    private const val BROWSER_BASE_PATH = "/actions/browser"

    /** Client for the raw screenshot fetch, with short timeouts. */
    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
}
