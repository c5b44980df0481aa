/*
 * Data-class equality compares kind and the whole param map.
 */
package `fun`.harshit.studylauncher.ui

/** a backtest strategy: kind + numeric params. */
internal data class BtStrat(
    val kind: String,
    val p: Map<String, Double>,
) {
    /**
     * Truncates each required param with toInt, so sma with fast 10.0 and slow 50.5 gives SMA
     * 10/50; a missing key throws, and other kinds return kind.
     */
    val name: String
        get() = when (kind) {
            "sma" -> "SMA ${p["fast"]!!.toInt()}/${p["slow"]!!.toInt()}"
            "ema" -> "EMA ${p["fast"]!!.toInt()}/${p["slow"]!!.toInt()}"
            "rsi" -> "RSI ${p["len"]!!.toInt()} buy<${p["buy"]!!.toInt()} sell>${p["sell"]!!.toInt()}"
            "macd" -> "MACD ${p["fast"]!!.toInt()}/${p["slow"]!!.toInt()}/${p["signal"]!!.toInt()}"
            else -> kind
        }
}
