package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.LocalBook
import kotlin.jvm.internal.Lambda

// maps an item index to the content type of the item at that index
class LibraryShelfContentType(
    private val contentType: (Pair<LocalBook, BookProgress.P>) -> Any?,
    private val items: List<Pair<LocalBook, BookProgress.P>>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; contentType receives the whole
     * pair.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
