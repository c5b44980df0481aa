package `fun`.harshit.core.ds

import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Easing, timing and rounding for an animated number. The easing is `1 - (1-t)^3`, which
 * decelerates into the final value.
 */
object DsTickerMath {

    /** Value at [p] in `[0, 1]`, eased and rounded to [decimals] places. */
    fun at(from: Double, to: Double, p: Float, decimals: Int = 0): Double {
        val t = p.coerceIn(0f, 1f).toDouble()
        val eased = 1.0 - (1.0 - t).pow(3.0)
        // At t = 1 the target comes back exactly, so the final frame never ends slightly off.
        val raw = if (t >= 1.0) to else from + ((to - from) * eased)
        return round(raw, decimals)
    }

    /** How long a transition should take, given how far the value has to travel. */
    fun durationMs(from: Double, to: Double): Int {
        val magnitude = kotlin.math.abs(to - from)
        // A floor of 1 avoids dividing by near zero. 100 to 103 gives ratio 0.03 and 120 ms. 100
        // to 150 gives 360 ms.
        val scale = maxOf(1.0, kotlin.math.abs(from))
        val ratio = magnitude / scale
        // Small relative moves get a fixed short duration; larger ones scale up to a cap.
        return when {
            ratio <= 0.05 -> 120
            else -> (240.0 + (240.0 * min(ratio, 1.0))).toInt()
        }
    }

    /** Frame-by-frame values from [from] (exclusive) to [to] (inclusive). */
    fun plan(from: Double, to: Double, frames: Int, decimals: Int = 0): List<Double> {
        val n = maxOf(1, frames)
        // A frames value of 0 or less still yields one frame, equal to to.
        return List(n) { i -> at(from, to, (i + 1).toFloat() / n, decimals) }
    }

    fun round(v: Double, decimals: Int): Double {
        if (decimals <= 0) return v.roundToLong().toDouble()
        // Decimals above 9 round as 9.
        val scale = 10.0.pow(decimals.coerceAtMost(9))
        return (v * scale).roundToLong().toDouble() / scale
    }
}
