package `fun`.harshit.studylauncher.data

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The built-in chart indicators, computed on the phone from the candles. Each result array has
 * one value per candle; NaN where there is not enough history yet.
 */
object Indicators {
    /** Line colours (ARGB), taken in turn. */
    val PALETTE: List<Long> = listOf(
        0xFF7C8CFF, 0xFFFFB020, 0xFF2EC4B6, 0xFFFF6B6B, 0xFFB07CFF, 0xFF4FC3F7, 0xFFA0D468, 0xFFF78FB3,
    )

    val SPECS: List<Spec> = listOf(
        Spec("sma", "SMA", "Trend", true, "Simple moving average of the close", listOf("Length"), listOf(20.0)),
        Spec("ema", "EMA", "Trend", true, "Exponential moving average of the close", listOf("Length"), listOf(21.0)),
        Spec("bb", "Bollinger Bands", "Volatility", true, "Moving average with bands at a number of standard deviations", listOf("Length", "Deviations"), listOf(20.0, 2.0)),
        Spec("vwap", "VWAP", "Volume", true, "Volume-weighted average price over the loaded candles"),
        Spec("rsi", "RSI", "Momentum", false, "Relative strength index, 0 to 100", listOf("Length"), listOf(14.0)),
        Spec("macd", "MACD", "Momentum", false, "Difference of two EMAs with its signal line", listOf("Fast", "Slow", "Signal"), listOf(12.0, 26.0, 9.0)),
        Spec("stoch", "Stochastic", "Momentum", false, "Where the close sits in the recent high-low range, 0 to 100", listOf("Length", "Smoothing"), listOf(14.0, 3.0)),
        Spec("atr", "ATR", "Volatility", false, "Average true range", listOf("Length"), listOf(14.0)),
        Spec("vol", "Volume", "Volume", false, "Traded volume per candle"),
    )

    fun spec(type: String): Spec? = SPECS.firstOrNull { it.type == type }

    /** Whole numbers without a fraction: 14.0 gives "14", 2.5 stays "2.5". */
    fun formatNumber(v: Double): String = if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()

    /** For example "EMA (21)"; server indicators take their catalog title. */
    fun label(inst: Inst): String {
        if (inst.type.startsWith(ServerIndicators.PREFIX)) return ServerIndicators.label(inst)
        val name = spec(inst.type)?.name ?: inst.type
        return if (inst.params.isEmpty()) name else "$name (${inst.params.joinToString(",") { formatNumber(it) }})"
    }

    private fun p(inst: Inst, i: Int): Double = inst.params.getOrNull(i) ?: spec(inst.type)?.pDefaults?.getOrNull(i) ?: 0.0
    private fun n(inst: Inst, i: Int): Int = p(inst, i).toInt().coerceAtLeast(1)

    /** The lines an overlay indicator draws on the price chart. */
    fun overlay(inst: Inst, candles: List<Candle>, color: Long): List<Line> {
        val close = DoubleArray(candles.size) { candles[it].c }
        val name = label(inst)
        return when (inst.type) {
            "sma" -> listOf(Line(name, sma(close, n(inst, 0)), color))
            "ema" -> listOf(Line(name, ema(close, n(inst, 0)), color))
            "bb" -> {
                val len = n(inst, 0)
                val mid = sma(close, len)
                val sd = stdev(close, len)
                val k = p(inst, 1)
                listOf(
                    Line(name, mid, color),
                    Line("Upper", DoubleArray(close.size) { mid[it] + k * sd[it] }, color, 1f),
                    Line("Lower", DoubleArray(close.size) { mid[it] - k * sd[it] }, color, 1f),
                )
            }
            "vwap" -> {
                var pv = 0.0; var vol = 0.0
                listOf(Line(name, DoubleArray(candles.size) { i ->
                    val c = candles[i]
                    pv += (c.h + c.l + c.c) / 3 * c.v; vol += c.v
                    if (vol > 0) pv / vol else Double.NaN
                }, color))
            }
            else -> emptyList()
        }
    }

    /** The pane of an indicator drawn under the chart; null for overlay or unknown types. */
    fun pane(inst: Inst, candles: List<Candle>): Pane? {
        val close = DoubleArray(candles.size) { candles[it].c }
        val name = label(inst)
        return when (inst.type) {
            "rsi" -> Pane(name, listOf(Line("RSI", rsi(close, n(inst, 0)), PALETTE[0])), levels = listOf(30.0, 70.0), lo = 0.0, hi = 100.0)
            "macd" -> {
                val m = ema(close, n(inst, 0)).let { f -> val s = ema(close, n(inst, 1)); DoubleArray(close.size) { f[it] - s[it] } }
                val sig = ema(m, n(inst, 2))
                Pane(name, listOf(Line("MACD", m, PALETTE[0]), Line("Signal", sig, PALETTE[1])),
                    hist = DoubleArray(close.size) { m[it] - sig[it] }, levels = listOf(0.0))
            }
            "stoch" -> {
                val len = n(inst, 0)
                val k = DoubleArray(candles.size) { i ->
                    if (i < len - 1) Double.NaN else {
                        var hi = -Double.MAX_VALUE; var lo = Double.MAX_VALUE
                        for (j in i - len + 1..i) { hi = max(hi, candles[j].h); lo = min(lo, candles[j].l) }
                        if (hi > lo) (candles[i].c - lo) / (hi - lo) * 100 else 50.0
                    }
                }
                Pane(name, listOf(Line("%K", k, PALETTE[0]), Line("%D", sma(k, n(inst, 1)), PALETTE[1])),
                    levels = listOf(20.0, 80.0), lo = 0.0, hi = 100.0)
            }
            "atr" -> {
                val tr = DoubleArray(candles.size) { i ->
                    val c = candles[i]
                    if (i == 0) c.h - c.l
                    else maxOf(c.h - c.l, abs(c.h - candles[i - 1].c), abs(c.l - candles[i - 1].c))
                }
                Pane(name, listOf(Line("ATR", rma(tr, n(inst, 0)), PALETTE[0])))
            }
            "vol" -> Pane("Volume ($name)", emptyList(), hist = DoubleArray(candles.size) { candles[it].v })
            else -> null
        }
    }

    /**
     * Panes comparing this series with a second one ([label]), matched by candle time: the ratio
     * of their closes.
     */
    fun spreadPanes(a: List<Candle>, b: List<Candle>, label: String): List<Pane> {
        val byT = b.associate { it.t to it.c }
        val ratio = DoubleArray(a.size) { i -> byT[a[i].t]?.takeIf { it != 0.0 }?.let { a[i].c / it } ?: Double.NaN }
        return listOf(Pane("Ratio to $label", listOf(Line("Ratio", ratio, PALETTE[2]))))
    }

    private fun sma(v: DoubleArray, len: Int): DoubleArray {
        val out = DoubleArray(v.size) { Double.NaN }
        var sum = 0.0; var count = 0
        for (i in v.indices) {
            if (!v[i].isNaN()) { sum += v[i]; count++ }
            if (i >= len && !v[i - len].isNaN()) { sum -= v[i - len]; count-- }
            if (i >= len - 1 && count == len) out[i] = sum / len
        }
        return out
    }

    private fun stdev(v: DoubleArray, len: Int): DoubleArray {
        val mean = sma(v, len)
        return DoubleArray(v.size) { i ->
            if (mean[i].isNaN()) Double.NaN
            else sqrt((i - len + 1..i).sumOf { (v[it] - mean[i]) * (v[it] - mean[i]) } / len)
        }
    }

    /** EMA seeded with the first non-NaN value; NaN until [len] values have been seen. */
    private fun ema(v: DoubleArray, len: Int): DoubleArray = smooth(v, len, 2.0 / (len + 1))

    /** Wilder's moving average. */
    private fun rma(v: DoubleArray, len: Int): DoubleArray = smooth(v, len, 1.0 / len)

    private fun smooth(v: DoubleArray, len: Int, k: Double): DoubleArray {
        val out = DoubleArray(v.size) { Double.NaN }
        var e = Double.NaN; var seen = 0
        for (i in v.indices) {
            val x = v[i]
            if (x.isNaN()) continue
            e = if (e.isNaN()) x else e + k * (x - e)
            seen++
            if (seen >= len) out[i] = e
        }
        return out
    }

    private fun rsi(close: DoubleArray, len: Int): DoubleArray {
        val up = DoubleArray(close.size) { i -> if (i == 0) Double.NaN else max(close[i] - close[i - 1], 0.0) }
        val dn = DoubleArray(close.size) { i -> if (i == 0) Double.NaN else max(close[i - 1] - close[i], 0.0) }
        val au = rma(up, len); val ad = rma(dn, len)
        return DoubleArray(close.size) { i ->
            when {
                au[i].isNaN() || ad[i].isNaN() -> Double.NaN
                ad[i] == 0.0 -> 100.0
                else -> 100 - 100 / (1 + au[i] / ad[i])
            }
        }
    }
}
