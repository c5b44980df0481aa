/*
 * Declares an internal function with no parameters and an empty body, so calling it has no effect.
 */
package `fun`.harshit.studylauncher.ui

internal fun PlotUiLambda1() {}
