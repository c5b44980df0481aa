package `fun`.harshit.studylauncher.island

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.suite.IslandActivity

/**
 * Everything the renderer needs: the resolved activity, which one of how
 * many is showing, the hole width, measured bar sizes, visibility and the
 * reduce setting.
 */
data class IslandUi(
    val state: IslandState,
    val activity: IslandActivity?,
    /** Which stable activity is showing, and how many there are. */
    val index: Int = 0,
    val count: Int = 1,
    /** The shared hole width, 0 when none. */
    val holeWidth: Dp = 0.dp,
    val sizes: IslandSizesDp,
    /** Whether the bar is on screen at all. */
    val visible: Boolean = true,
    /** Reduced motion. */
    val reduce: Boolean = false,
)
