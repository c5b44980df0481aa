package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

// Closes the opened page source when the reader leaves composition.
internal class ImageReaderOnDispose(private val res: Any?) : DisposableEffectResult {
    /**
     * Only a PageSource is closed; null or any other value is ignored.
     */
    override fun dispose() {
        (res as? PageSource)?.close()
    }
}
