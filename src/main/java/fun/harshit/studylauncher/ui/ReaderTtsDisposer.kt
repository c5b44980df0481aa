package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

/** Shuts down the reader's [ReaderTts] when the effect is disposed. */
internal class ReaderTtsDisposer(private val tts: ReaderTts) : DisposableEffectResult {
    /**
     * Shuts down the instance passed in at construction.
     */
    override fun dispose() {
        tts.shutdown()
    }
}
