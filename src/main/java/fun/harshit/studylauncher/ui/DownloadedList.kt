/*
 * Lists downloaded books newest first, sorted by their at value. Each row shows title, author,
 * format, size and reading progress. Tapping a row passes the book to onRead; its trash button
 * hands the book to the shared deletion state.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.BookProgress
import `fun`.harshit.studylauncher.data.LocalBook

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.rememberComposableLambda

// Content of DownloadedList: one row per downloaded book.
class DownloadedList(
    private val locals: List<LocalBook>,
    private val onRead: (LocalBook) -> Unit,
    private val del: androidx.compose.runtime.MutableState<LocalBook?>,
) : @Composable (Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Newest first. Tapping a row reads the book; the trash button marks it for deletion.
        locals.sortedByDescending {
            it.at
        }.forEach (fun(b: LocalBook) {
            // Keying by id ties each row's remembered state to its book, so re-sorting or removing
            // a book does not move state onto another row.
            key(b.id) {
                // Books with no saved progress count as 0 and show no percentage.
                val frac = BookProgress.get(b.id)?.overall ?: 0f
                fun openBook(): Unit { onRead(b) }
                // Subtitle parts that are null or blank are dropped before joining, so no empty
                // separators appear. For example, 0.375 progress truncates to "37% read", and a
                // blank author is simply left out.
                DsListRow(
                    title = b.item.title,
                    subtitle = listOf(
                        b.item.author,
                        b.ext.uppercase(),
                        fmtSize(b.bytes),
                        if (frac > 0f)
                            "${(frac * 100).toInt()}% read" else null
                    ).filterNotNull().filterNot(String::isBlank).joinToString(
                        separator = "  ·  ",
                    ),
                    leading = rememberComposableLambda(1793940782, true, BookCoverContent(b)),
                    trailing = rememberComposableLambda(-1852799057, true, DeleteButtonContent(b, del)),
                    onClick = remember(onRead, b) { { openBook() } }
                )
            }

        })

    }
}
