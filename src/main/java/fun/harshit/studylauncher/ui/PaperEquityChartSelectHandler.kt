/*
 * Turns a tap on the equity chart into a sample index. The tap's x is mapped linearly onto time,
 * from the earlier first time of the equity series and the optional second series to the equity
 * series' last time. That time is then binary searched in the equity series.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import `fun`.harshit.studylauncher.data.PaperSeries

/** A tap selects the first equity sample at or after the tapped time; a tap right of the plot area clears the selection. */
internal class PaperEquityChartSelectHandler(
    private val density: Float,
    private val eqNow: State<PaperSeries>,
    private val selCb: State<(Int?) -> Unit>,
    private val btNow: State<PaperSeries?>,
) : suspend (PointerInputScope) -> Unit {
    override suspend operator fun invoke(scope: PointerInputScope) {
        fun seek(change: Offset) {
            val width = scope.size.width - 56 * density
            val series = eqNow.value
            if (change.x > width) {
                selCb.value(null)
                return
            }
            val left = series.t.first()
            val other = btNow.value
            val start = minOf(left, other?.t?.firstOrNull() ?: Long.MAX_VALUE)
            val span = series.t.last() - start
            val target = start + (change.x / width * span).toLong()
            var lo = 0
            var hi = series.size - 1
            // This is a lower-bound search: it ends at the first index whose time is at or after
            // the target, or at the last index. For times 10, 20, 30 and a target of 25, it
            // returns 2.
            while (lo < hi) {
                val mid = (lo + hi) / 2
                if (series.t[mid] < target) lo = mid + 1 else hi = mid
            }
            selCb.value(lo)
        }
        scope.detectTapGestures(onTap = { seek(it) })
    }
}
