/*
 * Four floats whose width r minus l and height b minus t are recomputed on each read.
 */
package `fun`.harshit.studylauncher.ui

private class VizABox(val l: Float, val t: Float, val r: Float, val b: Float) {
    val w get() = r - l
    val h get() = b - t
}
