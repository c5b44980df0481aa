/*
 * Computes in one stateless pass the measurements for drawing a smoothed corner: the clamped
 * radius, how far the curve reaches along an edge, the remaining arc's angle and chord, and the
 * bezier lengths a, b, c and d.
 */
package `fun`.harshit.core.ds

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Pure corner-smoothed (superellipse / squircle) path parameters. The
 * computation has no Compose dependency, so it can be unit tested off-platform.
 *
 * A smoothed corner replaces the plain circular arc with a shorter arc plus
 * bezier transitions into the straight edges. The extent is how far that curved
 * region reaches along an edge; it is radius*(smoothing+1), capped by the budget.
 */
object DsSquircleMath {

    /**
     * `[radius]` is the requested corner radius, `[smoothing]` in [0, 1] is how
     * much the corner is smoothed, and `[budget]` is the length the corner may
     * not exceed. Degenerate inputs are tame rather than thrown: a non-positive
     * radius collapses to a sharp (zero) corner, and negative smoothing is
     * clamped to 0.
     */
    fun params(radius: Float, smoothing: Float, budget: Float): Params {
        // The radius is capped by the budget first. A zero or negative result returns all zeros
        // with a 90° arc measure, which is a sharp corner.
        val r = min(radius, budget).coerceAtLeast(0f)
        if (r <= 0f) return Params(0f, 0f, 0f, 0f, 0f, 0f, 0f, 90f)
        val s1 = smoothing.coerceIn(0f, 1f)
        // Effective smoothing is cut so that (1+s2)*r fits the budget. For example, r=10 with
        // budget=15 allows at most 0.5, even when smoothing is 1.
        val s2 = min(s1, (budget / r) - 1f).coerceAtLeast(0f)
        val extent = min((1f + s1) * r, budget)
        // Smoothing eats into the quarter-circle arc: s2=0.5 leaves 45° and s2=1 leaves none.
        val arcMeasure = (1f - s2) * 90f
        val arcSectionLength = (sqrt(2.0) * (sin(Math.toRadians(arcMeasure / 2.0)) * r)).toFloat()
        val angleAlpha = (90f - arcMeasure) / 2f
        val p = (tan(Math.toRadians(angleAlpha.toDouble() / 2.0)) * r).toFloat()
        val angleBeta = 45f * s2
        val c = (cos(Math.toRadians(angleBeta.toDouble())) * p).toFloat()
        val d = (tan(Math.toRadians(angleBeta.toDouble())) * c).toFloat()
        // The edge length left after the arc chord, c and d is split into thirds. a takes two
        // thirds and b takes one third.
        val bezier = (extent - arcSectionLength - c - d) / 3f
        return Params(
            a = bezier * 2f,
            b = bezier,
            c = c,
            d = d,
            p = extent,
            arcLength = arcSectionLength,
            radius = r,
            arcMeasure = arcMeasure,
        )
    }

    class Params(
        val a: Float,
        val b: Float,
        val c: Float,
        val d: Float,
        val p: Float,
        val arcLength: Float,
        /** The (possibly clamped) corner radius actually used. */
        val radius: Float,
        val arcMeasure: Float,
    )
}
