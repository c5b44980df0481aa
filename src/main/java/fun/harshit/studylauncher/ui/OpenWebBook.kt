/*
 * Click handler that passes the captured entry's item, not the entry itself, to onReadWeb.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.WebBooks

private class OpenWebBook(
    private val onReadWeb: (BookItem) -> Unit, private val entry: WebBooks.Entry,
) : () -> Unit {
    override fun invoke() = onReadWeb(entry.item)
}
