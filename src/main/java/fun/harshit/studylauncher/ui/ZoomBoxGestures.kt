package `fun`.harshit.studylauncher.ui

import android.os.SystemClock
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Gesture loop for the zoomable box: pinch zoom and free pan in any direction while zoomed,
// tap zones with double-tap zoom, and an edge swipe once horizontal pan is blocked by the
// content edge (per-gesture horizontal accumulator).
internal suspend fun AwaitPointerEventScope.zoomBoxGestures(
    scope: CoroutineScope,
    scaleState: MutableFloatState,
    offState: MutableState<Offset>,
    boxState: MutableState<IntSize>,
    onScale: (Float) -> Unit,
    tapState: LongArray,
    onTapZone: (zone: Float) -> Unit,
    onEdgeSwipe: (Boolean) -> Unit,
    homeNow: State<Float>,
    thr: Float,
    slop: Float,
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    val t0 = SystemClock.uptimeMillis()
    var vAccum = 0f; var moved = false; var multi = false
    do {
        val event = awaitPointerEvent()
        // once a second finger has been seen, the whole gesture counts as multi-touch
        if (event.changes.size > 1) multi = true
        // At scale 1, one-finger drags stay unconsumed and pass through to other handlers.
        if (multi || scaleState.floatValue > 1.01f) {
            val zoom = event.calculateZoom(); val pan = event.calculatePan(); val centroid = event.calculateCentroid(useCurrent = true)
            if (zoom != 1f || pan != Offset.Zero) {
                val prev = scaleState.floatValue
                val s = (prev * zoom).coerceIn(1f, 5f)
                val center = Offset(boxState.value.width / 2f, boxState.value.height / 2f)
                // Zooming about the centroid keeps the content point under the fingers fixed.
                // Example: prev 1, s 2, centroid 100 px right of center, offset 0 gives panned x =
                // 100 - 100*2 = -100.
                val panned = (centroid - center) - (centroid - center - offState.value) * (s / prev)
                val next = panned + pan
                // Near 1x the offset snaps back to center.
                val clamped = if (s <= 1.01f) Offset.Zero else clampToBox(boxState, next, s)
                // accumulate ONLY the travel eaten by the clamp (the portion of pan that
                // was actually blocked at the content edge).
                if (!multi && s > 1.01f) vAccum += next.x - clamped.x
                offState.value = clamped
                scaleState.floatValue = s; onScale(s)
            }
            event.changes.forEach { change -> if (change.positionChanged()) change.consume() }
        }
        if (!moved && (down.position - event.changes.first().position).getDistance() > slop) moved = true
    } while (event.changes.any { it.pressed })
    val dt = SystemClock.uptimeMillis() - t0
    if (!multi && !moved && dt < 300) {
        // The coerce prevents division by zero before the box is measured.
        val zone = down.position.x / boxState.value.width.coerceAtLeast(1)
        val now = SystemClock.uptimeMillis()
        val doubleTap = tapState[0] != 0L && now - tapState[0] < 320
        when {
            scaleState.floatValue > 1.01f && doubleTap -> { tapState[0] = 0L; animateZoomTo(scope, scaleState, offState, boxState, onScale, homeNow.value, down.position) }
            scaleState.floatValue > 1.01f -> tapState[0] = now
            zone in 0.28f..0.72f && doubleTap -> { tapState[0] = 0L; animateZoomTo(scope, scaleState, offState, boxState, onScale, 2.5f, down.position) }
            // A middle-zone single tap waits 300 ms so a second tap can turn it into a double-tap.
            // It fires only if no later tap has replaced the stamp.
            zone in 0.28f..0.72f -> { tapState[0] = now; scope.launch { delay(300); if (tapState[0] == now) { tapState[0] = 0L; onTapZone(zone) } } }
            else -> { tapState[0] = 0L; onTapZone(zone) }
        }
    }
    // Negative blocked travel reports true, positive reports false. Below thr in either direction
    // nothing fires.
    if (!multi && scaleState.floatValue > 1.01f) { if (vAccum < -thr) onEdgeSwipe(true) else if (vAccum > thr) onEdgeSwipe(false) }
}

/** [off] held so the content scaled by [s] still covers the box on every side. */
private fun clampToBox(boxState: MutableState<IntSize>, off: Offset, s: Float): Offset {
    val mx = boxState.value.width * (s - 1f) / 2f
    val my = boxState.value.height * (s - 1f) / 2f
    return Offset(off.x.coerceIn(-mx, mx), off.y.coerceIn(-my, my))
}

/** Animates the zoom to [target] about [focus] (the content point there stays put); 1x recentres. */
private fun animateZoomTo(
    scope: CoroutineScope,
    scaleState: MutableFloatState,
    offState: MutableState<Offset>,
    boxState: MutableState<IntSize>,
    onScale: (Float) -> Unit,
    target: Float,
    focus: Offset,
) {
    val from = scaleState.floatValue
    val off0 = offState.value
    val center = Offset(boxState.value.width / 2f, boxState.value.height / 2f)
    scope.launch {
        androidx.compose.animation.core.animate(from, target) { s, _ ->
            val panned = (focus - center) - (focus - center - off0) * (s / from)
            offState.value = if (s <= 1.01f) Offset.Zero else clampToBox(boxState, panned, s)
            scaleState.floatValue = s
            onScale(s)
        }
    }
}
