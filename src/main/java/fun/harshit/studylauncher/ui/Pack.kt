package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Color

/** A theme pack: colours, shapes, spacing, type and visual character. */
class Pack(
    val id: String,
    val name: String,
    val blurb: String,
    val dark: Boolean,
    // surfaces
    val ink: Color,
    val inkRaised: Color,
    val card: Color,
    val line: Color,
    val textHi: Color,
    val textLo: Color,
    val textDim: Color,
    val outline: Color,
    val raisedHigh: Color,
    // accent + status
    val accent: Color,
    val accentDeep: Color,
    val up: Color,
    val down: Color,
    val warn: Color,
    val info: Color,
    val series: List<Color>,
    val candleUp: Color,
    val candleDown: Color,
    // shape, space, type
    val shapes: ShapeSet,
    val space: SpaceSet,
    val type: TypeSet,
    val chartInk: Color,
    // visual character
    val glassFixed: Float? = null,
    val glassFloor: Float = 0.6f,
    val borderStyle: Int = 0,
    val sheen: Boolean = false,
    val shadow: Boolean = false,
    val aurora: AuroraMode = AuroraMode.Full,
    val auroraBase: List<Color> = listOf(Color(0xFF05040A), Color(0xFF0B0913), Color(0xFF130D24)),
    val cloudMul: Float = 1f,
    val ownAccent: Boolean = true,
)
