/*
 * Restores a view's keep-screen-on flag to its saved earlier value when a Compose effect ends.
 */
package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

/** DisposableEffect disposer restoring the keep-screen-on flag. */
internal class KeepScreenOnDispose(
    private val view: View,
    private val prev: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = prev
    }
}
