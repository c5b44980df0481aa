/*
 * Immutable record of a price and quantity paired with t.
 */
package `fun`.harshit.studylauncher.data

data class PaperFill(val t: Long, val price: Double, val qty: Double)
