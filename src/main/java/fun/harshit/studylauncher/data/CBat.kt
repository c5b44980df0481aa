/*
 * One batter's innings figures, strike rate and batting flag.
 */
package `fun`.harshit.studylauncher.data

class CBat(val name: String, val desc: String, val runs: Int, val balls: Int, val fours: Int, val sixes: Int, val sr: Double, val batting: Boolean)
