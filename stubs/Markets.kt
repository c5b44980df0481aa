// Stands in for the server's markets side: quotes, candles, the macro board, calendar, perp board,
// funding, fear & greed, server indicators, alerts and backtests (/actions/markets/...), the
// Binance REST relay (/actions/markets/binance/{spot|perp}/...) and paper trading
// (/actions/paper/strategies/...). Prices come from a smooth deterministic path around each
// symbol's seed level (stubs/data/markets.json), so every route agrees on the same price at the
// same time; strategies and alerts are worked out over those candles. The relay's web socket
// (.../ws?streams=a/b) sends a combined-stream frame for each stream asked for every second,
// worked out from the same path.
package stubs

import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class Markets(r: Router) {
    private val seed = Seeds.load("markets")
    private val t0 = System.currentTimeMillis()
    private var seq = 0

    class Candle(val t: Long, val o: Double, val h: Double, val l: Double, val c: Double, val v: Double)

    // ── the price path ──

    private fun base(market: String, symbol: String): Double? =
        seed.o("prices").o(market).d(symbol) ?: seed.o("prices").o(if (market == "Binance Perp") "Binance" else market).d(symbol)

    private fun h(a: String, k: Long): Double = Rnd(a.hashCode() * 1_000_003L + k).next()

    /** Price of [symbol] at [tMs]: slow waves in minutes plus a little per-second noise. */
    fun price(market: String, symbol: String, tMs: Long): Double {
        val b = base(market, symbol) ?: return Double.NaN
        val m = tMs / 60_000.0
        val ph = (symbol.hashCode() % 1000) / 100.0
        val w = 0.04 * sin(m / 2311 + ph) + 0.015 * sin(m / 397 + 2 * ph) + 0.006 * sin(m / 53 + 3 * ph) + 0.0015 * sin(m / 7 + ph)
        return b * exp(w + 0.0004 * (h(symbol, tMs / 1000) - 0.5))
    }

    fun candles(market: String, symbol: String, ivMs: Long, n: Int, endMs: Long = System.currentTimeMillis()): List<Candle> {
        val last = endMs / ivMs * ivMs
        return (n - 1 downTo 0).map { i ->
            val st = last - i * ivMs
            val en = min(st + ivMs, endMs)
            val pts = (0..8).map { k -> price(market, symbol, st + (en - st) * k / 8) }
            Candle(st, pts.first(), pts.max(), pts.min(), pts.last(), (h(symbol + "v", st / ivMs) * 900 + 100) * ivMs / 60_000.0)
        }
    }

    private fun ivMs(iv: String): Long {
        val t = iv.trim()
        val n = t.dropLast(1).toLongOrNull() ?: 1L
        return n * when (t.lastOrNull()) {
            's' -> 1_000L; 'm' -> 60_000L; 'h', 'H' -> 3_600_000L; 'd', 'D' -> 86_400_000L; 'w', 'W' -> 7 * 86_400_000L; 'M' -> 30 * 86_400_000L
            else -> 60_000L
        }
    }

    private fun change24(market: String, symbol: String): Double {
        val now = System.currentTimeMillis()
        return (price(market, symbol, now) / price(market, symbol, now - 86_400_000L) - 1) * 100
    }

    // ── state ──
    private val alerts = LinkedHashMap<String, JsonObject>()
    private val alertHistory = ArrayList<JsonObject>()
    private val lastFired = HashMap<String, Long>()
    private val strategies = LinkedHashMap<String, JsonObject>()
    private val otps = HashMap<String, Pair<String, Long>>()
    private val liveTokens = HashMap<String, String>()

    /** The one-time code each go-live sent (it would reach the owner by another channel). */
    fun otpFor(id: String): String? = otps[id]?.first

    init {
        for (s in seed.a("strategies")) {
            val o = s.jsonObject
            strategies[o.s("id")!!] = o.with("startedAt" to t0 - ((o.d("startedDaysAgo") ?: 7.0) * 86_400_000L).toLong(), "startedDaysAgo" to null,
                "stoppedAt" to if (o.s("status") == "stopped") t0 else null)
        }

        r.get("/actions/markets/quotes") { q ->
            val now = System.currentTimeMillis()
            val out = LinkedHashMap<String, Any?>()
            for (item in (q.q("items") ?: "").split(',').filter { it.contains(':') }) {
                val (m, s) = item.split(':', limit = 2)
                val p = price(m, s, now)
                if (p.isNaN()) continue
                out[item] = mapOf("last" to p, "changePct" to change24(m, s),
                    "spark" to candles(m, s, 3_600_000L, 24).map { it.c })
            }
            ok(mapOf("quotes" to out, "at" to now))
        }
        r.get("/actions/markets/candles") { q ->
            val m = q.q("market") ?: "Binance"
            val s = q.q("symbol") ?: return@get err(400, "symbol is required")
            if (base(m, s) == null) return@get ok(mapOf("candles" to emptyList<Any>(), "error" to "No data for $s on $m"))
            val cs = candles(m, s, ivMs(q.q("interval") ?: "1h"), q.qi("limit", 300).coerceIn(1, 5000))
            ok(mapOf("candles" to cs.map { listOf(it.t, it.o, it.h, it.l, it.c, it.v) }, "last" to cs.last().c,
                "prevClose" to price(m, s, System.currentTimeMillis() - 86_400_000L)))
        }
        r.get("/actions/markets/macro") {
            val now = System.currentTimeMillis()
            ok(mapOf("tiles" to seed.a("macro").mapNotNull { t ->
                val m = t.s("market")!!; val s = t.s("ticker")!!
                val p = price(m, s, now)
                if (p.isNaN()) null else mapOf("ticker" to s, "market" to m, "last" to p, "day_change_pct" to change24(m, s))
            }))
        }
        r.get("/actions/markets/calendar") {
            ok(mapOf("events" to seed.a("calendar").map { e ->
                JsonObject(e.jsonObject - "inHours").with("time" to t0 + ((e.d("inHours") ?: 0.0) * 3_600_000).toLong())
            }))
        }
        r.get("/actions/markets/board") {
            val now = System.currentTimeMillis()
            ok(mapOf("board" to perps().map { s ->
                val p = price("Binance Perp", s, now)
                val idx = price("Binance", s, now - 1000)
                mapOf("symbol" to s, "price" to p, "change24" to change24("Binance Perp", s),
                    "quoteVol" to candles("Binance Perp", s, 3_600_000L, 24).sumOf { it.v * it.c }, "fundingPct" to funding(s, now) * 100,
                    "basisPct" to (p - idx) / idx * 100)
            }))
        }
        r.get("/actions/markets/funding") { q ->
            val now = System.currentTimeMillis()
            val rows = perps().filter { q.q("symbol") == null || it == q.q("symbol") }.map { s ->
                val f = funding(s, now) * 100
                val next = (now / EIGHT_H + 1) * EIGHT_H
                mapOf("symbol" to s, "lastFundingRatePct" to funding(s, now - EIGHT_H) * 100, "modelNowPct" to f, "projectedFinalPct" to f,
                    "annualizedPct" to f * 3 * 365, "intervalHours" to 8, "minutesToNext" to (next - now) / 60_000,
                    "signal" to if (f > 0.03) "longs pay" else if (f < 0) "shorts pay" else "neutral")
            }.sortedByDescending { abs(it["annualizedPct"] as Double) }
            ok(mapOf("rows" to rows.take(q.qi("top", 1000))))
        }
        r.get("/actions/markets/funding/history") { q ->
            val s = q.q("symbol") ?: return@get err(400, "symbol is required")
            val n = q.qi("days", 30) * 3
            val last = System.currentTimeMillis() / EIGHT_H * EIGHT_H
            ok(mapOf("symbol" to s, "rows" to (n - 1 downTo 0).map { i -> val t = last - i * EIGHT_H; mapOf("t" to t, "funding" to funding(s, t) * 100) }))
        }
        r.get("/actions/markets/feargreed") {
            val now = System.currentTimeMillis()
            fun fg(t: Long) = (50 + (price("Binance", "BTCUSDT", t) / price("Binance", "BTCUSDT", t - 7 * 86_400_000L) - 1) * 500).coerceIn(0.0, 100.0).toInt()
            val v = fg(now)
            ok(mapOf("value" to v, "yesterday" to fg(now - 86_400_000L),
                "label" to when { v < 25 -> "Extreme fear"; v < 45 -> "Fear"; v <= 55 -> "Neutral"; v <= 75 -> "Greed"; else -> "Extreme greed" }))
        }
        r.get("/actions/markets/indicators") { ok(mapOf("indicators" to seed.a("indicators"))) }
        r.post("/actions/markets/indicators/compute") { q -> compute(q.body) }
        r.get("/actions/markets/alerts") {
            evaluate()
            ok(mapOf("rules" to alerts.values.toList(), "history" to alertHistory.reversed().take(100)))
        }
        r.post("/actions/markets/alerts") { q ->
            val b = q.body
            if (b.s("symbol").isNullOrBlank()) return@post err(400, "symbol is required")
            if (b.a("conditions").isEmpty()) return@post err(400, "at least one condition is required")
            val id = b.s("id") ?: "al${++seq}"
            alerts[id] = (alerts[id] ?: JsonObject(emptyMap())).let { JsonObject(it + b) }.with("id" to id, "updatedAt" to System.currentTimeMillis())
            ok(alerts[id])
        }
        r.post("/actions/markets/alerts/delete") { q ->
            if (alerts.remove(q.s("id") ?: "") == null) err(404, "No alert ${q.s("id")}") else ok(mapOf("ok" to true))
        }
        r.post("/actions/markets/backtest") { q -> backtest(q.body) }

        // Binance relay
        r.get("/actions/markets/binance/{kind}/ws") { q ->
            val m = relayMarket(q.p("kind")) ?: return@get err(404, "No relay ${q.p("kind")}")
            val names = (q.q("streams") ?: "").split('/').filter { it.isNotEmpty() }
            // Every second, a frame for each stream that has data, until a send fails (the socket is gone).
            Resp(101, "", ByteArray(0), ws = object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    thread(isDaemon = true, name = "stub-ws") {
                        do {
                            val now = System.currentTimeMillis()
                            val sent = names.all { n -> frame(m, n, now)?.let { webSocket.send(j(mapOf("stream" to n, "data" to it)).toString()) } != false }
                            Thread.sleep(1000)
                        } while (sent)
                    }
                }
            })
        }
        r.get("/actions/markets/binance/{kind}/{name}") { q -> relay(q) }

        // paper trading
        r.get("/actions/paper/strategies") { ok(mapOf("strategies" to strategies.keys.map { view(it, false) })) }
        r.get("/actions/paper/strategies/{id}") { q -> strategies[q.p("id")]?.let { ok(view(q.p("id"), true)) } ?: err(404, "No strategy ${q.p("id")}") }
        r.delete("/actions/paper/strategies/{id}") { q -> if (strategies.remove(q.p("id")) == null) err(404, "No strategy") else ok(mapOf("ok" to true)) }
        r.get("/actions/paper/strategies/{id}/chart") { q -> chart(q) }
        r.post("/actions/paper/strategies/{id}/{action}") { q -> control(q) }
        r.post("/actions/paper/strategies/{id}/go-live/confirm") { q ->
            val s = strategies[q.p("id")] ?: return@post err(404, "No strategy")
            val (code, until) = otps[q.p("id")] ?: return@post err(409, "No live check was started")
            if (System.currentTimeMillis() > until) return@post err(410, "The code expired")
            if (q.s("otp") != code) return@post err(403, "The code was not accepted")
            otps.remove(q.p("id"))
            val token = "live-${q.p("id")}-${(Rnd(System.nanoTime()).next() * 1e9).toLong()}"
            liveTokens[q.p("id")] = token
            strategies[q.p("id")] = s.with("mode" to "live")
            ok(mapOf("token" to token, "mode" to "live"))
        }
    }

    private fun perps() = seed.o("prices").o("Binance").keys.toList()
    private fun funding(s: String, t: Long) = 0.0001 + 0.0003 * (h(s + "f", t / EIGHT_H) - 0.3)

    // ── relay ──

    /** The market that relay [kind] ("spot" or "perp") serves; null for any other. */
    private fun relayMarket(kind: String) = when (kind) { "perp" -> "Binance Perp"; "spot" -> "Binance"; else -> null }

    private fun relay(q: Req): Resp {
        val m = relayMarket(q.p("kind")) ?: return err(404, "No relay ${q.p("kind")}")
        val name = q.p("name")
        val now = System.currentTimeMillis()
        val s = q.q("symbol") ?: return bin(400, -1102, "Mandatory parameter 'symbol' was not sent.")
        if (base(m, s) == null) return bin(400, -1121, "Invalid symbol.")
        val p = price(m, s, now)
        return when (name) {
            "klines" -> {
                val iv = ivMs(q.q("interval") ?: "1m")
                val end = q.q("endTime")?.toLongOrNull()?.let { min(it, now) } ?: now
                val cs = candles(m, s, iv, q.qi("limit", 500).coerceIn(1, 1500), end).filter { c -> q.q("startTime")?.toLongOrNull()?.let { c.t >= it } ?: true }
                ok(cs.map { c -> listOf(c.t, fmt(c.o), fmt(c.h), fmt(c.l), fmt(c.c), fmt(c.v), c.t + iv - 1, fmt(c.v * c.c), (c.v / 3).toInt(), fmt(c.v / 2), fmt(c.v * c.c / 2), "0") })
            }
            "aggTrades" -> {
                val lim = q.qi("limit", 500).coerceIn(1, 1000)
                val lastId = now / TRADE_MS
                val from = q.q("fromId")?.toLongOrNull() ?: (lastId - lim + 1)
                ok((from until min(from + lim, lastId + 1)).map { a -> trade(m, s, a) })
            }
            "depth" -> ok(mapOf("lastUpdateId" to now) + book(s, p, q.qi("limit", 100).coerceIn(5, 1000)))
            "premiumIndex" -> ok(mapOf("symbol" to s, "markPrice" to fmt(p), "indexPrice" to fmt(price("Binance", s, now - 1000)),
                "lastFundingRate" to fmt(funding(s, now)), "nextFundingTime" to (now / EIGHT_H + 1) * EIGHT_H, "time" to now))
            "openInterest" -> ok(mapOf("symbol" to s, "openInterest" to fmt(1e9 / p * (1 + 0.1 * sin(now / 3.6e6))), "time" to now))
            else -> err(404, "The relay has no ${q.p("kind")} route '$name'")
        }
    }

    /** Trade [a] of [s], one each TRADE_MS: at the path's price then. */
    private fun trade(m: String, s: String, a: Long): Map<String, Any?> {
        val t = a * TRADE_MS
        return mapOf("a" to a, "p" to fmt(price(m, s, t)), "q" to fmt(h(s + "q", a) * 0.5 + 0.001), "f" to a, "l" to a, "T" to t, "m" to (h(s + "m", a) < 0.5))
    }

    /** [n] levels each side of [p], a hundredth of a percent apart. */
    private fun book(s: String, p: Double, n: Int) = mapOf("bids" to (1..n).map { i -> listOf(fmt(p * (1 - i * 0.0001)), fmt(h(s + "b", i.toLong()) * 3)) },
        "asks" to (1..n).map { i -> listOf(fmt(p * (1 + i * 0.0001)), fmt(h(s + "a", i.toLong()) * 3)) })

    /** The data of stream [name] on [m] at [now] (its latest trade's time), with the fields the app reads; null when there is none. */
    private fun frame(m: String, name: String, now: Long): Map<String, Any?>? {
        val a = now / TRADE_MS
        val t = a * TRADE_MS
        // All the perps' liquidations: one a frame, taking the symbols in turn.
        if (name == "!forceOrder@arr") {
            val s = perps().let { it[(now / 1000 % it.size).toInt()] }
            val p = price("Binance Perp", s, t)
            return mapOf("o" to mapOf("s" to s, "S" to if (h(s + "S", a) < 0.5) "SELL" else "BUY", "q" to fmt((h(s + "L", a) * 200_000 + 1_000) / p), "p" to fmt(p), "ap" to fmt(p), "T" to t))
        }
        val s = name.substringBefore('@').uppercase()
        val k = name.substringAfter('@')
        if (base(m, s) == null) return null
        val p = price(m, s, t)
        return when {
            k.startsWith("depth") -> book(s, p, k.removePrefix("depth").substringBefore('@').toIntOrNull() ?: 20)
            k == "aggTrade" -> trade(m, s, a)
            k.startsWith("kline_") -> candles(m, s, ivMs(k.removePrefix("kline_")), 1, t).last().let { c ->
                mapOf("k" to mapOf("t" to c.t, "o" to fmt(c.o), "h" to fmt(c.h), "l" to fmt(c.l), "c" to fmt(c.c), "v" to fmt(c.v), "V" to fmt(c.v / 2)))
            }
            k == "bookTicker" -> mapOf("b" to fmt(p * (1 - 0.0001)), "a" to fmt(p * (1 + 0.0001)))
            k.startsWith("markPrice") -> mapOf("p" to fmt(p), "i" to fmt(price("Binance", s, t - 1000)), "r" to fmt(funding(s, t)))
            k == "miniTicker" -> mapOf("c" to fmt(p), "o" to fmt(price(m, s, t - 86_400_000L)))
            else -> null
        }
    }

    private fun bin(status: Int, code: Int, msg: String) = ok(mapOf("code" to code, "msg" to msg), status)
    private fun fmt(d: Double) = "%.8f".format(java.util.Locale.US, d).trimEnd('0').trimEnd('.')

    // ── indicators ──

    private fun sma(x: List<Double>, n: Int) = x.indices.map { i -> if (i + 1 < n) Double.NaN else x.subList(i + 1 - n, i + 1).average() }
    private fun ema(x: List<Double>, n: Int): List<Double> {
        val k = 2.0 / (n + 1); var e = Double.NaN
        return x.mapIndexed { i, v -> e = if (i == 0) v else v * k + e * (1 - k); if (i + 1 < n) Double.NaN else e }
    }
    private fun rsi(x: List<Double>, n: Int): List<Double> {
        var up = 0.0; var dn = 0.0
        return x.indices.map { i ->
            if (i == 0) return@map Double.NaN
            val d = x[i] - x[i - 1]
            up = (up * (n - 1) + max(d, 0.0)) / n; dn = (dn * (n - 1) + max(-d, 0.0)) / n
            if (i < n) Double.NaN else if (dn == 0.0) 100.0 else 100 - 100 / (1 + up / dn)
        }
    }

    /** The lines an indicator draws: (name, values), whether it sits on the price pane, its levels and range. */
    private fun indicator(type: String, p: JsonObject, cs: List<Candle>): Triple<List<Pair<String, List<Double>>>, Boolean, List<Double>>? {
        val c = cs.map { it.c }
        fun pi(k: String, d: Int) = p.d(k)?.toInt() ?: d
        return when (type) {
            "sma" -> Triple(listOf("SMA" to sma(c, pi("length", 20))), true, emptyList())
            "ema" -> Triple(listOf("EMA" to ema(c, pi("length", 20))), true, emptyList())
            "rsi" -> Triple(listOf("RSI" to rsi(c, pi("length", 14))), false, listOf(30.0, 70.0))
            "macd" -> {
                val f = ema(c, pi("fast", 12)); val s = ema(c, pi("slow", 26))
                val m = f.indices.map { f[it] - s[it] }
                val sig = ema(m.map { if (it.isNaN()) 0.0 else it }, pi("signal", 9))
                Triple(listOf("MACD" to m, "Signal" to sig, "Hist" to m.indices.map { m[it] - sig[it] }), false, listOf(0.0))
            }
            "bbands" -> {
                val n = pi("length", 20); val k = p.d("mult") ?: 2.0
                val mid = sma(c, n)
                val sd = c.indices.map { i -> if (i + 1 < n) Double.NaN else c.subList(i + 1 - n, i + 1).let { w -> val a = w.average(); sqrt(w.sumOf { (it - a) * (it - a) } / n) } }
                Triple(listOf("Mid" to mid, "Upper" to mid.indices.map { mid[it] + k * sd[it] }, "Lower" to mid.indices.map { mid[it] - k * sd[it] }), true, emptyList())
            }
            "atr" -> {
                val tr = cs.indices.map { i -> if (i == 0) cs[0].h - cs[0].l else maxOf(cs[i].h - cs[i].l, abs(cs[i].h - cs[i - 1].c), abs(cs[i].l - cs[i - 1].c)) }
                Triple(listOf("ATR" to ema(tr, pi("length", 14))), false, emptyList())
            }
            else -> null
        }
    }

    private fun parseCandles(a: List<kotlinx.serialization.json.JsonElement>) = a.mapNotNull { e ->
        val x = (e as? JsonArray)?.map { (it as? JsonPrimitive)?.content?.toDoubleOrNull() ?: 0.0 } ?: return@mapNotNull null
        if (x.size < 5) null else Candle(x[0].toLong(), x[1], x[2], x[3], x[4], x.getOrElse(5) { 0.0 })
    }

    private fun compute(b: JsonObject): Resp {
        val type = (b.s("indicator") ?: return err(400, "indicator is required")).removePrefix("srv:")
        val cs = parseCandles(b.a("candles"))
        if (cs.isEmpty()) return err(400, "candles are required")
        val (lines, overlay, levels) = indicator(type, b.o("params"), cs) ?: return err(404, "Unknown indicator $type")
        val all = lines.flatMap { it.second }.filter { !it.isNaN() }
        return ok(mapOf("series" to lines.map { (n, v) -> mapOf("name" to n, "values" to v.map { if (it.isNaN()) null else it }) },
            "overlay" to overlay, "levels" to levels, "lo" to if (overlay) null else all.minOrNull(), "hi" to if (overlay) null else all.maxOrNull()))
    }

    // ── alerts ──

    private fun evaluate() {
        val now = System.currentTimeMillis()
        for ((id, a) in alerts.entries.toList()) {
            if (a.b("enabled") == false) continue
            val m = a.s("market") ?: "Binance"; val s = a.s("symbol") ?: continue
            val iv = ivMs(a.s("interval") ?: "1h")
            val cs = candles(m, s, iv, 60)
            if (base(m, s) == null) continue
            val res = a.a("conditions").map { c -> cond(c, cs) }
            val hit = if (a.s("logic") == "or") res.any { it != null } else res.all { it != null }
            var next = a.with("lastEvalAt" to java.time.Instant.ofEpochMilli(now).toString())
            val cool = ((a.d("cooldownMin") ?: 60.0) * 60_000).toLong()
            if (hit && now - (lastFired[id] ?: 0L) >= cool) {
                lastFired[id] = now
                alertHistory += JsonObject(mapOf("ruleId" to j(id), "name" to j(a.s("name")), "at" to j(java.time.Instant.ofEpochMilli(now).toString()),
                    "status" to j("ok"), "matched" to j(res.filterNotNull().map { mapOf("summary" to it) })))
                if (a.b("once") == true) next = next.with("enabled" to false)
            }
            alerts[id] = next
        }
    }

    /** A summary when the condition holds on the latest candle, else null. */
    private fun cond(c: kotlinx.serialization.json.JsonElement, cs: List<Candle>): String? {
        val v = c.d("value") ?: return null
        fun cmp(x: Double, op: String?) = when (op) { ">=", "above", "crosses_above" -> x >= v; "<=", "below", "crosses_below" -> x <= v; ">" -> x > v; "<" -> x < v; else -> false }
        return when (c.s("type")) {
            "price" -> cs.last().c.takeIf { cmp(it, c.s("op")) }?.let { "price %.4f %s %s".format(it, c.s("op"), v) }
            "pct_change" -> {
                val n = (c.d("bars") ?: 12.0).toInt().coerceIn(1, cs.size - 1)
                val ch = (cs.last().c / cs[cs.size - 1 - n].c - 1) * 100
                ch.takeIf { cmp(it, c.s("op")) }?.let { "moved %.2f%% over $n bars".format(it) }
            }
            "ind" -> {
                val line = indicator(c.s("ind") ?: "", c.o("params"), cs)?.first?.firstOrNull()?.second?.lastOrNull() ?: return null
                line.takeIf { !it.isNaN() && cmp(it, c.s("op")) }?.let { "${c.s("ind")} %.2f %s %s".format(it, c.s("op"), v) }
            }
            else -> null
        }
    }

    // ── strategies (backtests and paper trading) ──

    class Sim(val equity: List<Pair<Long, Double>>, val trades: List<Map<String, Any?>>, val open: Map<String, Any?>?)

    /** Long-only signal of a strategy kind on each candle: +1 hold, 0 flat. */
    private fun signal(kind: String, p: Map<String, Double>, cs: List<Candle>): List<Int> {
        val c = cs.map { it.c }
        fun cross(a: List<Double>, b: List<Double>) = c.indices.map { if (a[it].isNaN() || b[it].isNaN()) 0 else if (a[it] > b[it]) 1 else 0 }
        return when (kind) {
            "ema" -> cross(ema(c, p["fast"]?.toInt() ?: 12), ema(c, p["slow"]?.toInt() ?: 26))
            "rsi" -> {
                val r = rsi(c, p["len"]?.toInt() ?: 14); var pos = 0
                r.map { x -> if (!x.isNaN()) { if (x < (p["buy"] ?: 30.0)) pos = 1 else if (x > (p["sell"] ?: 70.0)) pos = 0 }; pos }
            }
            "macd" -> {
                val m = ema(c, p["fast"]?.toInt() ?: 12).zip(ema(c, p["slow"]?.toInt() ?: 26)) { a, b -> a - b }
                cross(m, ema(m.map { if (it.isNaN()) 0.0 else it }, p["signal"]?.toInt() ?: 9))
            }
            "hold" -> c.map { 1 }
            else -> cross(sma(c, p["fast"]?.toInt() ?: 10), sma(c, p["slow"]?.toInt() ?: 30))
        }
    }

    /** Long signal of a spec built from rules (its entry and exit conditions), or null for a strategy kind. */
    private fun ruleSignal(sp: JsonObject, cs: List<Candle>): List<Int>? {
        val entry = sp["entry"] as? JsonObject ?: return null
        // The app numbers an indicator's lines as its catalogue lists them.
        val lineNames = mapOf("macd" to listOf("MACD", "Hist", "Signal"), "bbands" to listOf("Lower", "Mid", "Upper"))
        val memo = HashMap<JsonObject, List<Double>>()
        fun series(o: JsonObject): List<Double> = memo.getOrPut(o) {
            val ind = o.s("ind")
            when {
                o.s("price") != null -> cs.map { c -> when (o.s("price")) { "open" -> c.o; "high" -> c.h; "low" -> c.l; "volume" -> c.v; else -> c.c } }
                o.d("value") != null -> cs.map { o.d("value")!! }
                ind != null -> indicator(ind, o, cs)?.first?.let { lines ->
                    val n = o.d("line")?.toInt() ?: 0
                    (lineNames[ind]?.getOrNull(n)?.let { name -> lines.firstOrNull { it.first == name } } ?: lines.getOrNull(n))?.second
                } ?: cs.map { Double.NaN }
                else -> cs.map { Double.NaN } // market data series are not served here
            }
        }
        fun holds(c: JsonObject, i: Int): Boolean {
            val a = series(c.o("a")); val b = series(c.o("b"))
            return when (c.s("type")) {
                "and" -> c.a("conds").all { holds(it as JsonObject, i) }
                "or" -> c.a("conds").any { holds(it as JsonObject, i) }
                "cross" -> i > 0 && if (c.s("dir") == "below") a[i - 1] >= b[i - 1] && a[i] < b[i] else a[i - 1] <= b[i - 1] && a[i] > b[i]
                else -> when (c.s("op")) { ">" -> a[i] > b[i]; "<" -> a[i] < b[i]; ">=" -> a[i] >= b[i]; "<=" -> a[i] <= b[i]; else -> false }
            }
        }
        fun side(o: JsonObject?, i: Int) = o != null && o.a("conditions").all { holds(it as JsonObject, i) }
        var pos = 0
        return cs.indices.map { i -> if (pos == 0 && side(entry, i)) pos = 1 else if (pos == 1 && side(sp["exit"] as? JsonObject, i)) pos = 0; pos }
    }

    fun simulate(kind: String, p: Map<String, Double>, cs: List<Candle>, capital: Double, symbol: String, fee: Double = 0.001,
                 sig: List<Int> = signal(kind, p, cs)): Sim {
        var cash = capital; var qty = 0.0; var entry = 0.0; var entryT = 0L
        val eq = ArrayList<Pair<Long, Double>>(); val trades = ArrayList<Map<String, Any?>>()
        for (i in cs.indices) {
            val px = cs[i].c
            if (sig[i] == 1 && qty == 0.0) { qty = cash * (1 - fee) / px; entry = px; entryT = cs[i].t; cash = 0.0 }
            else if (sig[i] == 0 && qty > 0.0) {
                val out = qty * px * (1 - fee)
                trades += mapOf("id" to "t${trades.size + 1}", "symbol" to symbol, "side" to "long", "entry" to entry, "exit" to px, "qty" to qty,
                    "tEntry" to entryT, "tExit" to cs[i].t, "fees" to qty * (entry + px) * fee, "pnl" to out - qty * entry / (1 - fee),
                    "pnlPct" to (px / entry - 1) * 100)
                cash = out; qty = 0.0
            }
            eq += cs[i].t to cash + qty * px
        }
        val open = if (qty > 0) mapOf("symbol" to symbol, "side" to "long", "qty" to qty, "entryPrice" to entry, "markPrice" to cs.last().c,
            "uPnl" to qty * (cs.last().c - entry), "uPnlPct" to (cs.last().c / entry - 1) * 100, "openedAt" to entryT) else null
        return Sim(eq, trades, open)
    }

    private fun metrics(eq: List<Double>, trades: List<Map<String, Any?>>): Map<String, Double> {
        var peak = eq.first(); var dd = 0.0
        for (v in eq) { peak = max(peak, v); dd = max(dd, (peak - v) / peak * 100) }
        val rets = (1 until eq.size).map { eq[it] / eq[it - 1] - 1 }
        val mean = rets.average(); val sd = sqrt(rets.sumOf { (it - mean) * (it - mean) } / rets.size.coerceAtLeast(1))
        val wins = trades.count { (it["pnl"] as Double) > 0 }
        return mapOf("returnX" to eq.last() / eq.first(), "totalReturnPct" to (eq.last() / eq.first() - 1) * 100, "maxDrawdownPct" to dd,
            "sharpe" to if (sd > 0) mean / sd * sqrt(rets.size.toDouble()) else 0.0, "trades" to trades.size.toDouble(),
            "winRatePct" to if (trades.isEmpty()) 0.0 else wins * 100.0 / trades.size)
    }

    private fun params(o: JsonObject): Map<String, Double> =
        ((o["p"] as? JsonObject) ?: (o["params"] as? JsonObject) ?: o).mapNotNull { (k, v) -> (v as? JsonPrimitive)?.content?.toDoubleOrNull()?.let { k to it } }.toMap()

    private fun backtest(b: JsonObject): Resp {
        val m = b.s("market") ?: "Binance"; val s = b.s("symbol") ?: "BTCUSDT"
        if (base(m, s) == null) return err(400, "No data for $s on $m")
        val cs = candles(m, s, ivMs(b.s("interval") ?: "1h"), b.d("limit")?.toInt()?.coerceIn(50, 5000) ?: 1000)
        val cap = b.d("capital") ?: 10_000.0
        val specs = b.a("strategies").mapNotNull { it as? JsonObject }.ifEmpty { listOf(b) }
        val runs = specs.map { sp ->
            val kind = sp.s("kind") ?: sp.s("strategy") ?: "sma"
            val p = params(sp)
            val sim = simulate(kind, p, cs, cap, s, sig = ruleSignal(sp, cs) ?: signal(kind, p, cs))
            val mt = metrics(sim.equity.map { it.second }, sim.trades)
            mapOf("name" to (sp.s("name") ?: nameOf(kind, p)), "kind" to kind, "metrics" to mt, "curve" to sim.equity.map { listOf(it.first, it.second) },
                "trades" to sim.trades, "read" to mapOf("returnX" to mapOf("verdict" to if (mt["returnX"]!! > 1) "good" else "weak")))
        }
        val bh = cs.map { it.t to cap * it.c / cs.first().c }
        val bhm = metrics(bh.map { it.second }, emptyList())
        val best = runs.maxByOrNull { (it["metrics"] as Map<*, *>)["returnX"] as Double }
        val bestX = (best?.get("metrics") as? Map<*, *>)?.get("returnX") as? Double ?: 0.0
        return ok(mapOf("market" to m, "symbol" to s, "runs" to runs, "buyHold" to bhm + ("curve" to bh.map { listOf(it.first, it.second) }),
            "comparison" to mapOf("winner" to best?.get("name"), "beatsBuyHold" to (bestX > bhm["returnX"]!!)),
            "glossary" to mapOf("returnX" to "Ending value over starting value", "maxDrawdownPct" to "Largest fall from a peak", "sharpe" to "Mean return over its spread")))
    }

    private fun nameOf(kind: String, p: Map<String, Double>) = when (kind) {
        "sma", "ema" -> "${kind.uppercase()} ${p["fast"]?.toInt() ?: 10}/${p["slow"]?.toInt() ?: 30}"
        "rsi" -> "RSI ${p["len"]?.toInt() ?: 14}"
        else -> kind
    }

    private fun run(id: String): Triple<JsonObject, Sim, List<Candle>> {
        val s = strategies[id]!!
        val m = if (s.s("exchange")?.contains("perp", true) == true) "Binance Perp" else "Binance"
        val sym = s.strings("symbols").firstOrNull() ?: "BTCUSDT"
        val iv = ivMs(s.s("interval") ?: "1h")
        val from = s.d("startedAt")!!.toLong()
        val until = s.d("stoppedAt")?.toLong() ?: System.currentTimeMillis()
        val n = ((until - from) / iv).toInt().coerceIn(2, 3000)
        val cs = candles(m, sym, iv, n, until)
        return Triple(s, simulate(s.s("kind") ?: "sma", params(s.o("params")), cs, s.d("capital0") ?: 10_000.0, sym), cs)
    }

    private fun view(id: String, full: Boolean): Map<String, Any?> {
        val (s, sim, _) = run(id)
        val eq = sim.equity.map { it.second }
        val mt = metrics(eq, sim.trades)
        val cap = s.d("capital0") ?: 10_000.0
        val dayAgo = System.currentTimeMillis() - 86_400_000L
        val base = mapOf(
            "id" to id, "name" to s.s("name"), "version" to s.s("version"), "mode" to (s.s("mode") ?: "paper"), "exchange" to s.s("exchange"),
            "symbols" to s.strings("symbols"), "interval" to s.s("interval"), "status" to s.s("status"), "startedAt" to s.d("startedAt")?.toLong(),
            "capital0" to cap, "equity" to if (full) mapOf("t" to sim.equity.map { it.first }, "v" to eq) else eq.last(),
            "pnl" to eq.last() - cap, "pnlPct" to (eq.last() / cap - 1) * 100,
            "realized" to sim.trades.sumOf { it["pnl"] as Double }, "unrealized" to (sim.open?.get("uPnl") ?: 0.0),
            "maxDrawdownPct" to mt["maxDrawdownPct"], "tradesCount" to sim.trades.size, "winRatePct" to mt["winRatePct"],
            "pnlToday" to eq.last() - (sim.equity.lastOrNull { it.first <= dayAgo }?.second ?: cap),
            "openPositions" to listOfNotNull(sim.open), "spark" to eq.takeLast(48),
        )
        if (!full) return base
        return base + mapOf("metrics" to mt, "trades" to sim.trades, "params" to s.o("params"), "kind" to s.s("kind"),
            "logs" to listOf(mapOf("t" to s.d("startedAt")?.toLong(), "level" to "info", "msg" to "started with ${"%.2f".format(cap)}")) +
                sim.trades.map { t -> mapOf("t" to t["tExit"], "level" to "info", "msg" to "closed ${t["symbol"]} pnl ${"%.2f".format(t["pnl"] as Double)}") })
    }

    private fun chart(q: Req): Resp {
        if (strategies[q.p("id")] == null) return err(404, "No strategy")
        val (_, sim, cs) = run(q.p("id"))
        val markers = sim.trades.flatMap { t ->
            listOf(mapOf("tradeId" to t["id"], "type" to "entry", "t" to t["tEntry"], "price" to t["entry"], "side" to "long", "qty" to t["qty"]),
                mapOf("tradeId" to t["id"], "type" to "exit", "t" to t["tExit"], "price" to t["exit"], "side" to "long", "qty" to t["qty"]))
        } + listOfNotNull(sim.open?.let { o -> mapOf("tradeId" to "open", "type" to "entry", "t" to o["openedAt"], "price" to o["entryPrice"], "side" to "long", "qty" to o["qty"]) })
        return ok(mapOf("candles" to cs.map { listOf(it.t, it.o, it.h, it.l, it.c, it.v) }, "markers" to markers))
    }

    private fun control(q: Req): Resp {
        val id = q.p("id")
        val s = strategies[id] ?: return err(404, "No strategy $id")
        val now = System.currentTimeMillis()
        strategies[id] = when (q.p("action")) {
            "stop" -> if (s.s("status") == "stopped") s else s.with("status" to "stopped", "stoppedAt" to now)
            // A restart carries on from where it stopped: the stopped span is skipped by moving the start.
            "start" -> if (s.s("status") == "running") s else s.with("status" to "running", "stoppedAt" to null,
                "startedAt" to (s.d("startedAt")!!.toLong() + (now - (s.d("stoppedAt")?.toLong() ?: now))))
            "reset" -> s.with("startedAt" to now - 2 * ivMs(s.s("interval") ?: "1h"), "stoppedAt" to if (s.s("status") == "stopped") now else null,
                "capital0" to (q.body.d("capital") ?: s.d("capital0")))
            "go-live" -> {
                val code = "%06d".format((Rnd(now + id.hashCode()).next() * 1_000_000).toInt())
                otps[id] = code to now + 5 * 60_000
                return ok(mapOf("state" to "pending_otp", "expiresAt" to now + 5 * 60_000))
            }
            "kill" -> {
                if (q.s("token") == null || q.s("token") != liveTokens[id]) return err(403, "Wrong live token")
                liveTokens.remove(id)
                s.with("status" to "stopped", "stoppedAt" to now, "mode" to "paper")
            }
            else -> return err(404, "No action ${q.p("action")}")
        }
        return ok(view(id, false))
    }

    companion object {
        const val EIGHT_H = 8 * 3_600_000L
        const val TRADE_MS = 200L
    }
}
