/*
 * Turns a tap on a bar chart into a bar index. The invoke operator installs a tap detector on the
 * pointer scope. Each tap works out the bar slot from the scope's current width and writes it,
 * toggled, into the shared selected state, where -1 means no bar is selected.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.floor

internal class SelectBarContinuation(
    private val n: Int,
    private val selected: MutableIntState
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = { offset -> selectBar(scope = scope, n = n, selected = selected, offset = offset) }
        )
    }

    companion object {
        // Toggles selection of the bar slot under the tap; taps outside the bars clear it.
        private fun selectBar(scope: PointerInputScope, n: Int, selected: MutableIntState, offset: Offset) {
            // The padding is 4dp in pixels on each side, and the rest of the width is split into n
            // equal slots. For example, width 400px at density 2 gives pad 8, plotW 384, and with
            // n=4 a slot of 96, so a tap at x=200 gives (200-8)/96 = 2.0, which is bar 2.
            val pad = scope.density * 4f
            val plotW = scope.size.width.toFloat() - pad * 2f
            val barSlot = plotW / n
            // floor rather than a plain toInt makes a tap inside the left padding give -1 instead
            // of 0. For example, x=5 gives -0.03, which floors to -1 and is rejected by the range
            // check below.
            val idx = floor((offset.x - pad) / barSlot).toInt()
            selected.intValue =
                if (idx in 0 until n && idx != selected.intValue) idx else -1
        }
    }
}
