package `fun`.harshit.core.ds

import v0.g_2

/**
 * One tab: a label, a resting [icon] and a [selectedIcon] (the same glyph unless given),
 * an optional badge count and an optional content description.
 */
class DsTabItem(
    val label: String,
    val icon: g_2,
    val selectedIcon: g_2 = icon,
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
