package `fun`.harshit.studylauncher.ui

import android.graphics.Bitmap

/** A paged document that renders its pages on demand. */
interface PageSource {
    /**
     * render may return null, so callers must handle a page without a bitmap.
     */
    val count: Int
    /** Renders page [index] at [widthPx] pixels wide. */
    suspend fun render(index: Int, widthPx: Int): Bitmap?
    fun close()
}
