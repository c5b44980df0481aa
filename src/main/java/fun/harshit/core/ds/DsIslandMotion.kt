package `fun`.harshit.core.ds

/**
 * Shared spring + timing constants for the dynamic-island family.
 */
internal object DsIslandMotion {

    /** Island morph spring: slightly under-damped. */
    val morph: DsSpringMath.Spring = DsSpringMath.Spring(0.86f, 380f)

    /** Settle spring: critically damped, so it never overshoots. */
    val settle: DsSpringMath.Spring = DsSpringMath.Spring(1.0f, 420f)

    /** Entrance spring: high stiffness, under-damped. */
    val appear: DsSpringMath.Spring = DsSpringMath.Spring(0.82f, 520f)

    /** Dismissal spring: damped out, no bounce. */
    val leave: DsSpringMath.Spring = DsSpringMath.Spring(1.0f, 360f)

    /** Push spring: critically damped, stiff. */
    val push: DsSpringMath.Spring = DsSpringMath.Spring(1.0f, 520f)

    /** Bounce spring: low damping gives a deliberate overshoot. */
    val bounce: DsSpringMath.Spring = DsSpringMath.Spring(0.55f, 700f)

    /** Fade duration (ms). */
    const val FADE_MS = 140

    /** Shorter fade duration (ms), used when the caller asks for a reduced transition. */
    const val REDUCED_FADE_MS = 90
}
