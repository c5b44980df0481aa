package `fun`.harshit.studylauncher.data

/** One plotted series: name, values, color and stroke width. */
class Line(val name: String, val v: DoubleArray, val color: Long, val width: Float = 1.6f)
