package app.gesture

import A0.A_2
import A0.O
import A0.V_2
import A0.b_2
import A0.m_2
import A0.n_2
import A0.z_2
import w.i1_2

// Tracks a pointer of type 3 or 4 from its first down; once it moves beyond the touch slop
// within the timeout and the owner accepts, its changes are consumed until it is released.
internal fun DrawAction.pointerGestureHandler(): suspend b_2.() -> Unit = handler@{
    val firstDown: A_2 = i1_2.b(this, true, n_2.Initial)
    // Only pointer types 3 and 4 are handled; any other type ends the handler without consuming
    // anything.
    if (!O.a(firstDown.i, 3) && !O.a(firstDown.i, 4)) {
        return@handler
    }
    val downPosition = firstDown.c
    val scope = this as V_2
    // D holds width in its upper 32 bits and height in its lower 32; the down must fall within [0,
    // width) × [0, height).
    val inBounds = o0.e_2.e(downPosition) >= 0.0f &&
        o0.e_2.e(downPosition) < (scope.l.D shr 32).toInt() &&
        o0.e_2.f(downPosition) >= 0.0f &&
        o0.e_2.f(downPosition) < (scope.l.D and 0xffffffffL).toInt()
    val pass = if (!interceptOutsideBounds && !inBounds) n_2.Main else n_2.Initial

    var event: m_2 = scope.e(pass)
    while (true) {
        val change = event.a.firstOrNull { !it.b() && z_2.a(it.a, firstDown.a) && it.d }
        // Only the same, still-pressed pointer within the timeout counts; no such change, or a
        // late one, ends the handler unconsumed.
        val exceeded = if (change != null && change.b - firstDown.b < scope.g().c()) {
            if (!(o0.e_2.d(o0.e_2.h(change.c, firstDown.c)) > scope.g().e())) {
                // still within the touch slop: keep waiting
                event = scope.e(pass)
                continue
            }
            change
        } else {
            null
        }
        // The owner can still refuse once the slop is exceeded, leaving the change unconsumed.
        if (exceeded == null || !onSlopExceeded()) {
            return@handler
        }
        exceeded.a()
        break
    }

    // After acceptance every further change of this pointer is consumed until it is released.
    var followUp: m_2 = scope.e(n_2.Initial)
    while (true) {
        val change = followUp.a.firstOrNull { !it.b() && z_2.a(it.a, firstDown.a) && it.d }
            ?: return@handler
        change.a()
        followUp = scope.e(n_2.Initial)
    }
}
