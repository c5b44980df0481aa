package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.Line
import kotlin.math.sign

private const val RIGHT_PAD_DP = 56

internal val CHART_TYPES = listOf("Candles", "Hollow", "Heikin Ashi", "OHLC", "Line", "Area")

/**
 * Candle chart with tap selection, pinch zoom, drag pan and reset gestures.
 *
 * The visible window and the callbacks are read by the gesture handlers through
 * [rememberUpdatedState], so the pointer-input keys stay stable while the window changes.
 */
@Composable
private fun CandleChart(
    candles: List<Candle>,
    indicators: List<Line>,
    selectedIndex: Int?,
    chartType: String,
    windowStart: Int,
    windowEnd: Int,
    onSelect: (Int) -> Unit,
    onZoom: (Float) -> Unit,
    onPan: (Int) -> Unit,
    onResetView: () -> Unit,
    chartHeight: Dp = 300.dp,
) {
    val textMeasurer = rememberTextMeasurer()
    val tickStyle = Ds.type.tick.copy(color = textLo)
    val vc = windowEnd - windowStart
    // Clamped to at least 1 so the bar-width divisions in the tap, drag and scroll handlers never
    // divide by zero when the window is empty or inverted.
    val viewCount = if (vc < 1) 1 else vc

    val currentCount = rememberUpdatedState(viewCount)
    val currentStart = rememberUpdatedState(windowStart)
    val currentOnZoom = rememberUpdatedState(onZoom)
    val currentOnPan = rememberUpdatedState(onPan)
    val currentOnSelect = rememberUpdatedState(onSelect)
    val currentOnReset = rememberUpdatedState(onResetView)

    // Panning is only possible when fewer bars are shown than there are candles.
    val canPan = viewCount < candles.size

    val fractionalShift = remember { mutableFloatStateOf(0f) }  // accumulated sub-bar pan px
    val chartWidthPx = remember { mutableFloatStateOf(1f) }
    val density = LocalDensity.current.density

    val gestures = Modifier
        .fillMaxWidth()
        .height(chartHeight)
        .onSizeChanged { chartWidthPx.floatValue = it.width.toFloat() }
        .pointerInput(Unit) {
            detectTapGestures { offset ->
                val step = (size.width - RIGHT_PAD_DP.dp.toPx()) / currentCount.value
                // Maps the tap x to a bar offset from the window start. At 18.52 px per bar, x =
                // 100 selects windowStart + 5.
                currentOnSelect.value(currentStart.value + (offset.x / step).toInt())
            }
        }
        .dsPinchPan(
            { currentOnZoom.value(it) },
            { dx ->
                // Accumulate drag pixels and emit whole-bar pan steps; the right axis gutter
                // is not part of the bar width.
                fractionalShift.floatValue = fractionalShift.floatValue + dx
                // Bar width in pixels, with the right axis gutter excluded. For example, 1080 px
                // wide at density 2.75 gives (1080 - 154) / 50 bars = 18.52 px per bar.
                val step = (chartWidthPx.floatValue - RIGHT_PAD_DP * density) / currentCount.value
                val bars = (fractionalShift.floatValue / step).toInt()
                if (bars != 0) {
                    currentOnPan.value(bars)
                    // Only the whole bars just emitted are removed, so slow drags still add up to
                    // a pan. A 40 px drag at 18.52 px per bar pans 2 bars and keeps 2.96 px. toInt
                    // truncates toward zero, so the remainder keeps the drag's sign.
                    fractionalShift.floatValue = fractionalShift.floatValue - bars * step
                }
            },
            { currentOnReset.value() },
        )

    val scrollPan = if (canPan) {
        Modifier.pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    if (event.type == PointerEventType.Scroll) {
                        val dy = event.changes.first().scrollDelta.y
                        // Only the sign of the wheel delta is used. Each notch pans a tenth of the
                        // visible bars, at least one: 45 visible bars pan 4 per notch.
                        currentOnPan.value(dy.sign.toInt() * (currentCount.value / 10).coerceAtLeast(1))
                    }
                }
            }
        }
    } else {
        Modifier
    }

    Canvas(modifier = gestures.then(scrollPan)) {
        drawCandleChart(
            windowStart,
            windowEnd,
            chartType,
            viewCount,
            textMeasurer,
            tickStyle,
            candles,
            selectedIndex,
            indicators,
            this,
        )
    }
}
