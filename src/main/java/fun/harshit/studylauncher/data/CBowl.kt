/*
 * One bowler's figures: overs, maidens, runs, wickets, economy, wides, no-balls.
 */
package `fun`.harshit.studylauncher.data

class CBowl(val name: String, val overs: Double, val maidens: Int, val runs: Int, val wickets: Int, val econ: Double, val wides: Int, val noBalls: Int)
