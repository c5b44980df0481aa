package `fun`.harshit.studylauncher.ui

import W.I_2

/** Shuts down the reader's [ReaderTts] when the effect is disposed. */
class ReaderTtsDisposer(private val tts: ReaderTts) : I_2 {
    /**
     * Shuts down the instance passed in at construction.
     */
    override fun dispose() {
        tts.shutdown()
    }
}
