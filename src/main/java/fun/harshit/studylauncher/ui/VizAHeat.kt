package `fun`.harshit.studylauncher.ui

/**
 * lo, hi and maxCount are stored as passed, not derived here.
 */
private class VizAHeat(val rows: Boolean, val cols: Int, val nr: Int, val x0: Double, val x1: Double, val names: List<String>, val v: DoubleArray, val lo: Double, val hi: Double, val maxCount: Double)
