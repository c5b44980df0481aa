/*
 * Holds one swipe action's label, icon, color and trigger callback, plus an optional undo message
 * and undo callback.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class DsSwipeAction(
    val label: String,
    val icon: ImageVector,
    val color: Color,
    val onTrigger: () -> Unit,
    val undoMessage: String? = null,
    val onUndo: (() -> Unit)? = null,
)
