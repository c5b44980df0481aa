package `fun`.harshit.studylauncher.jarvis

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Loads an [Attachment] into a downsampled Bitmap for in-app display. Handles
 * only two URL forms: an inline data URL (base64) and an http(s) URL (fetched
 * anonymously, with the stored bearer token for leetcode.example assets).
 * Anything else (a relative path) returns null.
 */
internal object JarvisImages {
    /**
     * An 8 s connect and 20 s read timeout make a stalled fetch fail, and load then returns null.
     */
    private val http = okhttp3.OkHttpClient.Builder()
        .connectTimeout(8, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
        .build()
    // Decoded bitmaps cached by url (12 entries), so re-renders don't re-fetch and re-decode.
    // Eviction drops the bitmap (recompute) rather than recycling it.
    private val cache = object : android.util.LruCache<String, Bitmap>(12) {}

    /**
     * Runs on IO because fetching and decoding block.
     */
    suspend fun load(a: Attachment): Bitmap? = withContext(Dispatchers.IO) {
        // The url is the cache key when both are set. With neither set, the result is null.
        val key = a.url ?: a.dataUrl ?: return@withContext null
        cache.get(key)?.let { return@withContext it }
        // Bad base64, network errors and other exceptions all become null instead of propagating.
        val bytes: ByteArray = runCatching {
            when {
                // data:image/png;base64,AAAA…
                a.dataUrl != null -> Base64.decode(a.dataUrl.substringAfter("base64,", a.dataUrl), Base64.DEFAULT)
                // Only http(s) is fetchable; relative IDs are not.
                a.url?.startsWith("http") != true -> null
                else -> {
                    val url = a.url!!
                    val req = Request.Builder().url(url)
                    // The stored token goes only to this host. Without a token, the request goes
                    // out anonymously.
                    if (url.startsWith("https://leetcode.example/")) {
                        Graph.store.token?.let { req.header("Authorization", "Bearer $it") }
                    }
                    // A non-2xx response yields null.
                    http.newCall(req.build()).execute().use { if (it.isSuccessful) it.body?.bytes() else null }
                }
            }
        }.getOrNull() ?: return@withContext null
        // Downsample until the width is at most 1600 px.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Bounds-only pass: fills outWidth without allocating pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        var sample = 1
        // Powers of two only, e.g. width 4000 gives sample 4, decoding to 1000 px.
        while (opts.outWidth / sample > 1600) sample *= 2
        // Only successful decodes are cached, so a failed one is retried next time.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })?.also { cache.put(key, it) }
    }
}
