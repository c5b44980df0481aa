/*
 * Chooses what fills the books tab from two inputs: the shared Gita flag and the selected book.
 * The Gita pane and the detail pane each sit in a full-size, vertically scrolling column, and the
 * injected detail lambda renders the book. With neither input set, an empty-state hint is shown.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.studylauncher.data.BookItem
import androidx.compose.foundation.layout.BoxScope

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// BooksTab content: the Gita pane, the selected book's detail, or an empty hint.
class BooksTabContent(
    private val sel: BookItem?,
    private val gita: androidx.compose.runtime.MutableState<Boolean>,
    private val detail: @Composable (BookItem) -> Unit,
) : @Composable (BoxScope, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        t: BoxScope,
        composer: Composer,
        changed1: Int
    ) {
        // The branch order matters: while the Gita flag is true the Gita pane is shown, even if a
        // book is also selected.
        when {
            gita.value -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // Going back only clears the shared flag, so the next recomposition falls through
                // to the selected book or the empty hint.
                GitaPane(onBack = { gita.value = false })
            }

            sel != null -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                detail(sel)
            }

            else -> DsEmpty(
                icon = "📖",
                title = "Pick a book",
                body = "Open one from the library."
            )

        }
    }
}
