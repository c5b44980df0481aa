/*
 * Pinch gestures update a shared scale state. detectZoomGestures forwards each transform event to
 * onPinchZoom, which multiplies the current scale by the zoom factor and clamps the result.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectZoomGestures(
    scale: MutableFloatState
) {
    detectTransformGestures { centroid, pan, zoom, rotation ->
        onPinchZoom(scale, centroid, pan, zoom, rotation)
    }
}

// Only the pinch factor is used; the scale stays between 1x and 5x.
fun onPinchZoom(
    scale: MutableFloatState,
    centroid: Offset,
    pan: Offset,
    zoom: Float,
    rotation: Float,
) {
    // For example, scale 4 and zoom 1.5 give 6, which is clamped to 5.
    scale.floatValue = (
            scale.floatValue * zoom
    ).coerceIn(1f, 5f)
}
