package `fun`.harshit.studylauncher.ui

/**
 * Each series pairs a name with an array held by reference.
 */
private class VizBRadarData(val axes: List<String>, val series: List<Pair<String, DoubleArray>>)
