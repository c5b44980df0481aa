package `fun`.harshit.studylauncher.island

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import `fun`.harshit.core.ds.DsContinuousShape

/** Continuous-corner shape with a corner radius of [maxRadius], capped to half
 *  the height so a low shape becomes a pill. */
internal class IslandShape(private val maxRadius: Dp) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // For example, a 40 px high shape with a 28 dp radius at density 2 (56 px) gets a 20 px
        // radius, which gives round ends.
        val r = with(density) { minOf(size.height / 2f, maxRadius.toPx()).toDp() }
        return DsContinuousShape(r).createOutline(size, layoutDirection, density)
    }

    /**
     * Shapes with the same radius compare equal, so passing a new instance reads as no change.
     */
    override fun equals(other: Any?): Boolean =
        other is IslandShape && other.maxRadius == maxRadius

    override fun hashCode(): Int = maxRadius.hashCode()
}
