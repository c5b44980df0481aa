/*
 * Builds a rounded-rectangle outline with smoothed corners from the values returned by
 * DsSquircleMath.params. createOutline draws the four edges clockwise, starting at the top edge.
 * At each corner it calls the local corner helper. That helper draws the corner once, in a frame
 * local to the corner, and a mapping lambda rotates that frame onto each of the four real corners.
 * Corners whose pair is switched off are skipped, so the straight edges meet at a sharp point.
 * equals and hashCode compare all four constructor values, so shapes with the same settings are
 * interchangeable.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * A rounded rectangle with continuous (squircle) corners whose geometry comes from [DsSquircleMath].
 * [top] and [bottom] switch the rounding of the top and bottom corner pairs. A non-positive radius or
 * an empty size yields a plain rectangle.
 */
class DsContinuousShape(
    private val radius: Dp,
    private val smoothing: Float = 0.6f,
    private val top: Boolean = true,
    private val bottom: Boolean = true,
) : Shape {

    /**
     * Falls back to a plain rectangle when the radius is zero or negative, or when either side has
     * no length.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // Appends one rounded corner: an entry curve, the circular arc and an exit curve, laid out
        // in corner-local coordinates that [offset] maps onto the path.
        fun corner(
            params: DsSquircleMath.Params,
            path: Path,
            extent: Float,
            offset: (Float, Float) -> Offset,
            rounded: Boolean,
        ) {
            // Unit tangent of the arc around (centerX, centerY) at (x, y).
            fun tangent(centerX: Float, centerY: Float, x: Float, y: Float): Offset {
                // The result is the radius vector rotated a quarter turn and scaled to unit
                // length. The floor on length keeps a point that sits on the center from dividing
                // by zero.
                val dx = x - centerX
                val dy = y - centerY
                val length = sqrt(dy * dy + dx * dx).coerceAtLeast(1e-6f)
                return Offset(-dy / length, dx / length)
            }

            // An unrounded corner adds nothing, so the caller's next lineTo runs straight through
            // the sharp corner.
            if (!rounded) return
            val n1 = offset(params.a, 0f)
            val focal = offset(params.b + params.a, 0f)
            val n2 = offset(params.c + (params.b + params.a), params.d)
            path.cubicTo(n1.x, n1.y, focal.x, focal.y, n2.x, n2.y)
            // In the local frame, x runs along the incoming edge toward the corner and y runs
            // inward. The arc's center therefore sits radius back from the corner extent and
            // radius in from the edge.
            val centerX = extent - params.radius
            val centerY = params.radius
            val startX = params.c + (params.b + params.a)
            val startY = params.d
            // The arc moves the same arcLength along both local axes, so its end is the start
            // mirrored across the diagonal.
            val endX = params.arcLength + startX
            val endY = params.arcLength + startY
            // Cubic handle length approximating a circular arc of arcMeasure degrees.
            val kappa = tan(Math.toRadians(params.arcMeasure.toDouble()).toFloat() / 4f) * (4f / 3f)
            val handle = params.radius * kappa
            val tan0 = tangent(centerX, centerY, startX, startY)
            val tan1 = tangent(centerX, centerY, endX, endY)
            val p0 = offset(tan0.x * handle + startX, tan0.y * handle + startY)
            val p1 = offset(endX - tan1.x * handle, endY - tan1.y * handle)
            val p2 = offset(endX, endY)
            path.cubicTo(p0.x, p0.y, p1.x, p1.y, p2.x, p2.y)
            // The exit curve repeats the entry offsets with c and d swapped. It ends at (extent,
            // extent), which is where the next edge begins.
            val n3 = offset(params.d + endX, params.c + endY)
            val n4 = offset(params.d + endX, params.c + (params.b + endY))
            val near = offset(extent, extent)
            path.cubicTo(n3.x, n3.y, n4.x, n4.y, near.x, near.y)
        }

        val width = size.width
        val height = size.height
        val radiusPx = with(density) { radius.toPx() }
        // Half the shorter side is the most room a corner can take.
        val cornerExtent = min(width, height) / 2f
        if (radiusPx <= 0f || cornerExtent <= 0f) {
            return Outline.Rectangle(Rect(0f, 0f, width, height))
        }
        val p = DsSquircleMath.params(radiusPx, smoothing, cornerExtent)
        val squircle = Path()
        // e is how far from each corner the rounding starts; the straight edges stop that far
        // short.
        val e = p.p
        squircle.moveTo(if (top) e else 0f, 0f)
        squircle.lineTo(width - (if (top) e else 0f), 0f)
        corner(p, squircle, e, { x, y -> Offset(width - e + x, y) }, top)
        squircle.lineTo(width, height - (if (bottom) e else 0f))
        // Check for the bottom-right mapping: local (0,0) maps to (width, height - e). That is
        // exactly where the preceding lineTo ends, so the segments join.
        corner(p, squircle, e, { x, y -> Offset(width - y, height - e + x) }, bottom)
        squircle.lineTo(if (bottom) e else 0f, height)
        corner(p, squircle, e, { x, y -> Offset(e - x, height - y) }, bottom)
        squircle.lineTo(0f, if (top) e else 0f)
        corner(p, squircle, e, { x, y -> Offset(y, e - x) }, top)
        squircle.close()
        return Outline.Generic(squircle)
    }

    override fun equals(other: Any?): Boolean {
        val otherShape = other as? DsContinuousShape ?: return false
        return radius == otherShape.radius &&
            smoothing == otherShape.smoothing &&
            top == otherShape.top &&
            bottom == otherShape.bottom
    }

    override fun hashCode(): Int {
        val radiusHash = radius.hashCode()
        var result = radiusHash
        result = 31 * result + smoothing.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }
}
