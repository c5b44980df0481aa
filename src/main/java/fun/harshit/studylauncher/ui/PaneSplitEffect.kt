package `fun`.harshit.studylauncher.ui

import android.view.View
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.Store
import kotlin.math.abs

/**
 * Divider drag between the two panes, active only while the drawer is open.
 * Dragging moves the split by the drag distance over `geo[0]`, clamped to
 * `geo[1] / geo[0]`..`geo[2] / geo[0]`. Ending the drag snaps to the nearest
 * anchor within 0.03 and persists `pane_split`; cancelling only persists it.
 */
internal suspend fun PointerInputScope.paneSplitEffect(
    drawerOpen: Boolean,
    geo: IntArray,
    split: MutableFloatState,
    view: View,
    store: Store,
) {
    if (!drawerOpen) return
    detectVerticalDragGestures(
        onDragEnd = { snapPaneSplit(geo, split, view, store) },
        onDragCancel = { savePaneSplit(store, split) },
        onVerticalDrag = { change, dragAmount -> applyPaneSplitDrag(geo, split, change, dragAmount) },
    )
}

internal fun applyPaneSplitDrag(geo: IntArray, split: MutableFloatState, change: PointerInputChange, f: Float) {
    // Consumed so outer handlers skip this drag.
    change.consume()
    // The height floor of 1 avoids dividing by zero. E.g. with geo 1000/300/800, a split of 0.50
    // dragged +40 becomes 0.54, kept within 0.30..0.80.
    val h = geo[0].coerceAtLeast(1).toFloat()
    split.floatValue = (f / h + split.floatValue).coerceIn(geo[1] / h, geo[2] / h)
}

internal fun snapPaneSplit(geo: IntArray, split: MutableFloatState, view: View, store: Store) {
    val h = geo[0].coerceAtLeast(1).toFloat()
    val loFrac = geo[1] / h
    val hiFrac = geo[2] / h
    val cur = split.floatValue
    // Anchors are clamped into range first. E.g. 0.63 snaps to 0.65, while 0.70 lies 0.05 from
    // both neighbours and stays.
    val snapped = listOf(0.45f, 0.57f, 0.65f, 0.75f).map { it.coerceIn(loFrac, hiFrac) } // anchors
        .minByOrNull { abs(it - cur) }
    // No tick when already on an anchor.
    if (snapped != null && abs(snapped - cur) < 0.03f && snapped != cur) {
        split.floatValue = snapped; Ds.tick(view)
    }
    store.kvPut("pane_split", split.floatValue.toString())
}

// Persists the current split when the drag is cancelled.
internal fun savePaneSplit(store: Store, split: MutableFloatState) {
    store.kvPut("pane_split", split.floatValue.toString())
}
