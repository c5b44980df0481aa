package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Shape

/**
 * The look's corner preset as shapes: continuous (squircle) corners when the theme asks for
 * "continuous", the plain rounded shapes of [Ds.shape] otherwise.
 */
object DsCornerShapes {
    private val continuous: Boolean get() = Look.p.fx.corner == "continuous"

    val medium: Shape get() = if (continuous) DsContinuousShape(Ds.radius.medium) else Ds.shape.medium
    val large: Shape get() = if (continuous) DsContinuousShape(Ds.radius.large) else Ds.shape.large
    /** Only the top corners are rounded. */
    val sheetTop: Shape get() = if (continuous) DsContinuousShape(Ds.radius.xl, bottom = false) else Ds.shape.sheetTop
}
