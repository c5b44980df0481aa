package `fun`.harshit.studylauncher.data

/** A plottable series: matching index arrays, with optional labels. */
class PLine(val name: String, val xs: DoubleArray, val ys: DoubleArray, val labels: List<String>? = null)
