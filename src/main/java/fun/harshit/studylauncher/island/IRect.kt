/*
 * A float rectangle with derived center and size; e.g. left 2, right 6 gives cx 4.
 */
package `fun`.harshit.studylauncher.island

data class IRect(val left: Float, val top: Float, val right: Float, val bottom: Float) { val cx get() = (left + right) / 2f; val cy get() = (top + bottom) / 2f; val height get() = bottom - top; val width get() = right - left }
