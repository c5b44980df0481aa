/*
 * Atomically decrements the shared MediaRepo.screens counter when its effect leaves composition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import `fun`.harshit.studylauncher.data.MediaRepo

/** Drops the screen count when disposed. */
internal class ScreenCountDisposable : DisposableEffectResult {
    override fun dispose() {
        MediaRepo.screens.decrementAndGet()
    }
}
