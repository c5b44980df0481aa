package `fun`.harshit.studylauncher.data

/** One OHLC bar: time, open, high, low, close, volume and taker-buy volume (NaN when unknown). */
data class Candle(
    val t: Long,
    val o: Double,
    val h: Double,
    val l: Double,
    val c: Double,
    val v: Double,
    val tb: Double = Double.NaN,
)
