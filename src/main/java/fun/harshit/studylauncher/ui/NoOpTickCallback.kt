/*
 * A shared two-float callback that ignores both values and does nothing.
 */
package `fun`.harshit.studylauncher.ui

internal object NoOpTickCallback : (Float, Float) -> Unit { override fun invoke(a: Float, b: Float) {} }
