package `fun`.harshit.studylauncher.jarvis

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// PdfRenderer allows only one open page at a time, so rendering is serialized.
suspend fun renderPageLocked(
    mutex: Mutex,
    doc: PdfRenderer,
    page: Int
): Bitmap? = mutex.withLock { renderPage(doc, page) }
