package `fun`.harshit.studylauncher.ui

import android.util.LruCache
import p0.U_2
import p0.h_2

/**
 * In-memory LRU cache for decoded images, sized by bitmap byte count
 * (pixels × 4). LruCache is thread-safe on its own.
 */
class ForYouImageCache : LruCache<String, U_2>(1_048_576 * 16) {
    /**
     * The budget is 16,777,216 bytes and a 1024×1024 image costs 4,194,304, so four such images
     * fit before eviction.
     */
    public override fun sizeOf(key: String, value: U_2): Int {
        val w = (value as h_2).a.width
        val h = (value as h_2).a.height
        return w * h * 4
    }
}
