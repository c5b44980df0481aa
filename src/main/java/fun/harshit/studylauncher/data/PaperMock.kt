package `fun`.harshit.studylauncher.data

import java.util.Random

/**
 * The labelled sample book [Paper] shows when the server has no paper routes. Built once from
 * fixed seeds, so it looks the same on every start; stop, start, reset and remove change it in
 * memory only.
 */
object PaperMock {
    /** One sample strategy with the candles of each of its symbols. */
    class Built(val strategy: PaperStrategy, val candles: Map<String, List<Candle>>)

    private val all: MutableList<Built> by lazy { buildAll().toMutableList() }

    fun buildAll(): List<Built> = listOf(
        build("sample-trend", "Trend follower (sample)", "Binance", listOf("BTCUSDT"), "1h", 10_000.0, 60_000.0, 1L),
        build("sample-revert", "Mean reversion (sample)", "Binance Perp", listOf("ETHUSDT"), "15m", 5_000.0, 3_000.0, 2L),
        build("sample-pair", "BTC/ETH pair (sample)", "Binance Perp", listOf("BTCUSDT", "ETHUSDT"), "1h", 20_000.0, 60_000.0, 3L),
    )

    fun matchesId(id: String, b: Built): Boolean = b.strategy.id == id

    fun list(): List<PaperStrategy> = synchronized(all) { all.map { it.strategy } }

    fun get(id: String): PaperStrategy? = synchronized(all) { all.firstOrNull { matchesId(id, it) }?.strategy }

    fun chart(id: String, symbol: String): PaperChart {
        val b = synchronized(all) { all.firstOrNull { matchesId(id, it) } }
            ?: return PaperChart(emptyList(), emptyList(), "Sample data")
        return PaperChart(b.candles[symbol].orEmpty(), b.strategy.trades.filter { it.symbol == symbol }, "Sample data")
    }

    fun remove(id: String) {
        synchronized(all) { all.removeAll { matchesId(id, it) } }
    }

    /** "stop" and "start" flip the status; "reset" starts over with [capital] (or the old capital). */
    fun control(id: String, action: String, capital: Double?) {
        synchronized(all) {
            val i = all.indexOfFirst { matchesId(id, it) }
            if (i < 0) return
            val b = all[i]
            val s = b.strategy
            all[i] = when (action) {
                "stop" -> Built(s.copy(status = "stopped"), b.candles)
                "start" -> Built(s.copy(status = "running"), b.candles)
                else -> {
                    val c = capital ?: s.capital0
                    Built(s.copy(
                        startedAt = System.currentTimeMillis(), capital0 = c, equity = c, pnl = 0.0, pnlPct = 0.0,
                        realized = 0.0, unrealized = 0.0, maxDrawdownPct = 0.0, tradesCount = 0, winRatePct = null,
                        pnlToday = 0.0, positions = emptyList(), spark = emptyList(), equitySeries = null,
                        drawdown = null, trades = emptyList(), realizedCurve = null, unrealizedCurve = null,
                        delta = null, deltaPct = null,
                    ), b.candles)
                }
            }
        }
    }

    private fun build(
        id: String, name: String, exchange: String, symbols: List<String>, interval: String,
        capital: Double, price0: Double, seed: Long,
    ): Built {
        val rnd = Random(seed)
        val step = Markets.intervalMs(interval)
        val bars = 240
        val end = System.currentTimeMillis() / step * step
        val start = end - (bars - 1) * step
        // A random walk per symbol; later symbols start at a twentieth of the one before.
        val candles = symbols.mapIndexed { k, sym ->
            var last = price0 / Math.pow(20.0, k.toDouble())
            sym to List(bars) { i ->
                val o = last
                val c = o * (1 + rnd.nextGaussian() * 0.004)
                last = c
                Candle(start + i * step, o, maxOf(o, c) * (1 + rnd.nextDouble() * 0.002),
                    minOf(o, c) * (1 - rnd.nextDouble() * 0.002), c, 10 + rnd.nextDouble() * 90)
            }
        }.toMap()
        // A closed trade every 24 bars, alternating long and short on the symbols in turn.
        val trades = (0 until bars / 24 - 1).map { n ->
            val sym = symbols[n % symbols.size]
            val cs = candles.getValue(sym)
            val a = cs[n * 24 + 2]
            val b = cs[n * 24 + 14]
            val side = if (n % 2 == 0) "long" else "short"
            val qty = capital * 0.2 / a.c
            val dir = if (side == "long") 1.0 else -1.0
            val pnl = (b.c - a.c) * qty * dir
            PaperTrade("t$n", sym, side, qty, a.t, a.c, b.t, b.c, 0.0, pnl, pnl / (a.c * qty) * 100, "sample")
        }
        var eq = capital
        val eqT = ArrayList<Long>()
        val eqV = ArrayList<Double>()
        eqT.add(start); eqV.add(capital)
        for (t in trades) { eq += t.pnl; eqT.add(t.tExit); eqV.add(eq) }
        val sym = symbols.last()
        val lastBar = candles.getValue(sym).last()
        val entryBar = candles.getValue(sym)[bars - 12]
        val qty = capital * 0.2 / entryBar.c
        val u = (lastBar.c - entryBar.c) * qty
        val pos = PaperPos(sym, "long", qty, entryBar.c, lastBar.c, u, (lastBar.c / entryBar.c - 1) * 100, entryBar.t, null)
        val realized = eq - capital
        val equity = eq + u
        val series = PaperSeries(eqT + end, eqV + equity)
        val wins = trades.count { it.pnl > 0 }
        val strategy = PaperStrategy(
            id, name, "1", "paper", exchange, symbols, interval, "running", start, capital, equity,
            equity - capital, (equity - capital) / capital * 100, realized, u, Paper.maxDrawdown(series.v),
            trades.size, if (trades.isEmpty()) null else wins * 100.0 / trades.size, 20.0, null,
            listOf(pos), series.v.takeLast(30), Paper.seriesMetrics(series), emptyMap(), series,
            Paper.drawdownOf(series), trades, emptyList(), emptyList(), false,
            symbols.mapIndexed { k, s -> PaperLeg(s, if (k == 0) "long" else "short", 1.0) }.takeIf { it.size > 1 }.orEmpty(),
            "", null, null, null, null, null, null, null,
        )
        return Built(strategy, candles)
    }
}
