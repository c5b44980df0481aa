/*
 * Ends an effect with no cleanup, since dispose has an empty body.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult

private class ReaderWindowNoOpDisposable2 : DisposableEffectResult { override fun dispose() {} }
