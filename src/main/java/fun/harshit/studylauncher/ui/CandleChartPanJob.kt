/*
 * Turns horizontal drags on the candle chart into pan steps of whole candles, which it passes to
 * the callback held in panCb. run clears the carried fraction and then starts the drag detector.
 * Each drag event converts pixels into candles and adds them to panDelta. Ending or cancelling a
 * drag drops any fraction that is left over.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

class CandleChartPanJob(private val mNow: State<Int>, private val panCb: State<(Int) -> Unit>) {
    private var panDelta = 0f

    suspend fun run(scope: PointerInputScope) {
        panDelta = 0f

        scope.detectHorizontalDragGestures(
            onDragEnd = ::resetPanDelta,
            onDragCancel = ::resetPanOffset,
            onHorizontalDrag = { change, dragAmount -> onPanDelta(scope, change, dragAmount) }
        )
    }

    private fun resetPanDelta() {
        panDelta = 0f
    }
    
    private fun resetPanOffset() {
        panDelta = 0f
    }


    // Dragged distance in candles; whole candles are passed on, the remainder carries over
    private fun onPanDelta(scope: PointerInputScope, change: PointerInputChange, f: Float) {
        change.consume()
        panDelta = f / ((scope.size.width - scope.density * 56) / mNow.value) + panDelta
        // toInt truncates toward zero. With a width of 1000 px, density 2 and mNow 44, one candle
        // is (1000-112)/44 ≈ 20.18 px, so a 50 px drag gives about 2.48: 2 is passed on and 0.48
        // carries over.
        val i = panDelta.toInt()
        if (i != 0) {
            panCb.value(i)
            panDelta -= i
        }
    }
}
