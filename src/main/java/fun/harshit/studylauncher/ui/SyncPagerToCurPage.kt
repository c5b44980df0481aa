package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

/** Scrolls [pager] to the spread that holds the page in [curPage]. */
internal suspend fun syncPagerToCurPage(
    cols: Int,
    spreads: Int,
    pager: PagerState,
    curPage: MutableIntState,
): Unit {
    // Page 5 with 2 columns gives spread 2, clamped to 0..spreads-1.
    val pos = (curPage.intValue / cols).coerceIn(0, spreads - 1)
    if (pager.currentPage != pos) pager.scrollToPage(pos)
}
