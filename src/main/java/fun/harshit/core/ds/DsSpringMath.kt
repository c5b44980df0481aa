/*
 * Keeps the motion system's five spring settings as plain float pairs and converts between a
 * spring's stiffness and its period, so tests can check them without Compose. The named springs
 * are fixed instances, and the helper functions are stateless and independent of them.
 */
package `fun`.harshit.core.ds

import kotlin.math.sqrt

/**
 * Spring layer of the motion system. Pure data with no Compose types, so the
 * values can be unit tested off-platform.
 *
 * The system has five named springs. Each is a (dampingRatio, stiffness) pair in
 * Compose terms. Only [playful] is underdamped enough to overshoot visibly.
 */
object DsSpringMath {

    /** Holds a raw Float spec form, for the unit-testable invariants. */
    class Spring(val damping: Float, val stiffness: Float) {
        override fun toString() = "S($damping, $stiffness)"
    }

    /** Tactile press, critically damped (no overshoot). */
    val press: Spring = Spring(damping = 1.00f, stiffness = 1500f)

    /** Default entrance and state change, the workhorse spring. */
    val standard: Spring = Spring(damping = 0.85f, stiffness = 440f)

    /** Full-screen navigation, slightly heavier and never overshooting. */
    val page: Spring = Spring(damping = 1.00f, stiffness = 250f)

    /** Bottom sheet settle, soft landing with a slight overshoot. */
    val sheet: Spring = Spring(damping = 0.90f, stiffness = 305f)

    /** Playful, the one place overshoot lives. */
    val playful: Spring = Spring(damping = 0.65f, stiffness = 440f)

    /** Crossfade durations around a spring swap. */
    const val FADE_IN_MS = 200
    const val FADE_OUT_MS = 120

    /**
     * Period of an undamped unit-mass spring, 2π/√stiffness: 440 gives about 0.30 s and 250 about
     * 0.40 s.
     */
    fun responseFor(stiffness: Float): Float =
        (2.0 * Math.PI / sqrt(stiffness.toDouble())).toFloat()

    /**
     * Inverse of responseFor, squaring ω = 2π/response: 0.3 gives ω ≈ 20.94 and stiffness ≈ 438.6.
     * A zero response yields infinity.
     */
    fun stiffnessFor(response: Float): Float {
        val omega = 2.0 * Math.PI / response.toDouble()
        return (omega * omega).toFloat()
    }

    /** dampingRatio for a bounce-like fraction, clamped to [0.05, 1]. */
    fun dampingForBounce(bounce: Float): Float = (1f - bounce).coerceIn(0.05f, 1f)
}
