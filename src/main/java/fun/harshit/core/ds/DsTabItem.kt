package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One tab: a label, a resting [icon] and a [selectedIcon] (the same glyph unless given),
 * an optional badge count and an optional content description.
 */
class DsTabItem(
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector = icon,
    val badge: Int = 0,
    val contentDescription: String? = null,
) {
    /**
     * Regular becomes the resting icon and fill the selected one. No content description is set.
     */
    companion object {
        /** Builds an item from a regular + fill icon pair. */
        fun of(label: String, pair: DsIconPair, badge: Int = 0) =
            DsTabItem(label, pair.regular, pair.fill, badge)
    }
}
