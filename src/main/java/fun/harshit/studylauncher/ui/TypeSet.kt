/*
 * Builds a fixed set of Compose text styles from up to five font families and one scale factor.
 * Each size and line height is multiplied by the factor once, when the object is built, so a
 * different scale needs a new instance. A null family leaves that style's font family unset.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Any family may be null. Only num is kept as a public property; the other four are used by the
 * styles and by families.
 */
class TypeSet(heading: FontFamily?, body: FontFamily?, label: FontFamily?, figure: FontFamily?, val num: FontFamily?, scale: Float = 1f) {
    /** The built-in looks name their families by use: emphasis sets labels, numeric sets figures, code sets tabular numbers. */
    constructor(display: FontFamily?, body: FontFamily?, numeric: FontFamily?, code: FontFamily?, emphasis: FontFamily?) :
        this(display, body, emphasis, numeric, code ?: numeric, 1f)


    private val sc = scale

    /**
     * Holds the four families in the order heading, body, label, figure; num is not in the list.
     */
    internal val families = listOf(heading, body, label, figure)

    internal val scaleFactor: Float get() = sc

    /** A size in sp, multiplied by the scale factor. */
    private fun Int.scaled(): TextUnit = (this * sc).sp

    /**
     * At scale 1.5, display is 28 × 1.5 = 42sp on a 34 × 1.5 = 51sp line.
     */
    val display = TextStyle(fontSize = 28.scaled(), fontWeight = FontWeight.Bold, fontFamily = heading, lineHeight = 34.scaled())
    val title = TextStyle(fontSize = 20.scaled(), fontWeight = FontWeight.SemiBold, fontFamily = heading, lineHeight = 26.scaled())
    val headingS = TextStyle(fontSize = 16.scaled(), fontWeight = FontWeight.SemiBold, fontFamily = heading, lineHeight = 22.scaled())
    val bodyS = TextStyle(fontSize = 14.scaled(), fontFamily = body, lineHeight = 20.scaled(), )
    val secondary = TextStyle(fontSize = 12.scaled(), fontFamily = body, lineHeight = 16.scaled(), )
    val labelS = TextStyle(fontSize = 13.scaled(), fontWeight = FontWeight.SemiBold, fontFamily = label, lineHeight = 18.scaled())
    val caption = TextStyle(fontSize = 11.scaled(), fontFamily = label, lineHeight = 14.scaled(), )
    val tick = TextStyle(fontSize = 10.scaled(), fontFamily = figure, lineHeight = 12.scaled(), )
    val button = TextStyle(fontSize = 14.scaled(), fontWeight = FontWeight.SemiBold, fontFamily = label, lineHeight = 18.scaled())
    val glyph = TextStyle(fontSize = 16.scaled(), lineHeight = 22.scaled(), )
    val hero = TextStyle(fontSize = 40.scaled(), lineHeight = 48.scaled(), )
    /**
     * Inside this initializer, figure means the constructor parameter, not this property.
     */
    val figure = TextStyle(fontSize = 28.scaled(), fontWeight = FontWeight.Bold, fontFamily = figure, fontFeatureSettings = "tnum", lineHeight = 34.scaled(), )
    /**
     * It has no size, weight or line height, so merging it into another style adds only this
     * family and tabular digits.
     */
    val tabular = TextStyle(fontFamily = num, fontFeatureSettings = "tnum")
}
