/*
 * A name and a value, with a change that may be null.
 */
package `fun`.harshit.studylauncher.ui

internal class VizBStat(val name: String, val value: Double, val change: Double?)
