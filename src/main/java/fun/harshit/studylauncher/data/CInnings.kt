/*
 * One innings: team, score, run rate, batting and bowling lines, extras and partnership text.
 */
package `fun`.harshit.studylauncher.data

class CInnings(val team: String, val short: String, val score: String, val runRate: Double,
    val bats: List<CBat>, val extras: String, val bowlTeam: String, val bowlers: List<CBowl>,
    val fow: List<String>, val partnerships: List<String>)
