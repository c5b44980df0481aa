/*
 * Fetches url with a blocking imageHttp call, decodes the body with decodeSampled, and caches only
 * non-null results under url.
 */
package `fun`.harshit.studylauncher.ui

import okhttp3.Request
import androidx.compose.ui.graphics.ImageBitmap

/** Downloads and decodes the image at url, caches it and returns it, or null on failure. */
internal suspend fun fetchRemoteImage(url: String): ImageBitmap? {
    val cover = runCatching {
        imageHttp.newCall(Request.Builder().url(url).build()).execute().use { rsp ->
            rsp.body?.bytes()?.decodeSampled()
        }
    }.getOrNull()
    // Failures and empty bodies are not cached, so the next call retries.
    if (cover != null) imageCache.put(url, cover)
    return cover
}
