/*
 * On disposal, sets screen brightness to -1f, the platform's no-override value, so the system
 * brightness applies again.
 */
package `fun`.harshit.studylauncher.ui

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowResetBrightness(private val window: Window) : DisposableEffectResult {
    override fun dispose() {
        val attrs = window.attributes
        attrs.screenBrightness = -1f
        // Assigning attributes back makes the window apply the change.
        window.attributes = attrs
    }
}
