package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color

/**
 * WCAG 2.x contrast math over [Color] values.
 */
object DsContrast {

    // Linearize one 0f..1f sRGB channel (WCAG 2.x piecewise).
    private fun linearize(c: Float): Double {
        val d = c.toDouble()
        // linearize(1f) = 1.0 and linearize(0f) = 0.0.
        return if (d <= 0.03928) d / 12.92 else Math.pow((d + 0.055) / 1.055, 2.4)
    }

    // Relative luminance of an sRGB color.
    fun luminance(c: Color): Double {
        val r = 0.2126 * linearize(c.red)
        val g = 0.7152 * linearize(c.green)
        val red = r + g
        val blue = 0.0722 * linearize(c.blue)
        return red + blue
    }

    // WCAG contrast ratio of two sRGB colors.
    fun ratio(a: Color, b: Color): Double {
        val lumA = luminance(a)
        val lumB = luminance(b)
        val lighter = Math.max(lumA, lumB)
        val darker = Math.min(lumA, lumB)
        // Ranges from 1 (equal luminance) to 21 (white against black: 1.05 / 0.05). Argument order
        // does not matter.
        return (lighter + 0.05) / (darker + 0.05)
    }

    // WCAG contrast ratio of two sRGB colors packed as `0xAARRGGBB` [Int]s.
    fun ratioArgb(a: Int, b: Int): Double {
        // Alpha is kept in the Color, but luminance reads only the RGB channels.
        return ratio(Color(a), Color(b))
    }
}
