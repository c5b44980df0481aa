package `fun`.harshit.core.ds

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

/**
 * The corner-radius ladder and the shapes built from it.
 *
 * [pillS] uses [pill] as its corner radius when given, otherwise a fully
 * rounded shape (50 percent corners).
 */
public class ShapeSet(
    public val xs: Dp, public val small: Dp, public val medium: Dp,
    public val large: Dp, public val xl: Dp, pill: Dp? = null,
) {
    public val xsS: RoundedCornerShape = RoundedCornerShape(xs)
    public val smallS: RoundedCornerShape = RoundedCornerShape(small)
    public val mediumS: RoundedCornerShape = RoundedCornerShape(medium)
    public val largeS: RoundedCornerShape = RoundedCornerShape(large)
    public val xlS: RoundedCornerShape = RoundedCornerShape(xl)
    /**
     * Only the top corners are rounded; the bottom corners stay square.
     */
    public val sheetTopS: RoundedCornerShape = RoundedCornerShape(topStart = xl, topEnd = xl)
    /**
     * 50 is a percent, so a 40dp-tall shape gets 20dp corners and forms a capsule.
     */
    public val pillS: RoundedCornerShape = pill?.let { RoundedCornerShape(it) }
        ?: RoundedCornerShape(50)
}
