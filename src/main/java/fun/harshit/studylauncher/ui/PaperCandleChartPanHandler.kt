package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref

/** Horizontal drags pan the chart a whole candle at a time; the leftover fraction is dropped when the drag ends or is cancelled. */
private class PaperCandleChartPanHandler(
    private val density: Float,
    private val toNow: State<Int>,
    private val fromNow: State<Int>,
    private val panCb: State<(Int) -> Unit>,
) : suspend (PointerInputScope) -> Unit {
    /**
     * Drag progress is measured in candles, and any unused fraction carries over between drag
     * events.
     */
    override suspend operator fun invoke(scope: PointerInputScope) {
        val remainder = Ref.FloatRef()
        val onDragEnd = { remainder.element = 0f }
        val onDragCancel = { remainder.element = 0f }
        scope.detectHorizontalDragGestures(
            onDragEnd = onDragEnd,
            onDragCancel = onDragCancel,
        ) { event, dragAmount ->
            event.consume()
            // The rightmost 56 dp of the panel is excluded from the candle area.
            val width = scope.size.width - 56 * density
            val count = toNow.value - fromNow.value
            // Fewer than one candle is treated as one, so the division never uses zero or a
            // negative count.
            val perStep = width / (if (count < 1) 1 else count)
            remainder.element += dragAmount / perStep
            val steps = remainder.element.toInt()
            if (steps != 0) {
                panCb.value(steps)
                // With 56 px per candle, a 84 px drag adds 1.5, pans 1 and keeps 0.5. toInt
                // truncates toward zero, so leftward drags round the same way.
                remainder.element -= steps.toFloat()
            }
        }
    }
}
