/*
 * Trailing trash button for one downloaded book. A tap deletes nothing itself: it only puts this
 * book into the shared del state, for other code to act on.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.studylauncher.data.LocalBook

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember

// Trailing delete button of a DownloadedList row; marks the book for deletion.
class DeleteButtonContent(
    private val book: LocalBook,
    private val del: androidx.compose.runtime.MutableState<LocalBook?>,
) : @Composable (Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // The description names the book's title, so each row's button has its own label.
        DsIconButton(
            remember(book) { { del.value = book } },
            "Delete ${book.item.title} from this phone",
            icon = DsIcons.delete
        )
    }
}
