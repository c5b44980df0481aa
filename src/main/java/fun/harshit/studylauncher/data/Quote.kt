package `fun`.harshit.studylauncher.data

/** A market quote: last price, optional change percent and a sparkline of prices. */
class Quote(val market: String, val symbol: String, val last: Double, val changePct: Double?, val spark: List<Double>)
