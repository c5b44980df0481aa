package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max

// One finger feeds touch() to the sim; two fingers pan and zoom the
// camera. The gesture ends (and the sim is released) once a finger lifts.
internal suspend fun AwaitPointerEventScope.cameraGestureLoop(sim: CsSim) {
    // Not requiring an unconsumed down lets the gesture start even when another handler already
    // consumed the press.
    val down = awaitFirstDown(requireUnconsumed = false)
    down.consume()
    // geometry as it was when the gesture started, used for its whole run
    val geo = sim.geo
    // the first touch() of a gesture is flagged as its start
    geo?.let { sim.touch(down.position.x, down.position.y, it, true) }
    val touchSlop = viewConfiguration.touchSlop
    var pinch = false
    var panning = false
    var lastPan = Offset.Zero
    // Starts at 1 and is clamped to at least 1 below, so dist / lastDist never divides by zero
    // when both fingers sit on one point.
    var lastDist = 1f
    while (true) {
        val changes = awaitPointerEvent().changes
        if (changes.size >= 2) {
            val p = changes[0]; val q = changes[1]
            // Lifting either finger of a pinch ends the whole gesture.
            if (!p.pressed || !q.pressed) {
                sim.release()
                return
            }
            val pan = Offset(
                (p.position.x + q.position.x) / 2f,
                (p.position.y + q.position.y) / 2f,
            )
            val dist = hypot(p.position.x - q.position.x, p.position.y - q.position.y)
            if (!pinch) {
                pinch = true
                // The first two-finger event only releases the one-finger touch and records a
                // baseline, so the camera does not jump.
                sim.release()
                lastPan = pan; lastDist = max(1f, dist)
            } else if (geo != null) {
                // Pan is the midpoint's move; zoom is a ratio, e.g. fingers going from 100 to 120
                // px apart give 1.2.
                sim.camGesture((pan - lastPan).x, (pan - lastPan).y, dist / lastDist, geo)
                lastPan = pan; lastDist = max(1f, dist)
            }
            for (pt in changes) pt.consume()
        } else {
            val t = changes.firstOrNull()
            if (t == null || !t.pressed) {
                sim.release()
                return
            }
            val pos = t.position
            // once a pinch has started, single-finger moves no longer reach the sim
            if (!pinch && geo != null) sim.touch(pos.x, pos.y, geo, false)
            // a mostly horizontal drag past the touch slop is claimed,
            // so its moves are consumed from then on
            if (!panning) {
                val dx = pos.x - down.position.x
                val dy = pos.y - down.position.y
                if (abs(dx) > touchSlop && abs(dx) > abs(dy)) panning = true
            }
            // Moves stay unconsumed until the drag is claimed, so other handlers still see them.
            if (panning && t.positionChanged()) t.consume()
        }
    }
}
