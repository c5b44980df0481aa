/*
 * Draws one downloaded book's cover at the design system's icon-button size, for the leading slot
 * of a downloaded-books row. The composer and changed arguments are not read.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.LocalBook

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Leading cover of a DownloadedList row.
class BookCoverContent(
    private val book: LocalBook,
) : @Composable (Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        BookCover(
            book.item,
            Modifier.size(Ds.size.iconButton)
        )
    }
}
