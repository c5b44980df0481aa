/*
 * Holds candles, the last price, an optional previous close and text fields, with offlineAt
 * defaulting to 0.
 */
package `fun`.harshit.studylauncher.data

class MarketData(
    val candles: List<Candle>,
    val last: Double,
    val prevClose: Double?,
    val note: String,
    val extra: String = "",
    val offlineAt: Long = 0L,
)
