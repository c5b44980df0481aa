package `fun`.harshit.studylauncher.data

/** A match scorecard. */
class CCard(val title: String, val status: String, val toss: String, val venue: String, val series: String, val state: String,
    val innings: List<CInnings>, val award: String)
