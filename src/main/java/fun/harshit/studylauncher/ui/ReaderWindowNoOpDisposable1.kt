/*
 * A disposal result whose dispose does nothing, for effects that need no cleanup.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowNoOpDisposable1 : DisposableEffectResult { override fun dispose() {} }
