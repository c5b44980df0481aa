/*
 * On disposal, sets the activity's requested orientation back to prev, so any orientation set in
 * the meantime is dropped.
 */
package `fun`.harshit.studylauncher.ui

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowRestoreOrientation(
    private val act: Activity,
    private val prev: Int,
) : DisposableEffectResult {
    override fun dispose() {
        act.requestedOrientation = prev
    }
}
