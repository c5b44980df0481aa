/*
 * Holds a labelled integer value with its change callback, display suffix, range and step size.
 */
package `fun`.harshit.studylauncher.ui

class StepperSpec(
    val label: String,
    val value: Int,
    val onChange: (value: Int) -> Unit,
    val suffix: String = "",
    val range: IntRange = Int.MIN_VALUE..Int.MAX_VALUE,
    val step: Int = 1,
)
