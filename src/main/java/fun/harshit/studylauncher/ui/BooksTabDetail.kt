/*
 * Supplies the detail content for a book in the books tab. It looks up the book's downloaded copy
 * in the observed local list and passes it to BookDetail. Closing the detail clears the shared
 * selection id.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BookEdition
import `fun`.harshit.studylauncher.data.BookItem
import `fun`.harshit.studylauncher.data.LocalBook

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember

// BooksTab's detail lambda: BookDetail for a book, with its downloaded copy if there is one.
class BooksTabDetail(
    private val read: (BookItem, BookEdition, String?) -> Unit,
    private val selId: androidx.compose.runtime.MutableState<String?>,
    private val locals: androidx.compose.runtime.State<List<LocalBook>>,
) : @Composable (BookItem, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        item: BookItem,
        composer: Composer,
        changed: Int
    ) {
        BookDetail(
            item = item,
            book = locals.value.firstOrNull { it.id == item.id },
            onRead = read,
            onClose = remember(selId) { { selId.value = null } },
        )
    }
}
