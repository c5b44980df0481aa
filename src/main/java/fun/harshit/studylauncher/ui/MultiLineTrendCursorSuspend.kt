package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

/** Tap: moves the cursor to the tapped fraction of the chart width. */
internal suspend fun PointerInputScope.multiLineTrendCursorTaps(cursorDelegate: MutableFloatState) {
    // Dividing by the chart width and clamping keeps the cursor a fraction in [0, 1], even for
    // taps past the edges.
    detectTapGestures(onTap = { cursorDelegate.floatValue = (it.x / size.width).coerceIn(0f, 1f) })
}
