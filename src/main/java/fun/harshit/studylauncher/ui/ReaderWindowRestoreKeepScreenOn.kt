/*
 * On disposal, sets the view's keep-screen-on flag back to the captured prev value rather than
 * simply clearing it.
 */
package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowRestoreKeepScreenOn(
    private val view: View,
    private val prev: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = prev
    }
}
