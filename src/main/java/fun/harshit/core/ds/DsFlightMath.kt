/*
 * Geometry for a curved flight between two points: a quadratic Bézier path, a smoothstep shrink, a
 * late fade-out and an end scale fitted to the target box.
 */
package `fun`.harshit.core.ds

import kotlin.math.sqrt

object DsFlightMath {
    fun control(from: DsPt, to: DsPt, lift: Float = 0.35f): DsPt {
        val mx = (from.x + to.x) / 2f
        val my = (from.y + to.y) / 2f
        val dx = to.x - from.x
        val dy = to.y - from.y
        val len = sqrt(dy * dy + dx * dx)
        // The control point moves toward smaller y by lift times the chord length; e.g. (0,0) to
        // (100,0) with lift 0.35 gives (50,-35).
        return DsPt(mx, my - len * lift)
    }

    fun point(from: DsPt, to: DsPt, t: Float, lift: Float = 0.35f): DsPt {
        val u = t.coerceIn(0f, 1f)
        val c = control(from, to, lift)
        val inv = 1f - u
        return DsPt(
            inv * inv * from.x + 2f * inv * u * c.x + u * u * to.x,
            inv * inv * from.y + 2f * inv * u * c.y + u * u * to.y
        )
    }

    fun scale(t: Float, end: Float = 0.4f): Float {
        val s = t.coerceIn(0f, 1f)
        // Smoothstep goes from 1 at t=0 to end at t=1; t=0.5 gives 1+(0.4-1)*0.5 = 0.7.
        return 1f + (end - 1f) * (s * s * (3f - 2f * s))
    }

    fun alpha(t: Float): Float {
        val u = t.coerceIn(0f, 1f)
        // Fully opaque up to 0.8, then linear down to 0; t=0.9 gives 0.5.
        return if (u <= 0.8f) 1f else ((1f - (u - 0.8f) / 0.2f).coerceIn(0f, 1f))
    }

    fun endScale(source: DsBox, target: DsBox, floor: Float = 0.2f): Float {
        // A zero-size source falls back to 0.4 and avoids dividing by zero.
        if (source.width <= 0f || source.height <= 0f) return 0.4f
        return minOf(target.width / source.width, target.height / source.height).coerceIn(floor, 1f)
    }

    val GHOSTS = listOf(0.05f to 0.25f, 0.10f to 0.12f, 0.15f to 0.06f)
}
