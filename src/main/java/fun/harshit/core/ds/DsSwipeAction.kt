package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import v0.g_2

/**
 * undoMessage and onUndo are separate optional fields, and either may be null.
 */
class DsSwipeAction(
    val label: String,
    val icon: g_2,
    val color: Color,
    val onTrigger: () -> Unit,
    val undoMessage: String? = null,
    val onUndo: (() -> Unit)? = null,
)
