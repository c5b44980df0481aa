package `fun`.harshit.studylauncher.ui

/**
 * min, med and max are stored as given, not computed from counts.
 */
private class VizAHist(val lo: Double, val hi: Double, val counts: IntArray, val n: Int, val min: Double, val med: Double, val max: Double)
