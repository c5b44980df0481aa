/*
 * A file-private named series made of two double arrays and a Compose colour.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Color

private class VizAS(val name: String, val xs: DoubleArray, val ys: DoubleArray, val color: Color)
