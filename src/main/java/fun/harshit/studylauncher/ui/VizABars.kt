/*
 * A file-private holder of two doubles, an Int, names and arrays.
 */
package `fun`.harshit.studylauncher.ui

private class VizABars(val x0: Double, val bw: Double, val nb: Int, val names: List<String>, val vals: List<DoubleArray>, val tot: DoubleArray)
