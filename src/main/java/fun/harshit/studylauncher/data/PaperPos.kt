package `fun`.harshit.studylauncher.data

/** An open position of a paper strategy. [delta] is the server's, null when it sent none. */
data class PaperPos(
    val symbol: String,
    val side: String,
    val qty: Double,
    val entryPrice: Double,
    val markPrice: Double,
    val uPnl: Double,
    val uPnlPct: Double,
    val since: Long,
    val delta: Double?,
) {
    val isLong get() = paperIsLong(side)
}
