package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

/** Horizontal drag: the cursor follows the pointer as a fraction of the chart width. */
internal suspend fun PointerInputScope.multiLineTrendCursorGestures(cursorDelegate: MutableFloatState) {
    detectHorizontalDragGestures(
        onDragEnd = {},   // the cursor stays where the drag ended
        onHorizontalDrag = { change, _ ->
            cursorDelegate.floatValue = (change.position.x / size.width).coerceIn(0f, 1f)
        },
    )
}
