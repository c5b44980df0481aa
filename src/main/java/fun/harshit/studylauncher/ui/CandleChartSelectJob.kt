package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Maps taps on the chart to a candle index between fromNow and fromNow + mNow, and reports null
 * for taps outside that span.
 */
class CandleChartSelectJob(
    private val mNow: State<Int>,
    private val fromNow: State<Int>,
    private val selCb: State<(Int?) -> Unit>
) {

    private fun selectCandleAt(scope: PointerInputScope, offset: Offset) {
        // Width of one candle: chart width without the 56 dp axis, split over the shown candles
        val f = (scope.size.width - scope.density * 56) / mNow.value
        // Whole candle widths from the left edge: with 20 px candles a tap at x = 65 selects
        // fromNow + 3.
        val i = fromNow.value + (offset.x / f).toInt()
        val c = selCb.value
        // Taps past the last shown candle, such as on the axis, clear the selection.
        c(if (i < fromNow.value + mNow.value && fromNow.value <= i) i else null)
    }

    // Selects the candle under each tap, or clears the selection outside the shown candles
    suspend fun run(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = { offset ->
                selectCandleAt(scope, offset)
            }
        )
    }
}
