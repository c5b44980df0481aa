package `fun`.harshit.studylauncher.ui

import android.os.SystemClock
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph

/** Updates the learned seconds-per-page estimate ("bk_spp") from real page flips and records the new page. */
internal fun trackPageSpeed(
    pager: PagerState,
    cols: Int,
    count: Int,
    activity: LongArray,
    curPage: MutableIntState,
    zoomed: MutableState<Boolean>,
) {
    val pos = (pager.currentPage * cols).coerceIn(0, count - 1)
    if (pos == curPage.intValue) return
    val now = SystemClock.elapsedRealtime()
    // A single, plausible forward page turn (not a seek/resume jump) with a sane gap -> learn the speed.
    if (pos > curPage.intValue && pos - curPage.intValue <= cols) {
        // activity[1] holds the time of the previous page change.
        val sec = (now - activity[1]) / 1000f
        if (sec in 5f..300f) {
            val perPage = sec / cols
            val spp = (Graph.store.kvGet("bk_spp")?.toFloatOrNull() ?: 60f)
            // Moving average weighting the old estimate 80%. For example, 60 s and 30 s/page give
            // 54 s.
            Graph.store.kvPut("bk_spp", ((spp * 0.8f) + (perPage * 0.2f)).toString())
        }
    }
    activity[1] = now
    activity[0] = now
    curPage.intValue = pos
    // Any page change clears zoom.
    zoomed.value = false
}
