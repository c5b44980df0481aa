package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyListState

// Scrolls to the row that holds page [p]; colsHolder[0] is the number of pages per row.
internal suspend fun turnPageCoroutine(
    item: LazyListState,
    p: Int,
    colsHolder: IntArray,
) {
    val cols = colsHolder[0]
    // Integer division. With 3 pages per row, page 7 is in row 2. cols must not be zero.
    val row = p / cols
    item.scrollToItem(row)
}
