/*
 * On disposal, puts back the saved window callback orig, so whatever callback replaced it stops
 * receiving window events.
 */
package `fun`.harshit.studylauncher.ui

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowRestoreCallback(
    private val window: Window,
    private val orig: Window.Callback,
) : DisposableEffectResult {
    override fun dispose() {
        window.callback = orig
    }
}
