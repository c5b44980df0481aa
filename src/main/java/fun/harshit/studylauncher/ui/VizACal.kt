package `fun`.harshit.studylauncher.ui

/**
 * sums and has are shared arrays, not copies of the caller's.
 */
private class VizACal(val weekStart: Long, val startDay: Long, val endDay: Long, val cols: Int, val sums: DoubleArray, val has: BooleanArray, val max: Double)
