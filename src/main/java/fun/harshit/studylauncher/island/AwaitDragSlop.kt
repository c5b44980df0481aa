/*
 * Tracks the pointer of a down event and sums its moves into a caller-owned total. It returns 1
 * once that total passes slop, 2 if the pointer is gone or was consumed elsewhere, and 0 when it
 * lifts, consuming the lift here.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChange

// 1 = moved beyond slop, 2 = pointer lost or consumed elsewhere, 0 = released (consumed here)
internal suspend fun AwaitPointerEventScope.awaitDragBeyondSlop(
    total: MutableState<Offset>, slop: Float, down: PointerInputChange,
): Int {
    while (true) {
        val ev = awaitPointerEvent()
        val ch = ev.changes.firstOrNull { it.id == down.id } ?: return 2
        if (ch.isConsumed) return 2
        if (ch.changedToUp()) { ch.consume(); return 0 }
        total.value += ch.positionChange()
        // Only the net distance counts: a move of +6 px followed by one of -6 px leaves zero.
        if (total.value.getDistance() > slop) return 1
    }
}
