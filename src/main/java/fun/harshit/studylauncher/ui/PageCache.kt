package `fun`.harshit.studylauncher.ui

import android.graphics.Bitmap
import android.util.LruCache

// Rendered page bitmaps, bounded at 48 MiB of pixel data.
class PageCache : LruCache<String, Bitmap>(48 * 1024 * 1024) {
    /**
     * Bytes per bitmap, so the 48 MiB limit counts pixel bytes, not entries.
     */
    override fun sizeOf(k: String, v: Bitmap) = v.byteCount
}
