/*
 * Describes one leg by its symbol, role and numeric weight.
 */
package `fun`.harshit.studylauncher.data

data class PaperLeg(val symbol: String, val role: String, val weight: Double)
