package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Surface colors for nested containers. Each step is chosen by nesting depth and by
 * `Look.p.dark`, so one signal controls the whole tree.
 */
object DsSurfaceScope {

    /** Page surface at depth [level], clamped to 0..2. */
    fun page(level: Int = 0): Color {
        val dk = Look.p.dark
        // Out-of-range depths use the nearest end, so -1 acts as 0 and 5 acts as 2.
        return when (level.coerceIn(0, 2)) {
            // Depth 0 is ink in both modes. Only deeper steps depend on dark.
            0 -> ink
            1 -> if (dk) cardBg else ink
            else -> if (dk) Look.p.raisedHigh else cardBg
        }
    }

    /** Cell surface at depth [level], clamped to 0..2. */
    fun cell(level: Int = 0): Color {
        val dk = Look.p.dark
        return when (level.coerceIn(0, 2)) {
            1 -> if (dk) Look.p.raisedHigh else cardBg
            2 -> if (dk) lerp(Look.p.raisedHigh, textHi, 0.065f) else ink
            else -> cardBg
        }
    }
}
