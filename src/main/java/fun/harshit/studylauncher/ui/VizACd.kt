package `fun`.harshit.studylauncher.ui

/**
 * All six arrays are kept as passed, by reference, never copied.
 */
private class VizACd(val xs: DoubleArray, val o: DoubleArray, val h: DoubleArray, val l: DoubleArray, val c: DoubleArray, val v: DoubleArray)
