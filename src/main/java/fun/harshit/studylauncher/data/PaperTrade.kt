/*
 * Holds one paper trade's entry, exit, fees and profit figures, and derives from the exit time and
 * side whether the trade is still open and its direction.
 */
package `fun`.harshit.studylauncher.data

/** a paper trade row (closed, or open while tExit <= 0) */
data class PaperTrade(
    val id: String,
    val symbol: String,
    val side: String,
    val qty: Double,
    val tEntry: Long,
    val entry: Double,
    val tExit: Long,
    val exit: Double,
    val fees: Double,
    val pnl: Double,
    val pnlPct: Double,
    val tag: String,
    val fills: List<PaperFill> = emptyList(),
    val fillCount: Int = 0,
    val real: Boolean? = null,
) {
    /**
     * Any exit time of zero or below counts as open, so tExit = 0 gives open = true and tExit = -1
     * does too.
     */
    val open get() = tExit <= 0L
    val isLong get() = paperIsLong(side)
}
