package `fun`.harshit.studylauncher.ui

import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.cardBg
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Bounded, fail-soft thumbnail cache. The LruCache bounds decoded-bitmap memory (≈6 MB),
 * large images are downsampled, and at most three fetches run at once. Decode/IO runs off
 * the main thread via a suspending `load`; any failure yields null.
 */
private object YtThumbs {
    val lru = object : LruCache<String, ImageBitmap>(6 * 1024 * 1024) { // ≈6 MB of decoded art
        // Counts 4 bytes per pixel, so the limit is in bytes. A 480×360 image costs 691,200, so
        // about nine fit.
        override fun sizeOf(key: String, value: ImageBitmap): Int =
            value.asAndroidBitmap().run { width * height * 4 }
    }
    private val gate = Semaphore(3)
    private val http by lazy {
        OkHttpClient.Builder()
            .cache(Cache(File(Graph.app.cacheDir, "ytthumbs"), 24L * 1024 * 1024))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    suspend fun load(url: String): ImageBitmap? {
        // A cache hit returns without waiting for a fetch permit.
        lru[url]?.let { return it }
        if (!url.startsWith("https://")) return null // quiet scheme policy: never cleartext
        gate.withPermit {
            // Network and decode exceptions become null through getOrNull.
            val result = withContext(Dispatchers.IO) { runCatching {
                http.newCall(Request.Builder().url(url)
                    .header("User-Agent", "StudyHome/1 (thumbnails)").build()).execute()
                    .use { r ->
                        if (!r.isSuccessful) return@use null
                        val body = r.body ?: return@use null
                        // An unknown length is reported as -1, so such bodies pass this check.
                        if (body.contentLength() > 4_000_000) return@use null
                        val bytes = body.bytes()
                        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opt)
                        var sample = 1
                        // Doubles the sample while the halved width stays at least 360. For 1280
                        // wide, sample becomes 2 (640 px). A failed bounds decode leaves the width
                        // negative and the sample at 1.
                        while (opt.outWidth / (sample * 2) >= 360) sample *= 2
                        val bmp = BitmapFactory.decodeByteArray(bytes, 0,
                            bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
                        bmp?.asImageBitmap()
                    }
            }.getOrNull() }
            // Failures are not cached, so the next call retries.
            if (result != null) lru.put(url, result)
            return result
        }
    }
}

/**
 * A 16:9 video or course thumbnail from [url], on the card colour until it has loaded (or when it
 * cannot); [id] is the video or course it shows, so a row keeps its art while the list changes.
 */
@Composable
internal fun YtThumb(url: String, id: String, modifier: Modifier = Modifier) {
    key(id) {
        val art by produceState(YtThumbs.lru[url], url) {
            if (value == null && url.isNotBlank()) value = YtThumbs.load(url)
        }
        Box(modifier.aspectRatio(16f / 9f).clip(Ds.shape.small).background(cardBg)) {
            art?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        }
    }
}
