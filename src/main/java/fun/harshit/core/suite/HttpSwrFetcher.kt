/*
 * Fetches a key's body over HTTP on the IO dispatcher, reading the bearer token fresh on each
 * call. The URL is baseUrl, or Server.baseUrl when null, plus path(key), and a non-empty etag goes
 * out as If-None-Match. Responses reduce to FetchResult: NotModified on 304, Ok with the body and
 * ETag header on other 2xx codes, and Failed otherwise, including thrown exceptions.
 */
package `fun`.harshit.core.suite

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

// Minimal SwrFetcher over the shared suite backend. Sends If-None-Match when we
// have an etag; 304 maps to NotModified.
class HttpSwrFetcher(
    private val token: () -> String?,
    private val baseUrl: String? = null,
    private val path: (String) -> String = { key -> key },
    private val client: OkHttpClient = defaultClient,
) : SwrFetcher {

    override suspend fun fetch(key: String, etag: String?): FetchResult =
        withContext(Dispatchers.IO) {
            try {
                // A null token fails fast with a 401-coded ApiException and makes no network call.
                val t = token() ?: return@withContext FetchResult.Failed(ApiException("No API token.", 401))
                val req = Request.Builder()
                    .url((baseUrl ?: Server.baseUrl) + path(key))
                    .header("Authorization", "Bearer $t")
                    .get()
                if (!etag.isNullOrEmpty()) req.header("If-None-Match", etag)
                client.newCall(req.build()).execute().use { resp ->
                    when {
                        resp.code == 304 -> FetchResult.NotModified
                        resp.isSuccessful -> FetchResult.Ok(resp.body?.string() ?: "", resp.header("ETag"))
                        else -> FetchResult.Failed(ApiException("Server error ${resp.code}", resp.code))
                    }
                }
            } catch (ce: CancellationException) {
                // Rethrown so that coroutine cancellation propagates instead of turning into a
                // Failed result.
                throw ce
            } catch (e: Exception) {
                FetchResult.Failed(e)
            }
        }

    companion object {
        /**
         * Built lazily once and shared by every instance that is not given its own client.
         */
        val defaultClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .callTimeout(90, TimeUnit.SECONDS)
                .build()
        }
    }
}
