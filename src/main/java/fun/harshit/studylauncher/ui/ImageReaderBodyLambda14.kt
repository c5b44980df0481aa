/*
 * Renders the image reader's bookmarks sheet by taking annotations of type "bm" from the shared
 * annos state, sorting them by page index, and listing each with its page number and how far
 * through the book it is. The remove button writes the list returned by BookAnnos.remove back into
 * annos, so the sheet recomposes without that row. Tapping a row sets sheetStage to 0 and scrolls
 * the pager in pagerHolder[0]. pagerHolder and colsHolder are single-slot holders that are read
 * when the click happens, not when the sheet is composed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookAnnos
import `fun`.harshit.studylauncher.data.LocalBook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// --- BOOKMARKS SHEET ---
@Composable
internal fun ColumnScope.ImageReaderBookmarksSheet(
    count: Int,
    local: LocalBook,
    pagerHolder: Array<PagerState?>,
    scope: CoroutineScope,
    colsHolder: IntArray,
    annosDelegate: MutableState<List<Anno>>,
    sheetDelegate: MutableIntState,
) {
    var annos by annosDelegate
    var sheetStage by sheetDelegate
    val config = LocalConfiguration.current
    // Caps the list at 55% of screen height, so an 800dp screen gives 440dp, and longer lists
    // scroll inside that cap.
    val maxHeight = (config.screenHeightDp * 0.55f).dp

    Text("Bookmarks", style = Ds.type.title, modifier = Modifier.padding(bottom = Ds.space.S))

    // s is a zero-based page index, which is why rows show s + 1 and the order follows reading
    // order.
    val bookmarks = annos.filter { it.type == "bm" }.sortedBy { it.s }

    if (bookmarks.isEmpty()) {
        DsEmpty(
            icon = "🔖",
            title = "No bookmarks yet",
            body = "Tap the star in the top bar to bookmark a page."
        )
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxWidth().heightIn(max = maxHeight)
        ) {
            // Keying by id keeps each row tied to its bookmark when one is removed from the middle
            // of the list.
            items(
                bookmarks,
                key = { it.id }
            ) { bookmark ->
                val totalPages = count
                // Integer division truncates, so page index 49 in a 200-page book shows 24%.
                val percent = (bookmark.s * 100) / totalPages

                DsListRow(
                    title = "Page ${bookmark.s + 1}",
                    subtitle = "${percent}%",
                    icon = {
                        Icon(
                            imageVector = Icons.Rounded.Star,
                            contentDescription = null
                        )
                    },
                    trailing = {
                        IconButton(onClick = {
                            annos = BookAnnos.remove(local.id, bookmark.id)
                        }) {
                            Icon(
                                imageVector = Icons.Rounded.Close,
                                contentDescription = "Remove bookmark"
                            )
                        }
                    },
                    onClick = {
                        sheetStage = 0
                        val pager = pagerHolder[0]
                        if (pager != null) {
                            // scrollToPage suspends, so it runs in the supplied scope. When
                            // pagerHolder[0] is null, the sheet still closes but nothing scrolls.
                            scope.launch {
                                // Converts a page index to a spread index, so with 2 columns page
                                // index 7 lands on spread 3.
                                pager.scrollToPage(bookmark.s / colsHolder[0])
                            }
                        }
                    }
                )
            }
        }
    }
}
