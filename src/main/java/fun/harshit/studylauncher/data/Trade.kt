/*
 * Plain holder of four read-only values, one of them a sell flag, without data-class equality.
 */
package `fun`.harshit.studylauncher.data

class Trade(val t: Long, val p: Double, val q: Double, val sell: Boolean)
