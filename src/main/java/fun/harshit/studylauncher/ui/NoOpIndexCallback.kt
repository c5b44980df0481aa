/*
 * A shared index callback that ignores its argument and does nothing.
 */
package `fun`.harshit.studylauncher.ui

internal object NoOpIndexCallback : (Int) -> Unit { override fun invoke(i: Int) {} }
