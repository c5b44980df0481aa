/*
 * A public holder of point pairs plus total, mean, sd and median.
 */
package `fun`.harshit.studylauncher.ui

class Weighted(val pts: List<Pair<Double, Double>>, val total: Double, val mean: Double, val sd: Double, val median: Double)
