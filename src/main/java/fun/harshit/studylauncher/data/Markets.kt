package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.core.suite.Server
import java.net.URLEncoder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.OkHttpClient
import okhttp3.Request

// Market data: candles, order books, trades and parsers for live stream frames.
object Markets {

    private val http = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    // Client for the live relay sockets: pinged, with no read timeout.
    internal val wsClient = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    val MARKETS = listOf("NSE", "US", "CME", "Binance", "Binance Perp", "CoinGecko")

    // Comparison operators an alert can use: (value sent, label shown).
    val OPS = listOf(">=" to "≥", "<=" to "≤", ">" to ">", "<" to "<")

    fun intervals(market: String): List<String> = when (market) {
        "Binance", "Binance Perp" -> listOf("1s", "1m", "5m", "15m", "1h", "4h", "1d")
        "CoinGecko" -> listOf("1D", "7D", "30D", "180D")
        else -> listOf("1m", "5m", "15m", "1h", "1d")
    }

    val PRESETS = mapOf(
        "NSE" to listOf("^NSEI", "^NSEBANK", "RELIANCE", "TCS", "INFY", "HDFCBANK", "ICICIBANK", "SBIN"),
        "US" to listOf("^GSPC", "^IXIC", "AAPL", "MSFT", "NVDA", "TSLA", "AMZN", "GOOGL", "META"),
        "CME" to listOf("ES=F", "NQ=F", "YM=F", "CL=F", "GC=F", "SI=F"),
        "Binance" to listOf("BTCUSDT", "ETHUSDT", "SOLUSDT", "BNBUSDT", "XRPUSDT", "DOGEUSDT"),
        "Binance Perp" to listOf("BTCUSDT", "ETHUSDT", "SOLUSDT", "BNBUSDT", "XRPUSDT", "DOGEUSDT"),
        "CoinGecko" to listOf("bitcoin", "ethereum", "solana", "binancecoin", "ripple", "dogecoin"),
    )

    fun note(market: String) = when (market) {
        "NSE" -> "NSE via Yahoo Finance, delayed about 15 minutes. Closed outside 9:15-15:30 IST."
        "CME" -> "CME futures via Yahoo Finance, delayed about 10-15 minutes."
        "CoinGecko" -> "CoinGecko, refreshed every minute (free tier)."
        "Binance Perp" -> "Binance USDT-M perpetual futures, live through your server. Binance has no 1-second futures candles, so the 1s chart is built exactly from every trade."
        "Binance" -> "Binance spot, live through your server (1-second candles available)."
        else -> "US markets via Yahoo Finance, delayed about 15 minutes."
    }

    fun normalise(market: String, raw: String): String {
        val t = raw.trim()
        return when (market) {
            "NSE" -> t.uppercase().let { if (it.startsWith("^") || '.' in it) it else "$it.NS" }
            "US", "CME", "Binance", "Binance Perp" -> t.uppercase()
            else -> t.lowercase() // coingecko ids
        }
    }

    fun label(market: String, symbol: String) =
        if (market == "NSE") symbol.removeSuffix(".NS") else symbol

    fun intervalMs(iv: String): Long {
        // The count is everything before the unit letter, e.g. "4h" = 4 * 3_600_000 = 14_400_000
        // and "30D" = 30 days. A count that is not a number counts as 1, and an unknown unit
        // counts as minutes, so "" gives 60_000.
        val n = iv.dropLast(1).toLongOrNull() ?: 1L
        return n * when (iv.lastOrNull()) {
            's' -> 1_000L
            'm' -> 60_000L; 'h' -> 3_600_000L; 'd', 'D' -> 86_400_000L
            'w' -> 604_800_000L; 'M' -> 2_592_000_000L; else -> 60_000L
        }
    }

    // How many candles cover a time range at the given interval, padded by
    // two and clamped to 300..MAX_LOAD.
    fun candlesFor(rangeMs: Long, interval: String): Int =
        (rangeMs / intervalMs(interval) + 2).coerceIn(300, MAX_LOAD.toLong()).toInt()

    // Refresh period per market; Binance spot on 1s refreshes every second.
    fun refreshMs(market: String, interval: String = "") = when (market) {
        "CoinGecko" -> 60_000L
        "Binance" -> if (interval == "1s") 1_000L else 2_500L
        "Binance Perp" -> 2_500L
        else -> 15_000L
    }

    private const val MAX_KEEP = 25_000 // most candles a live series keeps
    const val MAX_LOAD = 20_000        // upper bound of candlesFor

    // Disk-backed candle cache under the app's cache directory.
    private val candleCache by lazy {
        CandleCache(java.io.File(Graph.app.cacheDir, "candles"))
    }

    // Last save time per series; saves are throttled to one per 20 seconds.
    private val lastSaved = java.util.concurrent.ConcurrentHashMap<String, Long>()

    private fun cacheKey(market: String, symbol: String, interval: String) =
        "$market-$symbol-$interval"

    internal fun remember(market: String, symbol: String, interval: String, c: List<Candle>) {
        val key = cacheKey(market, symbol, interval)
        val now = System.currentTimeMillis()
        // The save time is recorded before saving, so a series is written at most once per 20
        // seconds, e.g. live updates every second save about every twentieth.
        if (now - (lastSaved[key] ?: 0L) < 20_000L) return
        lastSaved[key] = now
        candleCache.save(key, c)
    }

    fun cached(market: String, symbol: String, interval: String): MarketData? {
        // Only Binance series are cached, so other markets always load fresh.
        if (market != "Binance" && market != "Binance Perp") return null
        val e = candleCache.load(cacheKey(market, symbol, interval)) ?: return null
        return MarketData(
            e.first, e.first.last().c, e.first.first().o,
            note(market), "", e.second,
        )
    }

    // ── Fetch ───────────────────────────────────────────────────────────
    private val RELAY get() = Server.baseUrl

    // One HTTP hop through the server. Every failure surfaces as a
    // RelayException: a missing token, an error reply classified by
    // MarketRelay, or a transport failure reported as the relay being
    // unavailable.
    private fun relayGet(perp: Boolean, name: String, params: Map<String, Any?>): String {
        // A missing token fails with 401 before any network call is made.
        val token = Graph.store.token
            ?: throw RelayException("Add your tracker token in Settings.", 401)
        val req = Request.Builder().url(MarketRelay.restUrl(RELAY, perp, name, params))
            .header("Authorization", "Bearer $token").header("Accept", "application/json")
            .build()
        try {
            http.newCall(req).execute().use { r ->
                val body = r.body?.string().orEmpty()
                if (!r.isSuccessful) {
                    val e = MarketRelay.classify(
                        r.code, body, r.header("Retry-After"), System.currentTimeMillis(),
                    )
                    // Only errors classified as unavailability count as relay failures.
                    if (e.unavailable) MarketRelay.noteFailure()
                    throw e
                }
                // Only a successful reply is reported as a relay success.
                MarketRelay.noteOk()
                return body
            }
        } catch (e: IOException) {
            MarketRelay.noteFailure()
            throw RelayException("Server relay unavailable, retrying", 0, null, true)
        }
    }

    // Binance has no 1s futures klines, so the perp 1s series is built by
    // bucketing the last five minutes of aggTrades into one-second candles.
    private fun perpSeconds(symbol: String): MarketData {
        class Trade2(val t: Long, val p: Double, val q: Double, val buy: Boolean)

        val trades = ArrayList<Trade2>()
        val cutoff = System.currentTimeMillis() - 5 * 60_000L
        var fromId: Long? = null
        // At most 40 pages of 1000 trades are fetched. The first request has no fromId, and each
        // later one asks for the 1000 ids just below the oldest trade seen so far.
        for (pass in 0 until 40) {
            val page = try {
                Json.parseToJsonElement(
                    relayGet(true, "aggTrades", mapOf("symbol" to symbol, "limit" to 1000, "fromId" to fromId)),
                ).jsonArray
            } catch (e: RelayException) {
                // A failed later page keeps the trades already fetched. Only a failure with
                // nothing collected is rethrown.
                if (pass > 0 && trades.isNotEmpty()) break else throw e
            }
            if (page.isEmpty()) break
            for (el in page) {
                val o = el.jsonObject
                trades += Trade2(
                    o["T"]!!.jsonPrimitive.long,
                    o["p"]!!.jsonPrimitive.content.toDouble(),
                    o["q"]!!.jsonPrimitive.content.toDouble(),
                    // m==true means the buyer was the maker, i.e. a SELL-side taker
                    o["m"]?.jsonPrimitive?.booleanOrNull != true,
                )
            }
            val oldest = page.first().jsonObject
            val oldestId = oldest["a"]!!.jsonPrimitive.long
            if (oldestId <= 0) break // reached the start of this symbol's aggTrade history
            // Paging stops once the oldest trade is older than the five-minute cutoff, or when a
            // short page shows there is no more history.
            if (oldest["T"]!!.jsonPrimitive.long < cutoff || page.size < 1000) break
            fromId = (oldestId - 1000).coerceAtLeast(0)
        }
        if (trades.isEmpty()) throw RuntimeException("No recent trades for $symbol")
        // Pages arrive newest-first, so trades must be sorted by time. Otherwise the open and
        // close of a second would come from the wrong trades.
        trades.sortBy { it.t }

        // Bucket by second; [o,h,l,c,v,tb].
        val bySec = java.util.TreeMap<Long, DoubleArray>()
        for (tr in trades) {
            // Trades before the cutoff are only there because a page went past it, and they are
            // dropped.
            if (tr.t < cutoff) continue
            // This floors the time to its second, e.g. 1_700_000_001_234 becomes
            // 1_700_000_001_000.
            val sec = tr.t / 1000 * 1000
            val taken = if (tr.buy) tr.q else 0.0
            val b = bySec[sec]
            if (b == null) bySec[sec] = doubleArrayOf(tr.p, tr.p, tr.p, tr.p, tr.q, taken)
            else { b[1] = max(b[1], tr.p); b[2] = min(b[2], tr.p); b[3] = tr.p; b[4] += tr.q; b[5] += taken }
        }
        if (bySec.isEmpty()) throw RuntimeException("No recent trades for $symbol")
        val candles = ArrayList<Candle>()
        var prev = bySec.firstEntry().value[0]
        // Every second from the first to the last bucket gets a candle. A second with no trades
        // becomes a flat candle at the previous close with zero volume, e.g. trades in seconds 1
        // and 4 give candles 1, 2, 3 and 4, with 2 and 3 flat.
        for (sec in bySec.firstKey()..bySec.lastKey() step 1000) {
            val b = bySec[sec]
            if (b == null) candles += Candle(sec, prev, prev, prev, prev, 0.0, 0.0)
            else { candles += Candle(sec, b[0], b[1], b[2], b[3], b[4], b[5]); prev = b[3] }
        }
        val kept = candles.takeLast(500)
        return MarketData(kept, kept.last().c, kept.first().o, note("Binance Perp"))
    }

    private fun klines(perp: Boolean, symbol: String, interval: String, n: Int, end: Long?): String =
        relayGet(perp, "klines", mapOf("symbol" to symbol, "interval" to interval, "limit" to n, "endTime" to end))

    // Load up to `want` candles. Binance spot and perp klines are paged through the relay (perp
    // also gets mark / index / funding / open interest stats); every other market comes from the
    // app API.
    suspend fun load(market: String, symbol: String, interval: String, want: Int = 500): MarketData =
        withContext(Dispatchers.IO) { loadNow(market, symbol, interval, want) }

    private suspend fun loadNow(market: String, symbol: String, interval: String, want: Int): MarketData {
        if (market == "Binance") {
            val depth = if (interval == "") 300 else want
            val candles = paged(depth) { count, before -> klines(false, symbol, interval, count, before) }
            if (candles.isEmpty()) throw RuntimeException("Binance returned no candles for $symbol")
            remember(market, symbol, interval, candles)
            // Deep loads compare against the second-to-last close instead of the first open.
            return MarketData(candles, candles.last().c, (if (want > 500) null else candles.first().o) ?: candles[(candles.size - 2).coerceAtLeast(0)].c, note(market))
        }
        if (market == "Binance Perp") {
            if (interval == "") return perpSeconds(symbol)
            val candles = paged(want) { count, before -> klines(true, symbol, interval, count, before) }
            if (candles.isEmpty()) throw RuntimeException("Binance returned no candles for $symbol")
            remember(market, symbol, interval, candles)
            // Funding / open interest / mark-index basis.
            val stats = runCatching {
                val up = Json.parseToJsonElement(relayGet(true, "premiumIndex", mapOf("symbol" to symbol))).jsonObject
                val oi = runCatching { Json.parseToJsonElement(relayGet(true, "openInterest", mapOf("symbol" to symbol)))
                    .jsonObject["openInterest"]?.jsonPrimitive?.content?.toDoubleOrNull() }.getOrNull()
                val mark = up["markPrice"]?.jsonPrimitive?.double
                val index = up["indexPrice"]?.jsonPrimitive?.double
                val fr = up["lastFundingRate"]?.jsonPrimitive?.double?.times(100)
                val next = up["nextFundingTime"]?.jsonPrimitive?.long ?: 0L
                val nextIn = (next - System.currentTimeMillis()).let { ms ->
                    if (ms <= 0) "soon" else "${ms / 3_600_000}${(ms / 60_000) % 60}"
                }
                listOfNotNull(
                    mark?.let { "Mark %.2f".format(it) },
                    index?.let { "Index %.2f".format(it) },
                    if (mark != null && index != null && index != 0.0) "Basis %+.3f%%".format((mark - index) / index * 100) else null,
                    fr?.let { "Funding %+.4f%% (next in $nextIn)".format(it) },
                    oi?.let { "Open interest %,.0f".format(it) },
                ).joinToString("")
            }.getOrDefault("")
            return MarketData(candles, candles.last().c, (if (want > 500) null else candles.first().o) ?: candles[(candles.size - 2).coerceAtLeast(0)].c, note(market), stats)
        }
        val j = Graph.api.get(
            "/actions/markets/candles?market=${URLEncoder.encode(market, "UTF-8")}" +
            "&symbol=${URLEncoder.encode(symbol, "UTF-8")}" +
            "&interval=${URLEncoder.encode(interval, "UTF-8")}&limit=${maxOf(300, want.coerceAtMost(5000))}"
        )
        val cs = j.arr("candles").mapNotNull {
            val a = it as? JsonArray ?: return@mapNotNull null
            if (a.size < 5) return@mapNotNull null
            Candle(a[0].jsonPrimitive.double.toLong(), a[1].jsonPrimitive.double, a[2].jsonPrimitive.double, a[3].jsonPrimitive.double, a[4].jsonPrimitive.double, a.getOrNull(5)?.jsonPrimitive?.doubleOrNull ?: 0.0)
        }
        if (cs.isEmpty()) throw RuntimeException(j.str("error") ?: "No candles for $symbol")
        return MarketData(cs, j.dbl("last") ?: cs.last().c, j.dbl("prevClose"), j.str("note")?.ifBlank { null } ?: note(market))
    }

    internal fun isPerp(market: String) = market == "Binance Perp"

    // Pages a market's kline endpoint back to `want` candles, at most 1000 per request.
    internal fun paged(want: Int, fetch: (Int, Long?) -> String): List<Candle> {
            val all = ArrayList<Candle>()
            var endTime: Long? = null
            while (all.size < want) {
                // At most 1000 per request, e.g. want = 2500 pages as 1000, 1000, then 500.
                val n = minOf(1000, want - all.size)
                val page = try {
                    rowsOf(fetch(n, endTime))
                } catch (e: Exception) {
                    // Cancellation must propagate and not be turned into a partial result.
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    // Keep what already loaded if an older page fails.
                    if (all.isEmpty()) throw e else break
                }
                if (page.isEmpty()) break
                // Each page is older than everything loaded so far, so inserting at the front
                // keeps `all` in ascending time order.
                all.addAll(0, page) // prepend older candles
                if (page.size < n) break            // hit the start of history
                // One millisecond before the oldest open time makes the next page strictly older,
                // so no candle repeats.
                endTime = page.first().t - 1        // older than this page
            }
            return all
        }

    private fun rowsOf(body: String): List<Candle> {
        val rows = Json.parseToJsonElement(body).jsonArray
        return rows.map { r ->
            val a = r.jsonArray
            Candle(
                a[0].jsonPrimitive.long,
                a[1].jsonPrimitive.double, a[2].jsonPrimitive.double,
                a[3].jsonPrimitive.double, a[4].jsonPrimitive.double,
                a[5].jsonPrimitive.double,
                a.getOrNull(9)?.jsonPrimitive?.doubleOrNull ?: Double.NaN, // taker-buy base volume
            )
        }
    }

    // Order book snapshot through the relay; Binance markets only.
    suspend fun depth(market: String, symbol: String): Depth? =
        withContext(Dispatchers.IO) {
            if (market != "Binance" && market != "Binance Perp") return@withContext null
            parseDepth(relayGet(isPerp(market), "depth", mapOf("symbol" to symbol, "limit" to 200)))
        }

    // Depth payload with "bids"/"asks" (or "b"/"a"); null when malformed or without bids.
    fun parseDepth(text: String): Depth? {
        val depth = runCatching {
            val o = Json.parseToJsonElement(text).jsonObject

            // Binance-style [[priceStr, qtyStr], ...] depth side -> numeric pairs.
            fun side(a: JsonArray?): List<Pair<Double, Double>> =
                a?.map { lvl -> lvl.jsonArray.let { it[0].jsonPrimitive.content.toDouble() to it[1].jsonPrimitive.content.toDouble() } }
                    ?: emptyList()

            Depth(side((o["bids"] ?: o["b"]) as? JsonArray), side((o["asks"] ?: o["a"]) as? JsonArray))
        }.getOrNull()
        // A book with asks but no bids is treated as unusable.
        return if (depth != null && depth.bids.isNotEmpty()) depth else null
    }

    // ── Live feed ───────────────────────────────────────────────────────
    // Live stream over the relay WebSocket, reconnecting with backoff. The
    // bearer token rides a header, never the URL.
    private fun connect(perp: Boolean, names: List<String>): Flow<Pair<String, String>> = flow {
        var failures = 0
        while (true) {
            var failure: Exception? = null
            try {
                emitAll(callbackFlow<Pair<String, String>> {
                    // The token is read on every connect, so a token saved in
                    // Settings is picked up by the next attempt; a missing token
                    // fails with 401.
                    val token = Graph.store.token ?: throw RelayException("Add your tracker token in Settings.", 401)
                    val socket = wsClient.newWebSocket(
                        Request.Builder()
                            .url(MarketRelay.wsUrl(Server.baseUrl, perp, names))
                            .header("Authorization", "Bearer $token")
                            .build(),
                        object : WebSocketListener() {
                            override fun onOpen(webSocket: WebSocket, response: Response) {
                                MarketRelay.noteOk()
                            }
                            override fun onMessage(webSocket: WebSocket, text: String) {
                                failures = 0 // a delivered message resets the backoff
                                // A frame that is not a JSON object carrying both "stream" and "data"
                                // is skipped instead of closing the stream.
                                runCatching {
                                    val obj = Json.parseToJsonElement(text).jsonObject
                                    val stream = obj["stream"]?.jsonPrimitive?.content
                                    val data = obj["data"]
                                    if (stream != null && data != null) {
                                        MarketRelay.noteTick(System.currentTimeMillis())
                                        trySend(stream to data.toString())
                                    }
                                }
                            }
                            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                                // A rejected handshake carries a non-2xx response
                                // to classify; anything else counts as the relay
                                // being unavailable.
                                val ex = if (response != null && !response.isSuccessful) {
                                    MarketRelay.classify(response.code, "", response.header("Retry-After"), System.currentTimeMillis())
                                } else RelayException("Server relay unavailable, retrying", 0, null, true)
                                close(ex)
                            }
                            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                                // Ends the inner flow normally, so the loop reconnects with failure
                                // still null.
                                close(null)
                            }
                        })
                    // Keeps the inner flow open until a callback calls close(); the socket is
                    // cancelled whenever collection ends, cancellation included.
                    awaitClose { socket.cancel() }
                })
            } catch (e: CancellationException) {
                // Cancellation of the collector must propagate; caught as an ordinary failure, it
                // would be retried and the loop would never stop.
                throw e
            } catch (e: Exception) {
                failure = e
            }
            // After any stream end: note a failure if there was one, wait, retry.
            val ex = failure as? RelayException
            val retryAfter = ex?.retryAfterMs
            // A clean close or a classified rejection such as 401 is not noted as a failure; only
            // unavailability and unexpected errors are.
            if (failure != null && (ex == null || ex.unavailable)) MarketRelay.noteFailure()
            val delayMs = MarketRelay.nextDelayMs(failures, Math.random(), retryAfter)
            MarketRelay.noteRetryAt(System.currentTimeMillis() + delayMs)
            delay(delayMs)
            // Counted after every attempt, clean closes included; only a delivered message resets it.
            failures++
        }
    }

    // Splits the stream names across relay sockets and merges their frames.
    fun streamForever(market: String, names: List<String>): Flow<Pair<String, String>> {
        val perp = isPerp(market)
        return merge(*MarketRelay.splitStreams(names).map { connect(perp, it) }.toTypedArray())
    }

    // Applies one live (stream, payload) frame: an aggTrade to the 1s candles when [trades], a
    // kline otherwise. Null for frames that change no candle (book ticker, mark price, malformed).
    fun applyStream(data: MarketData, msg: Pair<String, String>, trades: Boolean): MarketData? {
        val (stream, raw) = msg
        return when {
            trades && stream.endsWith("@aggTrade") -> parseAgg(raw)?.let { mergeTrade(data, it) }
            !trades && stream.contains("@kline") -> parseKline(raw)?.let { mergeCandle(data, it) }
            else -> null
        }
    }

    // Land one live candle on the current data: the same open time replaces
    // the last candle, a newer one appends, an older one is dropped.
    fun mergeCandle(data: MarketData, candle: Candle): MarketData {
        val cl = data.candles.toMutableList()
        // Live updates need a loaded series to land on. Nothing is merged into an empty one.
        if (cl.isEmpty()) return data
        when {
            // The same open time means the candle is still forming, so the pushed version replaces
            // it.
            cl.last().t == candle.t -> cl[cl.lastIndex] = candle
            candle.t > cl.last().t -> {
                cl += candle
                // Only one candle is added per call, so dropping a single oldest one keeps the
                // size at MAX_KEEP.
                if (cl.size > MAX_KEEP) cl.removeAt(0)
            }
            else -> return data
        }
        return MarketData(cl, candle.c, data.prevClose, data.note, data.extra, data.offlineAt)
    }

    // Best bid/ask from @bookTicker and mark, index and funding from
    // @markPrice frames.
    data class LiveTick(
        val bid: Double? = null, val ask: Double? = null,
        val mark: Double? = null, val index: Double? = null, val funding: Double? = null,
    )

    // Other stream names leave the tick unchanged; a malformed frame returns `cur`.
    fun mergeTick(cur: LiveTick?, name: String, text: String): LiveTick? = runCatching {
        val o = Json.parseToJsonElement(text).jsonObject
        /**
         * An absent or non-numeric key gives null, so a frame without it clears that field.
         */
        fun d(k: String): Double? = o[k]?.jsonPrimitive?.content?.toDoubleOrNull()
        val t = cur ?: LiveTick()
        when {
            // bookTicker names end with the suffix, while markPrice names may carry a rate suffix
            // such as "@1s", hence contains.
            name.endsWith("@bookTicker") -> t.copy(bid = d("b"), ask = d("a"))
            name.contains("@markPrice") -> t.copy(
                mark = d("p"), index = d("i"), funding = d("r"),
            )
            else -> t
        }
    }.getOrNull() ?: cur

    // One aggTrade push; null when malformed.
    fun parseAgg(text: String): AggTrade? = runCatching {
        val o = Json.parseToJsonElement(text).jsonObject
        AggTrade(
            price = o["p"]!!.jsonPrimitive.content.toDouble(),
            qty = o["q"]!!.jsonPrimitive.content.toDouble(),
            t = o["T"]!!.jsonPrimitive.long,
            buyerTaker = o["m"]?.jsonPrimitive?.booleanOrNull != true,
        )
    }.getOrNull()

    // Folds a trade into the 1s candle of its second. Quiet seconds since the
    // last candle are filled with flat candles unless the gap exceeds ten
    // minutes; trades for an older second are ignored; 500 candles are kept.
    fun mergeTrade(data: MarketData, trade: AggTrade): MarketData {
        val cl = data.candles.toMutableList()
        if (cl.isEmpty()) return data
        val sec = trade.t / 1000 * 1000
        val taken = if (trade.buyerTaker) trade.qty else 0.0
        when {
            sec == cl.last().t -> {
                val c = cl.last()
                // tb can be NaN when REST rows lacked a taker-buy column. It counts as 0 so the
                // sum stays a number.
                val tb = if (c.tb.isNaN()) 0.0 else c.tb
                cl[cl.lastIndex] = Candle(c.t, c.o, max(c.h, trade.price), min(c.l, trade.price),
                    trade.price, c.v + trade.qty, tb + taken)
            }
            sec > cl.last().t -> {
                // E.g. last candle at 1000 and a trade at 5000 adds flat candles at 2000, 3000 and
                // 4000, then the trade's candle.
                var fill = cl.last().t + 1000
                // With a gap over ten minutes, `fill` jumps straight to `sec`, so no flat candles
                // are added and the series skips ahead.
                if (sec - fill > 600_000) fill = sec
                while (fill < sec) {
                    val prev = cl.last().c
                    cl += Candle(fill, prev, prev, prev, prev, 0.0, 0.0)
                    fill += 1000
                }
                cl += Candle(sec, trade.price, trade.price, trade.price, trade.price, trade.qty, taken)
                // This is a loop because gap filling can add many candles at once.
                while (cl.size > 500) cl.removeAt(0)
            }
            else -> return data // late trade for an already-closed second
        }
        return MarketData(cl, trade.price, data.prevClose, data.note, data.extra, data.offlineAt)
    }

    // Puts a freshly loaded tail after the older candles of `old`; the
    // earlier prevClose wins.
    fun mergeTail(old: MarketData?, tail: MarketData): MarketData {
        // An empty tail leaves `old` as it is, or the empty tail if there was nothing before.
        val cutoff = tail.candles.firstOrNull()?.t ?: return old ?: tail
        if (old == null || old.candles.isEmpty()) return tail
        val merged = old.candles
            .filter { it.t < cutoff }
            .plus(tail.candles)
        return MarketData(
            merged,
            tail.last,
            old.prevClose ?: tail.prevClose,
            tail.note,
            tail.extra,
        )
    }

    // Binance kline websocket push: {"e":"kline","k":{...}}.
    fun parseKline(text: String): Candle? = runCatching {
        val k = Json.parseToJsonElement(text).jsonObject["k"]!!.jsonObject
        // A missing or non-numeric field becomes 0.0 and does not fail the whole candle.
        fun f(key: String) = (k[key]?.jsonPrimitive?.content)?.toDoubleOrNull() ?: 0.0
        Candle(k["t"]!!.jsonPrimitive.long, f("o"), f("h"), f("l"), f("c"), f("v"), f("V"))
    }.getOrNull()

    // Mini ticker push -> (last price, percent change from open).
    fun parseMini(text: String): Pair<Double, Double>? = runCatching {
        val o = Json.parseToJsonElement(text).jsonObject
        val last = o["c"]!!.jsonPrimitive.content.toDouble()
        val open = o["o"]!!.jsonPrimitive.content.toDouble()
        // A zero open gives 0% and avoids dividing by zero, e.g. open 100 and last 105 give 5.0.
        last to if (open != 0.0) (last - open) / open * 100 else 0.0
    }.getOrNull()

    // Trade push; null when malformed.
    fun parseTrade(text: String): Trade? = runCatching {
        val o = Json.parseToJsonElement(text).jsonObject
        Trade(
            o["T"]!!.jsonPrimitive.long,
            o["p"]!!.jsonPrimitive.content.toDouble(),
            o["q"]!!.jsonPrimitive.content.toDouble(),
            o["m"]?.jsonPrimitive?.booleanOrNull ?: false,
        )
    }.getOrNull()

    // ── Market trades ───────────────────────────────────────────────────
    data class AggTrade(val price: Double, val qty: Double, val t: Long, val buyerTaker: Boolean)

    // Recent aggregated trades through the relay; Binance spot only.
    suspend fun trades(market: String, symbol: String): List<AggTrade> =
        withContext(Dispatchers.IO) {
            // Other markets get no trades and make no request.
            if (market != "Binance") return@withContext emptyList()
            Json.parseToJsonElement(relayGet(false, "aggTrades", mapOf("symbol" to symbol, "limit" to 25)))
                .jsonArray.mapNotNull { parseAgg(it.toString()) }
        }

    // ── Liquidation stream ──────────────────────────────────────────────
    data class Liq(val t: Long, val symbol: String, val side: String, val usd: Double)

    // Force-order push ({"o": ...}); the USD size uses the average price
    // "ap" when positive, else the order price "p".
    fun parseLiq(text: String): Liq? = runCatching {
        val o = Json.parseToJsonElement(text).jsonObject["o"]!!.jsonObject
        val price = o["ap"]?.jsonPrimitive?.content?.toDoubleOrNull()?.takeIf { it > 0 }
            ?: o["p"]!!.jsonPrimitive.content.toDouble()
        Liq(
            t = o["T"]!!.jsonPrimitive.long,
            symbol = o["s"]!!.jsonPrimitive.content,
            side = o["S"]!!.jsonPrimitive.content,
            usd = o["q"]!!.jsonPrimitive.content.toDouble() * price,
        )
    }.getOrNull()
}
