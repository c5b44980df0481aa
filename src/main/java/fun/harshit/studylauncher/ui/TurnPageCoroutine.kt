package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.pager.PagerState

// Scrolls to the row that holds page [p]; colsHolder[0] is the number of pages per row.
internal suspend fun turnPageCoroutine(
    item: PagerState,
    p: Int,
    colsHolder: IntArray,
) {
    val cols = colsHolder[0]
    // Integer division. With 3 pages per row, page 7 is in row 2. cols must not be zero.
    val row = p / cols
    item.scrollToPage(row)
}
