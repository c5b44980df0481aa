package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// A double tap drops the yarn where it landed.
internal suspend fun PointerInputScope.dropYarnOnTouch(sim: CsSim) {
    // Only a double tap has a handler; single taps and long presses do nothing here.
    detectTapGestures(
        onDoubleTap = { dropYarnAt(sim, it) },
    )
}

// Drops the yarn at the given position; does nothing while the sim has
// no geometry yet.
internal fun dropYarnAt(sim: CsSim, pos: Offset) {
    // Geometry is read at tap time, not when the detector started.
    sim.geo?.let { sim.dropYarn(pos.x, pos.y, it) }
}
