/*
 * Draws one item of a lazy list of PDF pages. The item index selects an entry from pages, which
 * must be a Number and is read as a page number. That page is drawn full width by PdfBoxPage,
 * using the renderer and mutex shared across items.
 */
package `fun`.harshit.studylauncher.jarvis

import android.graphics.pdf.PdfRenderer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.sync.Mutex

class PdfBoxItemContent(
    private val pages: List<Any?>,
    private val doc: PdfRenderer,
    private val mutex: Mutex,
) {

            @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {

        val page = (pages[index] as Number).toInt()

        PdfBoxPage(
            doc = doc,
            mutex = mutex,
            page = page,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
