/*
 * Holds five corner radii and builds rounded shapes from them once, at construction, together with
 * a sheet shape and a pill shape.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

class ShapeSet(
    val xs: Dp, val small: Dp, val medium: Dp, val large: Dp, val xl: Dp,
    pillPercent: Int = 50, pill: Dp? = null,
) {
    val pillDp: Dp? = pill
    val xsS: RoundedCornerShape = RoundedCornerShape(xs)
    val smallS: RoundedCornerShape = RoundedCornerShape(small)
    val mediumS: RoundedCornerShape = RoundedCornerShape(medium)
    val largeS: RoundedCornerShape = RoundedCornerShape(large)
    val xlS: RoundedCornerShape = RoundedCornerShape(xl)
    /**
     * Only the top corners are rounded, with the xl radius, so the bottom edge stays square.
     */
    val sheetTopS: RoundedCornerShape = RoundedCornerShape(topStart = xl, topEnd = xl)

    // A fixed pill radius takes precedence over the percentage.
    val pillS: RoundedCornerShape = pillDp?.let { RoundedCornerShape(it) } ?: RoundedCornerShape(percent = pillPercent)
}
