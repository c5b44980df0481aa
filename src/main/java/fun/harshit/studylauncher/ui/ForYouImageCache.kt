package `fun`.harshit.studylauncher.ui

import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap

/**
 * In-memory LRU cache for decoded images, sized by bitmap byte count
 * (pixels × 4). LruCache is thread-safe on its own.
 */
class ForYouImageCache : LruCache<String, ImageBitmap>(1_048_576 * 16) {
    /**
     * The budget is 16,777,216 bytes and a 1024×1024 image costs 4,194,304, so four such images
     * fit before eviction.
     */
    public override fun sizeOf(key: String, value: ImageBitmap): Int {
        val w = value.width
        val h = value.height
        return w * h * 4
    }
}
