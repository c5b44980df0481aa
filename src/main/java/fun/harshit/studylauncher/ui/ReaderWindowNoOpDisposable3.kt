/*
 * A disposal result with an empty dispose, used where nothing needs undoing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowNoOpDisposable3 : DisposableEffectResult { override fun dispose() {} }
