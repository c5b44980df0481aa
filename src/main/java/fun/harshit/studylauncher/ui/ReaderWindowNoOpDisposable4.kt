/*
 * Disposing this does nothing, so it fits effects that leave no state behind.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowNoOpDisposable4 : DisposableEffectResult { override fun dispose() {} }
