package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * Phosphor icon with its regular and fill path data. The [ImageVector] variants
 * are built lazily on first use:
 * - `regular` / `fill` — the glyph bodies as given.
 * - `mirrored`  — Regular with `autoMirror = true` (RTL flip).
 * - `rotated180`— Regular body wrapped in a path-less `rotate` group.
 * - `of(selected)` — fill when selected, regular otherwise.
 */
class DsIconPair internal constructor(
    val name: String,
    private val regularPath: String,
    private val fillPath: String,
) {

    /**
     * The path string is parsed on first access and the result is cached per pair.
     */
    val regular: ImageVector by lazy {
        build(
            name = "ph-$name",
            path = regularPath,
        )
    }
    val fill: ImageVector by lazy {
        build(
            name = "ph-$name-fill",
            path = fillPath,
        )
    }
    /**
     * With autoMirror, Compose flips this vector horizontally only under right-to-left layout.
     * Left-to-right draws it like regular.
     */
    val mirrored: ImageVector by lazy {
        build(
            name = "ph-$name-rtl",
            path = regularPath,
            autoMirror = true,
        )
    }
    val rotated180: ImageVector by lazy {
        val builder = ImageVector.Builder(
            name = "ph-$name-180",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 256f,
            viewportHeight = 256f,
        )
        // The pivot 128,128 is the centre of the 256-unit viewport, so the glyph turns in place
        // and stays inside its box.
        builder.addGroup(rotate = 180f, pivotX = 128f, pivotY = 128f)
        // A Group MUST own its paths: once closed, `addPath` adds to the root,
        // so every path has to be emitted while the group is current.
        builder.addPath(
            pathData = PathParser().parsePathString(regularPath).toNodes(),
            fill = SolidColor(Color.Black),
        )
        // Closes the rotate group. It must come after addPath, or the path lands at the root
        // unrotated.
        builder.clearGroup()
        builder.build()
    }

    /** Selected/unselected stateful pair, e.g. nav-bar destinations. */
    fun of(selected: Boolean): ImageVector = if (selected) fill else regular

    /**
     * Every path is filled solid black. Colour comes from the tint applied where the icon is
     * drawn.
     */
    private fun build(name: String, path: String, autoMirror: Boolean = false): ImageVector {
        // Phosphor's 256-unit grid drawn in a 24 dp box.
        val builder = ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 256f,
            viewportHeight = 256f,
            autoMirror = autoMirror,
        )
        builder.addPath(
            pathData = PathParser().parsePathString(path).toNodes(),
            fill = SolidColor(Color.Black),
        )
        return builder.build()
    }
}
