/*
 * Draws the reader's bottom bar for a paged document or comic from shared reader state. Each
 * composition reads the seconds-per-page setting, works out pages and time left, and builds the
 * page and percent labels plus the hover preview text. The Previous and Next callbacks call
 * turn(), and a scrub seek scrolls the pager through turnPageCoroutine, which groups pages into
 * rows. Sheet buttons share the sheet state with the top bar menu.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibilityScope
import kotlin.math.roundToInt

internal class ReaderBottomBarContent(
    private val count: Int,
    private val pagerHolder: Array<PagerState?>,
    private val snack: DsSnack,
    private val scope: CoroutineScope,
    private val ms: Boolean,
    private val rtl: Boolean,
    private val overall: Float,
    private val comic: Boolean,
    private val colsHolder: IntArray,
    private val curPage: MutableIntState,
    private val preview: MutableState<Float?>,
    private val sheet: MutableIntState,
) {
    @Composable
    operator fun invoke(scope0: AnimatedVisibilityScope) {
    val total = count
    // The stored "bk_spp" value is parsed as a float; if the key is missing or does not parse, 60
    // seconds per page is used.
    val secPerPage =
        Graph.store.kvGet("bk_spp")?.toFloatOrNull() ?: 60f
    // This counts the pages after the current one and floors the result at zero, so the last page
    // gives 0; with total 10 on index 3, 6 pages are left.
    val pagesLeftNow = (total - (curPage.intValue) - 1).coerceAtLeast(0)
    // Dividing by 60 gives whole minutes for fmtMin, so 6 pages at 60 seconds each gives 6.
    val secsLeftNow =
        ((pagesLeftNow * secPerPage) / 60f).roundToInt()
    val p = preview.value

    // In right-to-left mode the buttons swap roles: Previous moves toward higher indexes, so it is
    // enabled until the last page, and Next until the first.
    val canPrev = if (rtl) (curPage.intValue) < total - 1 else (curPage.intValue) > 0
    val canNext = if (rtl) (curPage.intValue) > 0 else (curPage.intValue) < total - 1
    val onPrev = { turn(pagerHolder, snack, scope, ms, if (rtl) 1 else -1) }
    val onNext = { turn(pagerHolder, snack, scope, ms, if (rtl) -1 else 1) }
    ReaderBottomBar(
        canPrev = canPrev,
        canNext = canNext,
        onPrev = onPrev,
        onNext = onNext,
        progressLine =
            "Page ${(curPage.intValue) + 1} of $total  ·  ${(overall * 100).toInt()}%",
        detail =
            "${fmtMin(secsLeftNow)} left in this ${if (comic) "comic" else "document"}",
        hoverPage = p?.let { "Page ${(it * (total - 1)).roundToInt() + 1} of $total" },
        hoverPercent = p?.let { "${(it * 100).toInt()}%" },
        scrub = if (total <= 1) 0f else (curPage.intValue).toFloat() / (total - 1),
        bookmarks = emptyList(),
        preview = preview.value,
        onPreview = { preview.value = it },
        onSeek = { f: Float ->
            val last = total - 1
            val target = (f * last).roundToInt().coerceIn(0, last)
            val pg = pagerHolder[0]
            if (pg != null) {
                // On a seek, the fraction is mapped to an index and clamped to the range 0 to
                // total-1, so 0.5 of 11 pages is index 5. If pagerHolder[0] is null, the seek is
                // dropped.
                scope.launch {
                    turnPageCoroutine(pg, target, colsHolder)
                }
            }
        },
        prevLabel = "Previous page",
        nextLabel = "Next page",
        footer = {
            SheetButtonsContent(sheet).invoke(this)
        },
    )
    }
}
