/*
 * A disposal result for effects with nothing to clean up, as dispose is empty.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowNoOpDisposable5 : DisposableEffectResult { override fun dispose() {} }
