package `fun`.harshit.studylauncher.ui

/**
 * single is stored as passed, not derived from n or arrays.
 */
private class VizASc(val x: DoubleArray, val y: DoubleArray, val z: DoubleArray,
                     val n: Int, val r: Double, val a: Double, val b: Double,
                     val xName: String, val yName: String, val zName: String,
                     val zlo: Double, val zhi: Double, val single: Boolean)
