/*
 * Turns raw pointer events into three gesture modifiers and renders a sliding tab container.
 * dsFlick reports a single -1 or +1 step for a quick directional fling, and dsPinchPan reports
 * per-event zoom and horizontal pan, plus a reset when a gesture ends shrunk. dsTabSwipe and
 * DsTabDrag share one DsTabSwipeState: the modifier writes the live offset, active flag, neighbour
 * tab and a committed tab, and DsTabDrag reads them to place the current and neighbouring tab.
 * DsTabDrag also publishes its width back for the half-width commit test and animates any tab
 * change that did not come from a swipe.
 */
package `fun`.harshit.studylauncher.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.LocalSkipEntrance
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Along-axis travel must be at least 1.7 times the cross-axis travel: 100 px horizontal with 50 px
 * vertical passes (50 × 1.7 = 85), while 100 with 60 fails (102).
 */
private const val DIRECTION_LOCK = 1.7f // vertical wins unless clearly more horizontal

/**
 * Plain remember, so a new instance is made whenever this call site leaves composition; the swipe
 * modifier and DsTabDrag must be handed the same instance.
 */
@Composable
fun rememberDsTabSwipeState(): DsTabSwipeState = remember { DsTabSwipeState() }

/** Horizontal (or vertical) flick: a fast fling fires exactly one step, -1 or +1. */
fun Modifier.dsFlick(
    horizontal: Boolean,
    allowed: (Int) -> Boolean,
    minDp: Float = 56f,
    flickDpPerSec: Float = 600f,
    onFlick: (Int) -> Unit,
): Modifier = composed {
    val view = LocalView.current
    // pointerInput(Unit) never restarts, so the latest lambdas are read through these holders;
    // otherwise the loop would keep calling the first composition's callbacks.
    val allowedNow by rememberUpdatedState(allowed)
    val fire by rememberUpdatedState(onFlick)
    pointerInput(Unit) {
        awaitEachGesture {
            // requireUnconsumed = false lets the flick see a down that a child already consumed,
            // and nothing here consumes events either.
            val down = awaitFirstDown(requireUnconsumed = false)
            val tracker = VelocityTracker()
            tracker.addPosition(down.uptimeMillis, down.position)
            var total = Offset.Zero
            while (true) {
                val event = awaitPointerEvent()
                // Only the first pointer is followed; if it drops out of an event the loop ends
                // and the gesture is judged on the travel gathered so far.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                tracker.addPosition(change.uptimeMillis, change.position)
                total += change.positionChange()
                if (!change.pressed) break
            }
            val along = if (horizontal) total.x else total.y
            val across = if (horizontal) total.y else total.x
            if (abs(along) < abs(across) * DIRECTION_LOCK) return@awaitEachGesture
            val velocity = tracker.calculateVelocity()
            val speed = if (horizontal) velocity.x else velocity.y
            // Both limits are dp converted to px, and the velocity is in px per second, so with
            // the defaults a flick needs 56 dp of travel and 600 dp/s along the axis.
            if (abs(along) < minDp.dp.toPx() || abs(speed) < flickDpPerSec.dp.toPx()) return@awaitEachGesture
            // moving toward the end picks the earlier neighbour
            val step = if (along > 0f) -1 else 1
            // allowed is asked before the haptic, so a refused step produces no feedback.
            if (!allowedNow(step)) return@awaitEachGesture
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            fire(step)
        }
    }
}

/**
 * Two detectors read the same events and neither consumes them: the first streams changes frame by
 * frame, and the second totals the zoom of the whole gesture.
 */
fun Modifier.dsPinchPan(
    onZoom: (Float) -> Unit,           // multiplicative scale per frame
    onPanX: (Float) -> Unit,           // horizontal finger pan
    onReset: () -> Unit = {},          // pinched below 1× → back to 1:1
): Modifier = composed {
    val zoomNow by rememberUpdatedState(onZoom)
    val panNow by rememberUpdatedState(onPanX)
    val resetNow by rememberUpdatedState(onReset)
    this
        .pointerInput(Unit) {
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                do {
                    val event = awaitPointerEvent()
                    val zoom = event.calculateZoom()
                    val pan = event.calculatePan()
                    // Identity values are skipped, so onZoom only sees real scale changes and
                    // onPanX only non-zero x movement.
                    if (zoom != 1f) zoomNow(zoom)
                    if (pan.x != 0f) panNow(pan.x)
                } while (event.changes.any { it.pressed })
            }
        }
        .pointerInput(Unit) {
            // a gesture that ends pinched below 1× resets
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                var scale = 1f
                do {
                    // The Final pass sees each event after the other passes. Multiplying every
                    // frame's zoom gives the gesture's overall scale, e.g. 0.9 then 1.05 gives
                    // 0.945, which is below 1 and calls onReset.
                    val event = awaitPointerEvent(PointerEventPass.Final)
                    scale *= event.calculateZoom()
                } while (event.changes.any { it.pressed })
                if (scale < 1f) resetNow()
            }
        }
}

/** Horizontal swipe between tabs; publishes the live drag into [state]. */
fun Modifier.dsTabSwipe(
    state: DsTabSwipeState,
    enabled: Boolean,
    tab: Int,
    shortcutOnly: Boolean,
    neighbourSub: (Int, Int) -> Int?,
    neighbourGroup: (Int, Int) -> Int?,
    singleTabGroup: (Int) -> Boolean,
    onTab: (Int) -> Unit,
    shortcutFor: (Int) -> Boolean,
    onShortcut: (Int) -> Unit,
): Modifier = composed {
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val ld = LocalLayoutDirection.current
    val insets = WindowInsets.systemGestures
    val enabledNow by rememberUpdatedState(enabled)
    val tabNow by rememberUpdatedState(tab)
    val onlyShortcut by rememberUpdatedState(shortcutOnly)
    val subNow by rememberUpdatedState(neighbourSub)
    val groupNow by rememberUpdatedState(neighbourGroup)
    val singleNow by rememberUpdatedState(singleTabGroup)
    val onTabNow by rememberUpdatedState(onTab)
    val hasShortcut by rememberUpdatedState(shortcutFor)
    val shortcutNow by rememberUpdatedState(onShortcut)
    pointerInput(Unit) {
        // Gives no neighbour in shortcut-only mode, the group neighbour for a single-tab group,
        // and otherwise the sub neighbour with the group neighbour as fallback.
        fun resolve(dir: Int): Int? = when {
            onlyShortcut -> null
            singleNow(tabNow) -> groupNow(tabNow, dir)
            else -> subNow(tabNow, dir) ?: groupNow(tabNow, dir)
        }
        // Shared by all gestures of this pointerInput, so a new drag can cancel the previous
        // settle before that settle overwrites the offset.
        var settle: Job? = null
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            if (!enabledNow) return@awaitEachGesture
            // the system gesture edges stay with the OS
            val edgeLeft = insets.getLeft(this, ld)
            val edgeRight = insets.getRight(this, ld)
            if (down.position.x < edgeLeft || down.position.x > size.width - edgeRight) return@awaitEachGesture
            val rtl = ld == LayoutDirection.Rtl
            val slop = viewConfiguration.touchSlop
            val tracker = VelocityTracker()
            tracker.addPosition(down.uptimeMillis, down.position)
            var dx = 0f
            var dy = 0f
            var dragging = false
            var step = 0
            var target: Int? = null
            while (true) {
                val event = awaitPointerEvent()
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                tracker.addPosition(change.uptimeMillis, change.position)
                if (!change.pressed) break
                val delta = change.positionChange()
                dx += delta.x
                dy += delta.y
                if (!dragging) {
                    // Before dragging starts, the move must pass touch slop horizontally and clear
                    // the direction lock. A vertical move past slop abandons the gesture without
                    // consuming anything.
                    if (abs(dx) < slop || abs(dx) < abs(dy) * DIRECTION_LOCK) {
                        if (abs(dy) > slop) return@awaitEachGesture
                        continue
                    }
                    dragging = true
                    // Cancelling here stops a still-running settle animation from writing over the
                    // new drag's offset.
                    settle?.cancel()
                    state.active = true
                }
                // finger moving toward the start edge reveals the next tab
                val newStep = if ((dx < 0f) != rtl) 1 else -1
                // The neighbour is looked up only when the direction flips. In LTR, dx -30 gives
                // step 1, and dragging back past zero gives -1 and a fresh lookup; in RTL the
                // signs swap.
                if (newStep != step) {
                    step = newStep
                    target = resolve(step)
                    state.neighbour = target
                }
                // Consuming the change keeps other handlers from acting on a drag this modifier
                // has claimed.
                change.consume()
                // The offset is the raw accumulated dx, with no clamp.
                state.offset = dx
            }
            if (!dragging) return@awaitEachGesture
            state.active = false
            val width = state.widthPx.toFloat()
            val velocity = tracker.calculateVelocity().x
            val minFling = android.view.ViewConfiguration.get(view.context).scaledMinimumFlingVelocity.toFloat()
            // A fling counts only when its speed exceeds the platform minimum and it points the
            // same way as the drag, so a late reversal does not commit.
            val flung = abs(velocity) > minFling && (velocity < 0f) == (dx < 0f)
            // Half the width also commits: with a width of 1000, dx -520 commits, while dx -400
            // needs a fling. A width of 0, before any measurement, leaves only flings.
            val commit = (width > 0f && abs(dx) >= width / 2f) || flung
            val landed = target
            if (commit && landed != null) {
                // the landed tab takes over from the neighbour's slot
                state.offset = dx - (if (dx >= 0f) 1f else -1f) * width
                state.neighbour = null
                // committed tells DsTabDrag that this change is already placed on screen, so it
                // skips its own slide.
                state.committed = landed
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                onTabNow(landed)
            } else if (commit && hasShortcut(step)) {
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                shortcutNow(step)
            }
            // Runs at the end of every drag, whether it committed or not. It animates the offset
            // to 0 and clears the neighbour only after finishing.
            settle = scope.launch {
                animate(state.offset, 0f) { value, _ -> state.offset = value }
                state.neighbour = null
            }
        }
    }
}

/** Renders [tab] and slides between tabs: the live drag from [state], or an animated
 *  change ordered by [rank] when the tab switches without a drag. */
@Composable
fun DsTabDrag(
    tab: Int,
    state: DsTabSwipeState,
    rank: (Int) -> Int,
    modifier: Modifier = Modifier,
    content: @Composable (Int) -> Unit,
) {
    // Keeps each tab's saveable state under its tab number, so a tab that slides out and back
    // keeps its state.
    val holder = rememberSaveableStateHolder()
    // A plain array, not state: it records the tab the effect last handled, and writing to it does
    // not recompose.
    val track = remember { intArrayOf(tab) }
    var leaving by remember { mutableStateOf<Int?>(null) }
    var prog by remember { mutableFloatStateOf(1f) }
    var progDir by remember { mutableIntStateOf(1) }
    val changing = track[0] != tab
    // a tab change not handed over by a swipe: keep the old tab until the effect starts
    val pending = changing && state.committed != tab && !state.active
    val previous = track[0]
    LaunchedEffect(tab) {
        val from = track[0]
        track[0] = tab
        // On the first composition the tab is unchanged, so there is nothing to animate.
        if (from == tab) return@LaunchedEffect
        // A swipe already moved this tab into place, so the hand-over flag is cleared and the
        // swipe's own settle finishes the motion.
        if (state.committed == tab) {
            state.committed = null
            return@LaunchedEffect
        }
        // A tab change during a live drag is shown by the drag, not animated here.
        if (state.active) return@LaunchedEffect
        leaving = from
        // An equal or higher rank slides the new tab in from positive x and the old tab out toward
        // negative x; a lower rank mirrors this.
        progDir = if (rank(tab) >= rank(from)) 1 else -1
        prog = 0f
        try {
            animate(0f, 1f, 0f, Ds.motion.spatialPage()) { value, _ -> prog = value }
        } finally {
            leaving = null
            prog = 1f
        }
    }
    val shownLeaving = leaving ?: if (pending) previous else null
    val neighbour = state.neighbour
    // Holds the leaving tab, the current tab and the swipe neighbour, each only once, so no key or
    // saved-state slot is used twice.
    val tabs = buildList {
        if (shownLeaving != null && shownLeaving != tab) add(shownLeaving)
        add(tab)
        if (neighbour != null && neighbour != tab && neighbour != shownLeaving) add(neighbour)
    }
    // True while any slide is under way.
    val live = changing || state.active || shownLeaving != null
    // The measured width is published for the swipe's half-width commit test.
    Box(modifier.clipToBounds().onSizeChanged { state.widthPx = it.width.toFloat() }) {
        tabs.forEach { t ->
            key(t) {
                // Captured once when this tab's key first composes. A tab that appears during a
                // slide provides true for LocalSkipEntrance for as long as it stays composed.
                val skip = remember { live }
                Box(
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // Offset and progress are read inside the layer block, so changing
                            // them redraws the layer rather than recomposing.
                            val w = size.width
                            val p = if (leaving == null && pending) 0f else prog
                            // The current tab sits at progDir·w·(1 - p) during an animated change
                            // and follows the offset otherwise. The neighbour sits one width
                            // beyond, opposite the drag (offset -300 with w 1000 gives 700). The
                            // leaving tab moves to -progDir·w·p.
                            translationX = if (shownLeaving == null || t != shownLeaving) {
                                if (t == tab && shownLeaving != null) progDir * w * (1f - p)
                                else if (t == tab) state.offset
                                else state.offset - (if (state.offset >= 0f) 1f else -1f) * w
                            } else {
                                -progDir * w * p
                            }
                        }
                ) {
                    CompositionLocalProvider(LocalSkipEntrance provides (LocalSkipEntrance.current || skip)) {
                        holder.SaveableStateProvider(t) { content(t) }
                    }
                }
            }
        }
    }
}
