package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.vector.ImageVector

// Menu item with optional destructive flag, glyph or icon.
class DsMenuItem(
    val label: String,
    val onClick: () -> Unit,
    val destructive: Boolean = false,
    val glyph: String? = null,
    val icon: ImageVector? = null,
)
