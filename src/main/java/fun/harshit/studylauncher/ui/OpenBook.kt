/*
 * Click handler that hands its captured book to onOpen when invoked.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookItem

private class OpenBook(
    private val onOpen: (BookItem) -> Unit, private val book: BookItem,
) : () -> Unit {
    override fun invoke() = onOpen(book)
}
