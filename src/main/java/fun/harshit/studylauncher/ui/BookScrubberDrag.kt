package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/** Drag/tap to seek the book scrubber: [onPreview] streams the live fraction, [onCommit] fires on release. */
internal suspend fun AwaitPointerEventScope.bookScrubberDrag(onPreview: (Float?) -> Unit, onCommit: (Float) -> Unit) {
    val down = awaitFirstDown()
    // Maps x to a 0..1 fraction of the width, clamped so drags past either edge pin to the ends.
    // With width 400, x = 500 gives 1 and x = -20 gives 0.
    fun frac(x: Float) = (x / size.width).coerceIn(0f, 1f)
    var f = frac(down.position.x)
    onPreview(f); down.consume()
    while (true) {
        val c = awaitPointerEvent().changes.first()
        f = frac(c.position.x); onPreview(f); c.consume()
        // The release event still updates the preview before the loop exits, so the commit uses
        // the lift-off position.
        if (!c.pressed) break
    }
    // Preview is cleared only after the commit.
    onCommit(f); onPreview(null)
}
