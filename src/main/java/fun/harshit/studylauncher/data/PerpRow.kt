package `fun`.harshit.studylauncher.data

/** one perp row + its funding rate and basis */
class PerpRow(
    val symbol: String,
    val price: Double,
    val change24: Double,
    val quoteVol: Double,
    val fundingPct: Double,
    val basisPct: Double,
)
