package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope

// Dragging a block moves it; the drag amount is scaled back by the density factor.
internal suspend fun strategyNodeDrag(scope: PointerInputScope,n:GNode,nodes:SnapshotStateList<GNode>,d:Float) {
    scope.detectDragGestures(
        onDrag = { _, drag ->
            val i = idx(nodes, n.id)
            if (i >= 0) nodes[i] = nodes[i].with(nodes[i].x + drag.x / d, nodes[i].y + drag.y / d)
        })
}
