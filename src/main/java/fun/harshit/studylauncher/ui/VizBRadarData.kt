/*
 * Axis names and named arrays of doubles, visible within the module.
 */
package `fun`.harshit.studylauncher.ui

internal class VizBRadarData(val axes: List<String>, val series: List<Pair<String, DoubleArray>>)
