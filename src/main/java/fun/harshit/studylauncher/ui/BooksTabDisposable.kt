package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BooksRepo

import androidx.compose.runtime.DisposableEffectResult

// When BooksTab leaves the composition, BooksRepo counts one screen fewer.
class BooksTabDisposable : DisposableEffectResult {
    override fun dispose() {
        // Atomic decrement; the new count it returns is not used.
        BooksRepo.screens.decrementAndGet()
    }
}
