/*
 * When the effect is disposed, shows the system bars again through the insets controller, undoing
 * any earlier hiding of them.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

private class ReaderWindowResetController(private val controller: WindowInsetsControllerCompat) : DisposableEffectResult {
    override fun dispose() {
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}
