package `fun`.harshit.studylauncher.data

/** A cricket team in a match. */
data class CTeam(val id: Int, val name: String, val short: String)
