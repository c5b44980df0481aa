package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.abs

/**
 * Cursor A drag loop. Tracks the finger position in [st] for one gesture and consumes the pointer
 * change once the motion is clearly horizontal (past the touch slop and more than 1.7 times the
 * vertical distance).
 */
internal suspend fun AwaitPointerEventScope.vizATouchLoop(st: MutableState<Offset?>) {
    val c = awaitFirstDown()
    st.value = c.position
    while (true) {
        val f = awaitPointerEvent()
        val p = f.changes.firstOrNull()
        if (p != null && p.pressed && !p.isConsumed) {
            st.value = p.position
            // Measured from the first down, not the previous event, so total travel decides.
            val delta = p.position - c.position
            // With dx 20 and dy 10, 20 > 17 passes, so the change is consumed once 20 also exceeds
            // the slop.
            if (abs(delta.x) > viewConfiguration.touchSlop && abs(delta.x) > abs(delta.y) * 1.7f) {
                p.consume()
            }
        }
        // The loop ends only when no pointer is pressed.
        if (f.changes.none { it.pressed }) break
    }
}
