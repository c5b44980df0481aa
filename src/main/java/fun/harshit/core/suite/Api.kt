package `fun`.harshit.core.suite

import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Typed client for the LeetCode Companion backend.
 * Bearer-token auth, JSON responses, and graceful offline behaviour: when
 * [cacheDir] is supplied, successful GET responses are written there, and a
 * failed GET made with caching enabled falls back to that last good response.
 * Mutations are online-only.
 */
class Api(
    private val tokenProvider: () -> String?,
    private val cacheDir: File? = null,
    private val baseUrl: String? = null,
) {

    companion object {
        const val BASE_URL = "https://backend.example"

        // One client shared by all Api instances.
        private val shared = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .callTimeout(90, TimeUnit.SECONDS)
            .build()

        // For calls that wait on a long server job (postLong).
        private val long = shared.newBuilder()
            .readTimeout(180, TimeUnit.SECONDS)
            .callTimeout(240, TimeUnit.SECONDS)
            .build()
    }

    /** [baseUrl] when given, else the one server setting, [Server.baseUrl]. */
    private val base: String get() = baseUrl ?: Server.baseUrl

    /** True when the last response returned was served from cache (offline). */
    @Volatile var stale: Boolean = false
        private set

    /** Whether the last response was served from cache. */
    val lastWasStale: Boolean get() = stale

    private fun cacheFile(path: String): File? {
        val dir = cacheDir ?: return null
        // Hashing gives a fixed-length, filename-safe key, and any query string in the path is
        // part of it.
        val key = MessageDigest.getInstance("SHA-1")
            .digest(path.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(dir, "api_$key.json")
    }

    private fun fromCache(path: String): JsonElement? {
        // A missing, unreadable or unparsable cache file yields null and leaves stale unchanged.
        val raw = runCatching { cacheFile(path)?.takeIf { it.exists() }?.readText() }.getOrNull()
            ?: return null
        val parsed = runCatching { Json.parseToJsonElement(raw) }.getOrNull() ?: return null
        stale = true
        return parsed
    }

    /** With [auth] false the request goes without the token (public endpoints). */
    suspend fun get(path: String, useCache: Boolean = true, auth: Boolean = true): JsonElement =
        call("GET", path, null, useCache, auth)
    suspend fun delete(path: String): JsonElement = call("DELETE", path, null, true)
    suspend fun post(path: String, body: JsonElement?): JsonElement = call("POST", path, body, true)
    suspend fun put(path: String, body: JsonElement?): JsonElement = call("PUT", path, body, true)

    /** A POST that may take minutes on the server (a long read timeout). */
    suspend fun postLong(path: String, body: JsonElement?): JsonElement =
        call("POST", path, body, true, client = long)

    /**
     * GETs each of [paths] and returns their answers as one array, in the order given. [lastWasStale]
     * is true afterwards when any of them came from cache.
     */
    suspend fun getAll(vararg paths: String): JsonElement {
        var anyStale = false
        val all = paths.map { p -> get(p).also { anyStale = anyStale || stale } }
        stale = anyStale
        return JsonArray(all)
    }

    /**
     * POSTs [body] and returns the HTTP status with the parsed answer (null when empty or not JSON),
     * whatever the status. Network failures throw.
     */
    suspend fun postRaw(path: String, body: JsonElement?): Pair<Int, JsonElement?> = withContext(Dispatchers.IO) {
        val call = shared.newCall(request("POST", path, body, true).build())
        call.cancellable {
            call.execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                resp.code to (if (text.isBlank()) null else runCatching { Json.parseToJsonElement(text) }.getOrNull())
            }
        }
    }

    /** The server's speech for [text] (in [voice], or the default voice), as audio bytes. */
    suspend fun speakBytes(text: String, voice: String? = null): ByteArray = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("text", text)
            voice?.let { put("voice", it) }
        }
        val call = shared.newCall(request("POST", "/actions/voice/speak", body, true).build())
        call.cancellable {
            call.execute().use { resp ->
                if (!resp.isSuccessful) {
                    val detail = errorDetail(resp.body?.string().orEmpty())
                    throw ApiException(detail ?: "Server error ${resp.code}", resp.code)
                }
                resp.body?.bytes() ?: ByteArray(0)
            }
        }
    }

    private fun request(method: String, path: String, body: JsonElement?, auth: Boolean): Request.Builder {
        val request = Request.Builder().url(base + path)
        if (auth) {
            val token = tokenProvider() ?: throw ApiException("No API token. Open LeetCode Companion once or set the token.", 401)
            request.header("Authorization", "Bearer $token")
        }
        when (method) {
            "GET" -> request.get()
            "DELETE" -> request.delete()
            else -> {
                val media = "application/json".toMediaType()
                // A null body is sent as an empty JSON object.
                val requestBody: RequestBody = (body?.toString() ?: "{}").toRequestBody(media)
                if (method == "PUT") request.put(requestBody) else request.post(requestBody)
            }
        }
        return request
    }

    private suspend fun call(
        method: String,
        path: String,
        body: JsonElement?,
        cache: Boolean,
        auth: Boolean = true,
        client: OkHttpClient = shared,
    ): JsonElement = withContext(Dispatchers.IO) {
        val request = request(method, path, body, auth)

        val call = client.newCall(request.build())
        var lastError: Exception? = null
        var attempts = 0
        while (attempts < 2) {
            attempts++
            val attemptCall = call.clone()
            try {
                // An OkHttp Call can be executed only once, so each attempt runs a fresh clone of
                // the prepared call.
                return@withContext attemptCall.cancellable {
                    attemptCall.execute().use { resp ->
                        val text = resp.body?.string().orEmpty()
                        val detail = errorDetail(text)
                        // Auth failures never fall back to cache, even for GETs.
                        if (resp.code == 401 || resp.code == 403) {
                            val msg = detail ?: "Token rejected (${resp.code})."
                            throw ApiException(msg, resp.code)
                        }
                        if (!resp.isSuccessful) {
                            val code = resp.code
                            val retryable = code >= 500 || code == 408 || code == 429
                            // On 5xx, 408 or 429, a cacheable GET returns the last good copy
                            // instead of failing, which sets stale.
                            val fallback = if (cache && method == "GET" && retryable) fromCache(path) else null
                            if (fallback != null) return@use fallback
                            val msg = if (detail != null) "Server error $code: $detail" else "Server error $code"
                            throw ApiException(msg, code)
                        }
                        // An empty or blank body yields JsonNull rather than a parse error.
                        val parsed = if (text.isBlank()) JsonNull
                                     else try { Json.parseToJsonElement(text) }
                                          catch (e: Exception) { throw IOException("Unexpected response (not JSON)") }
                        if (method == "GET") {
                            // Cache write failures are ignored. Stale is cleared only after a
                            // fresh response has parsed.
                            runCatching { cacheFile(path)?.apply { parentFile?.mkdirs(); writeText(text) } }
                            stale = false
                        }
                        parsed
                    }
                }
            } catch (ce: CancellationException) {
                // Rethrown first so cancellation never counts as a network error or triggers the
                // cache fallback.
                throw ce
            } catch (e: ApiException) {
                throw e // an HTTP-level failure is final, never cache-fallback
            } catch (e: Exception) {
                lastError = e
                // Only GETs are retried, and only on IOExceptions that are not
                // InterruptedIOException, so socket timeouts and mutations get a single attempt. A
                // non-JSON body throws IOException and so is retried.
                val retry = method == "GET" && (e is IOException && e !is InterruptedIOException)
                if (attempts < 2 && retry) delay(500)
                if (!retry) break
                    }
        }

        // After network failures a cacheable GET falls back to cache. Otherwise the error carries
        // no HTTP code.
        if (cache && method == "GET") fromCache(path)?.let { return@withContext it }
        throw ApiException(lastError?.message ?: "Network error")
    }
}

/** Runs the blocking [block] on the IO dispatcher and cancels this call if the coroutine is cancelled. */
private suspend fun <T> Call.cancellable(
    block: () -> T,
): T = coroutineScope {
    val watcher = launch(Dispatchers.Default) {
        try {
            awaitCancellation()
        } finally {
            // Cancelling the call unblocks a hung execute() or body read.
            this@cancellable.cancel()
        }
    }
    try {
        withContext(Dispatchers.IO) { block() }
    } finally {
        // Cancelling the watcher runs its finally as well, so the call is cancelled after block
        // returns either way.
        watcher.cancel()
    }
}

/** Pull a short human message out of an error body, whatever shape the backend used. */
fun errorDetail(body: String): String? {
    val obj = runCatching { Json.parseToJsonElement(body) }.getOrNull() as? JsonObject ?: return null
    // Returns the first non-blank string among these keys in this order, cut to 240 characters.
    return listOf("error", "message", "detail").firstNotNullOfOrNull { k ->
        (obj[k] as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }
    }?.take(240)
}
