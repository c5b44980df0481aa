/*
 * Runs one gesture on the island pill from first touch to release and sorts it into an ignored
 * touch, a long-press, a tap, a cancel, a vertical resize drag or a sideways swipe. Touch points
 * are turned into screen pixels and distances into dp with dpx. The drag loop writes the live
 * state into dragP, rubberY and sideX. On release, the velocity and distance choose a callback,
 * and the settle animations are launched in scope so this function can return at once.
 */
package `fun`.harshit.studylauncher.island

import android.util.DisplayMetrics
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** One gesture on the island pill: tap, long-press, vertical drag to open or close, or a sideways swipe. */
@Suppress("LongMethod")
internal suspend fun AwaitPointerEventScope.islandPillGestures(
    view: View,
    loc: IntArray,
    bornNow: State<Long>,
    metrics: DisplayMetrics,
    dpx: Float,
    scope: CoroutineScope,
    latestUi: State<IslandUi>,
    latestCb: State<IslandCallbacks>,
    dragP: MutableFloatState,
    rubberY: MutableFloatState,
    sideX: MutableFloatState,
    latestSz: State<IslandSizesDp>,
    pressed: MutableState<Boolean>,
    reduceNow: State<Boolean>,
    bounce: Animatable<Float, AnimationVector1D>,
    hint: MutableState<Boolean>,
    dragging: MutableState<Boolean>,
    wA: Animatable<Float, AnimationVector1D>,
    hA: Animatable<Float, AnimationVector1D>,
) {
    val down = awaitFirstDown()
    // loc is filled again on every event because the view can move while it resizes, and measuring
    // in screen coordinates keeps dy and dx tied to a fixed origin.
    view.getLocationOnScreen(loc)
    val sx = down.position.x + loc[0]
    val sy = down.position.y + loc[1]
    // Time since bornNow, for example a down at 1150 with bornNow at 1000 gives an age of 150 ms.
    val age = down.uptimeMillis - bornNow.value
    if (IslandFeel.ignoreTouch(age, sx, metrics.widthPixels.toFloat(), dpx)) {
        // Swallow the ignored touch until every pointer is up.
        do {
            val event = awaitPointerEvent()
        } while (event.changes.any { it.pressed })
        return
    }
    pressed.value = true
    val touchSlop = viewConfiguration.touchSlop
    val vt = VelocityTracker()
    vt.addPosition(down.uptimeMillis, Offset(sx, sy))
    var total = Offset.Zero
    // null: the timeout passed with the finger still down (long-press); 0: tap; 2: cancelled; 1: drag.
    val result =
        withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
            var outcome = -1
            while (outcome < 0) {
                // Only the first pointer is followed, so other fingers are ignored.
                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id }
                outcome =
                    when {
                        change == null -> 2
                        !change.pressed -> 0
                        else -> {
                            total += change.positionChange()
                            // Movements are summed, so with touchSlop 8 px, moves of (5,0) and
                            // then (4,3) total (9,3), about 9.5 px, which counts as a drag.
                            if (total.getDistance() > touchSlop) 1 else -1
                        }
                    }
            }
            outcome
        }
    // The bounce and the hint are launched rather than awaited, so this loop keeps eating events
    // until every finger is up and no tap follows the long-press.
    if (result == null) {
        pressed.value = false
        haptic(view, "soft")
        scope.launch { bouncePill(reduceNow, bounce) }
        hint.value = true
        scope.launch { showHint(reduceNow, latestCb) }
        do {
            val event = awaitPointerEvent()
        } while (event.changes.any { it.pressed })
        return
    }
    if (result == 0) {
        pressed.value = false
        // A tap gives a "click" haptic when the pill is expanded and a "tick" otherwise.
        val idle = latestUi.value.state == IslandState.Expanded
        haptic(view, if (idle) "click" else "tick")
        latestCb.value.onTap()
        return
    }
    if (result == 2) {
        pressed.value = false
        return
    }
    pressed.value = false

    // A vertical drag resizes the pill; otherwise it moves sideways.
    val lockedY = IslandFeel.lockVertical(total.x, total.y)
    // This snapshot is used both for the drag and for the release, so index, count and expanded
    // stay the same throughout.
    val ui = latestUi.value
    val expanded = ui.state == IslandState.Expanded
    if (lockedY) dragging.value = true
    // armed0 remembers the last commit state so the haptic fires only when it changes.
    var armed0 = false
    var dy = 0f
    var dx = 0f
    while (true) {
        val event = awaitPointerEvent()
        val into = event.changes.firstOrNull { it.id == down.id } ?: break
        view.getLocationOnScreen(loc)
        val x = into.position.x + loc[0]
        val y = into.position.y + loc[1]
        vt.addPosition(into.uptimeMillis, Offset(x, y))
        // Offsets in dp from the down point.
        dy = (y - sy) / dpx
        dx = (x - sx) / dpx
        if (lockedY) {
            dragP.floatValue = IslandFeel.cardProgress(expanded, dy)
            // Only negative progress stretches the pill, so -0.1 with dpx 3 gives -28.8 px.
            rubberY.floatValue = if (dragP.floatValue < 0f) dragP.floatValue * 96f * dpx else 0f
            // Haptic only when crossing the commit boundary, not every frame.
            val commits = if (expanded) dragP.floatValue < 0.6f else dy / 96f > 0.35f
            if (commits != armed0) {
                armed0 = commits
                haptic(view, if (commits) "armed" else "disarmed")
            }
        } else {
            sideX.floatValue = IslandFeel.sideOffset(dx, ui.index, ui.count) * dpx
        }
        into.consume()
        // When the pointer is lost the loop exits, and dy and dx keep their last values.
        if (into.changedToUpIgnoreConsumed() || !into.pressed) break
    }

    // A Float.MAX_VALUE cap leaves the measured velocity unclamped.
    val velocity = vt.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE))
    val vy = velocity.y / dpx
    val vx = velocity.x / dpx
    if (lockedY) {
        val sizes = latestSz.value
        // live is the size at release, and every settle starts from it.
        val base = dragBase(latestUi, latestSz)
        val live = dragSize(dragP.floatValue, base, sizes.expanded)
        val baseSz = Offset(base.width.value, base.height.value)
        val exSz = Offset(sizes.expanded.width.value, sizes.expanded.height.value)
        when (IslandFeel.vertical(expanded, dy, vy)) {
            IslandFeel.Vertical.Open -> {
                haptic(view, "tick")
                settle(scope, wA, hA, reduceNow, latestSz, dragging, latestUi, live, exSz, vy)
                latestCb.value.onSwipeDown()
            }
            IslandFeel.Vertical.Close -> {
                haptic(view, "soft")
                val cpSz = Offset(sizes.compact.width.value, sizes.compact.height.value)
                settle(scope, wA, hA, reduceNow, latestSz, dragging, latestUi, live, cpSz, vy)
                latestCb.value.onSwipeUp()
            }
            IslandFeel.Vertical.PutAway -> {
                haptic(view, "soft")
                // PutAway returns to the base size with no starting velocity.
                settle(scope, wA, hA, reduceNow, latestSz, dragging, latestUi, live, baseSz, 0f)
                latestCb.value.onSwipeUp()
            }
            IslandFeel.Vertical.Stay -> {
                settle(scope, wA, hA, reduceNow, latestSz, dragging, latestUi, live, if (expanded) exSz else baseSz, vy)
            }
        }
        // The value is copied before launch so the animation starts from the release position.
        val rubber = rubberY.floatValue
        scope.launch { settleY(from = rubber, into = rubberY) }
    } else {
        // A result of 0 means no swipe; otherwise d is passed to onSwipeSide.
        val d = IslandFeel.side(dx, vx, ui.index, ui.count)
        if (d != 0) {
            haptic(view, "tick")
            latestCb.value.onSwipeSide(d)
        }
        val tx = sideX.floatValue
        scope.launch { settleX(from = tx, into = sideX) }
    }
}
