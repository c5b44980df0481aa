package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import t1.m0_2

private class ReaderWindowResetController(private val controller: m0_2) : DisposableEffectResult {
    /**
     * Nothing is captured at construction, so every dispose makes this same call.
     */
    override fun dispose() {
        controller.a.Y()
    }
}
