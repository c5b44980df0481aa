/*
 * Stores a rectangle's four edges; width, height and center are recomputed from them on every
 * read, with no ordering check.
 */
package `fun`.harshit.core.ds

/** An axis-aligned rectangle in window/content coordinates. */
data class DsBox(val left: Float, val top: Float, val right: Float, val bottom: Float) {
  val width: Float get() = right - left
  val height: Float get() = bottom - top
  val center: DsPt get() = DsPt((left + right) / 2f, (top + bottom) / 2f)
}
