package `fun`.harshit.core.ds

/**
 * Decides whether the Clarity DS renders a component, based on the active [ThemeExtras].
 */
object DsClarityGate {

    /**
     * True when the Clarity DS should drive rendering: [ThemeExtras.clarityType] is set
     * and [ThemeExtras.expressive] is not.
     */
    fun active(fx: ThemeExtras): Boolean = fx.clarityType && !fx.expressive
}
