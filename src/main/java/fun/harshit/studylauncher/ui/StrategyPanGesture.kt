/*
 * Pans the canvas by adding each raw pixel drag delta to the shared pan offset; block placement
 * later divides that offset by the density factor.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Dragging the background pans the canvas.
internal suspend fun StrategyPanGesture(scope: PointerInputScope, pan: MutableState<Offset>) {
    scope.detectDragGestures(
        onDrag = { _, drag: Offset ->
        pan.value+=drag
    })
}
