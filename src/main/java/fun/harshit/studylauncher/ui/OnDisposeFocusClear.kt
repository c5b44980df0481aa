package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import `fun`.harshit.studylauncher.Suite

/** Clears the focused package when the screen leaves composition. */
class OnDisposeFocusClear : DisposableEffectResult {
    /**
     * Focus set for this visit isn't carried into the next one.
     */
    override fun dispose() {
        Suite.focusPkg = null
    }
}
