package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color

/** Immutable theme: colors, typed token sets and aurora behavior. */
class Pack(
    val rev: String, val id: String, val dark: Boolean,
    val ink: Color, val inkRaised: Color, val card: Color, val line: Color,
    val textHi: Color, val textLo: Color, val textDim: Color, val outline: Color,
    val raisedHigh: Color, val accent: Color, val accentDeep: Color,
    val up: Color, val down: Color, val warn: Color, val info: Color,
    val series: List<Color>, val candleUp: Color, val candleDown: Color,
    val chartInk: Color, val shapes: ShapeSet, val space: SpaceSet,
    val type: TypeSet, val glassAlpha: Float, val borderStyle: Int,
    val sheen: Boolean, val shadow: Boolean, val aurora: AuroraMode,
    val auroraBase: List<Color>, val cloudMul: Float,
    /** Appearance extras; defaults to [ThemeExtras.DEFAULT]. */
    val fx: ThemeExtras = ThemeExtras.DEFAULT,
)

/** How the aurora backdrop draws: the full clouds, a plain grid, or not at all. */
enum class AuroraMode { Full, Grid, Off }
