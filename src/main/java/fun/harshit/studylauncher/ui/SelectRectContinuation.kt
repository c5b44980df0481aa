/*
 * Picks one of a set of axis-aligned rectangles by tap. The invoke operator installs a tap
 * detector, and each tap checks rects in order against the tap point. It writes the index of the
 * hit into the shared selected state, where -1 means none.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SelectRectContinuation(
    private val rects: Array<FloatArray>,
    private val selected: MutableIntState
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = { offset -> selectRect(rects = rects, selected = selected, offset = offset) }
        )
    }

    companion object {
        // Toggles selection of the rect {x, y, w, h} under the tap; a miss clears it.
        private fun selectRect(
            rects: Array<FloatArray>,
            selected: MutableIntState,
            offset: Offset
        ) {
            val n = rects.size
            var i = 0
            val none = -1
            var hit = -1
            // Each entry is read as {x, y, w, h}, so it needs at least four values. Edges count as
            // inside. Where rectangles overlap, the lowest index wins because the scan stops at
            // the first hit.
            fn@ while (i < n) {
                val r = rects[i]
                if (offset.x >= r[0] && offset.x <= r[0] + r[2] &&
                    offset.y >= r[1] && offset.y <= r[1] + r[3]
                ) {
                    hit = i
                    break@fn
                }
                i++
            }
            // Tapping the selected rect again clears it. For example, with 2 selected, a tap in
            // rect 2 gives -1 and a tap in rect 0 gives 0. A miss leaves hit at -1, which is the
            // same value as none, so a miss always clears.
            selected.intValue = if (hit != selected.intValue) hit else none
        }
    }
}
