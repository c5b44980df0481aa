package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookItem
import kotlin.jvm.internal.Lambda

// maps an item index to the content type of the item at that index
class LibraryLocalContentType(
    private val contentType: (BookItem) -> Any?,
    private val items: List<BookItem>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; nothing else is checked.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
