/*
 * Two doubles and a list of tick values, visible within the module.
 */
package `fun`.harshit.studylauncher.ui

internal class VizAY(val lo: Double, val hi: Double, val ticks: List<Double>)
