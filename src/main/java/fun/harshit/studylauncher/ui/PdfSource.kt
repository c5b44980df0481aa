/*
 * Renders the pages of a PDF file to bitmaps. The constructor opens the file read-only and builds
 * a platform renderer over it, and `count` comes from that renderer. `render` draws one page at a
 * requested pixel width, and a mutex serializes those calls on the IO dispatcher. Any failure
 * while rendering gives null. `close` releases the renderer and then the descriptor.
 */
package `fun`.harshit.studylauncher.ui

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

/** Rendered from a real file through [PdfRenderer] (the platform renderer is
 *  not safe for concurrent use, hence the mutex). */
internal class PdfSource(file: File) : PageSource {
    private val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * If the renderer can't be built, the descriptor is closed before the error is rethrown, so a
     * failed construction leaves no file open.
     */
    private val renderer = try { PdfRenderer(pfd) } catch (e: Throwable) { runCatching { pfd.close() }; throw e }
    override val count = renderer.pageCount
    private val mutex = Mutex()

    override suspend fun render(index: Int, widthPx: Int): Bitmap? =
        mutex.withLock {
            withContext(Dispatchers.IO) {
                try {
                    // The height keeps the page's aspect ratio and is at least 1 px. For example,
                    // a 612×792 page rendered at 1080 px wide gives 1080×792/612 = 1397.6, which
                    // truncates to 1397 px.
                    renderer.openPage(index).use { page ->
                        val h = (widthPx.toFloat() * page.height / page.width).toInt().coerceAtLeast(1)
                        val bmp = Bitmap.createBitmap(widthPx, h, Bitmap.Config.ARGB_8888)
                        // The bitmap is filled white first, so areas the page leaves unpainted
                        // don't stay transparent in the ARGB bitmap.
                        bmp.eraseColor(android.graphics.Color.WHITE)
                        page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        bmp
                    }
                } catch (_: Throwable) { null }
            }
        }

    override fun close() {
        // Each close is wrapped on its own, so a failure closing the renderer still lets the
        // descriptor close.
        runCatching { renderer.close() }
        runCatching { pfd.close() }
    }
}
