package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookItem
import kotlin.jvm.internal.Lambda

// maps an item index to the key of the item at that index
class LibraryLocalKey(
    private val key: (BookItem) -> Any?,
    private val items: List<BookItem>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
