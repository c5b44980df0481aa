package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.LocalBook

// Click handler that passes a local book to onRead.
private class OpenLocalBook(
    private val onRead: (LocalBook) -> Unit, private val book: LocalBook,
) : () -> Unit {
    /**
     * Captures one book, so each row's click opens its own entry.
     */
    override fun invoke() = onRead(book)
}
