/*
 * A file-private holder of names, an Int, values and two doubles.
 */
package `fun`.harshit.studylauncher.ui

private class VizAHist2(val names: List<String>, val cols: Int, val v: DoubleArray, val x0: Double, val x1: Double)
