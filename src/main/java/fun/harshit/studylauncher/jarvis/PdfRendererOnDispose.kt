package `fun`.harshit.studylauncher.jarvis

import android.graphics.pdf.PdfRenderer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// Closes the PDF renderer when the composable leaves the composition; errors are swallowed.
class PdfRendererOnDispose(
    private val scope: DisposableEffectScope,
    private val doc: PdfRenderer?,
) : DisposableEffectResult {

    override fun dispose() {
        runCatching {
            // After close the renderer cannot open pages, so any render started after dispose
            // fails.
            doc?.close()
        }
    }
}
