package `fun`.harshit.studylauncher.data

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Client-side mirror of the market relay's allowlist: REST routes, query keys
 * and WebSocket stream names, plus the reconnect backoff and "retrying" state.
 */
object MarketRelay {
    /**
     * Every query value must match this after normalization: 1 to 40 letters, digits, '.', '_' or
     * '-'. Empty values are rejected, and values can be joined into the URL without encoding.
     */
    private val VALUE = Regex("[A-Za-z0-9._-]{1,40}")

    /** Path of the relay's Binance routes. */
    const val ROOT = "/actions/markets/binance"

    /** Most streams per WebSocket connection; split bigger watchlists with [splitStreams]. */
    const val MAX_STREAMS = 50

    /** Upper bound for a parsed Retry-After wait. */
    const val RETRY_AFTER_CAP_MS = 300_000L

    /** The only query keys [restUrl] accepts. */
    val ALLOWED_KEYS = listOf(
        "symbol", "interval", "limit", "startTime", "endTime", "fromId",
        "period", "pair", "contractType", "timeZone",
    )

    /** The all-liquidations stream (perp only). */
    const val ALL_LIQUIDATIONS = "!forceOrder@arr"

    val PERP_NAMES = setOf(
        "klines", "aggTrades", "exchangeInfo", "ticker24hr", "tickerPrice",
        "bookTicker", "depth", "premiumIndex", "openInterest", "fundingRate", "openInterestHist",
    )
    val SPOT_NAMES = setOf(
        "klines", "aggTrades", "exchangeInfo", "ticker24hr", "tickerPrice",
        "bookTicker", "depth", "avgPrice",
    )

    /**
     * Symbols must be lower case, so the helpers below lower-case them. Upper-case names fail
     * isAllowedStream.
     */
    private val SYM = "[a-z0-9]{1,20}"
    private val KLINE_IV = "(1m|3m|5m|15m|30m|1h|2h|4h|6h|8h|12h|1d|3d|1w|1M)"
    private val COMMON = listOf(
        Regex("${SYM}@kline_$KLINE_IV"),
        Regex("$SYM@depth(5|10|20)?(@(100|250|500)ms)?"),
        Regex("$SYM@aggTrade"),
        Regex("$SYM@miniTicker"),
        Regex("$SYM@ticker"),
        Regex("$SYM@bookTicker"),
        Regex("!miniTicker@arr"),
        Regex("!ticker@arr"),
        Regex("!bookTicker"),
    )
    private val PERP_ONLY = listOf(
        Regex("$SYM@markPrice(@1s)?"),
        Regex("$SYM@forceOrder"),
        Regex("!markPrice@arr(@1s)?"),
        Regex(ALL_LIQUIDATIONS),
    )
    private val SPOT_ONLY = listOf(
        Regex("$SYM@trade"), Regex("$SYM@avgPrice"),
    )

    // ---- stream-name helpers (lower-case symbols) --

    /** Normalizes a kline interval: trims it and lower-cases a trailing S/H/D/W unit ("1H" -> "1h"); "1M" (months) is left as is. */
    fun interval(iv: String): String {
        val t = iv.trim()
        if (t.length < 2) return t
        val last = t.last()
        // "1H" becomes "1h", while "1m" (minutes) and "1M" (months) stay distinct because M is not
        // in the set. Inputs shorter than 2 are only trimmed.
        return if (last in "SHDW") t.dropLast(1) + last.lowercaseChar()
        else t
    }

    fun kline(symbol: String, interval: String) =
        "${symbol.lowercase()}@kline_${interval(interval)}"

    fun depth(symbol: String, levels: Int? = null, speedMs: Int? = null): String {
        // Null levels and speed give a bare "@depth". Their values are only checked later, by
        // wsUrl.
        val lvl = levels?.toString().orEmpty()
        val spd = speedMs?.let { "@${it}ms" }.orEmpty()
        return "${symbol.lowercase()}@depth$lvl$spd"
    }

    fun aggTrade(symbol: String) = "${symbol.lowercase()}@aggTrade"
    fun markPrice(symbol: String, oneSecond: Boolean = true) =
        "${symbol.lowercase()}@markPrice${if (oneSecond) "@1s" else ""}"
    fun miniTicker(symbol: String) = "${symbol.lowercase()}@miniTicker"
    fun bookTicker(symbol: String) = "${symbol.lowercase()}@bookTicker"

    /** True if the relay would accept this stream name on [perp]. */
    fun isAllowedStream(perp: Boolean, stream: String): Boolean =
        (COMMON + if (perp) PERP_ONLY else SPOT_ONLY).any { it.matches(stream) }

    // ---- URL builders ----------------------------------------------------

    /** REST URL on a relay base, e.g. .../actions/markets/binance/perp/klines?symbol=BTCUSDT&interval=1h. Validates the route name and every param. */
    fun restUrl(base: String, perp: Boolean, name: String, params: Map<String, Any?> = emptyMap()): String {
        require(name in (if (perp) PERP_NAMES else SPOT_NAMES)) {
            "The relay has no ${if (perp) "perp" else "spot"} route '$name'"
        }
        val unknown = params.keys - ALLOWED_KEYS
        require(unknown.isEmpty()) { "The relay does not accept $unknown" }
        // Walking ALLOWED_KEYS rather than params fixes the query order regardless of map order.
        // Null values are dropped.
        val pairs = ALLOWED_KEYS.mapNotNull { key ->
            val raw = params[key] ?: return@mapNotNull null
            val v = when (key) {
                "limit" -> (raw.toString().toLongOrNull()
                    ?: throw IllegalArgumentException("limit must be a number")).coerceIn(1, 5000).toString()
                "interval" -> interval(raw.toString())
                else -> raw.toString()
            }
            require(v.matches(VALUE)) { "Bad value for $key" }
            "$key=$v"
        }
        val path = "${perp.let { if (it) "/perp/" else "/spot/" }}$name"
        return base.trimEnd('/') + ROOT + path + if (pairs.isEmpty()) "" else "?${pairs.joinToString("&")}"
    }

    /** Combined-stream WebSocket URL, e.g. wss://host/actions/markets/binance/perp/ws?streams=a/b. Validates count and names. http(s) bases are rewritten to ws(s). */
    fun wsUrl(base: String, perp: Boolean, streams: List<String>): String {
        // An empty list is rejected. More than 50 streams must be split with splitStreams first.
        require(streams.size in 1..MAX_STREAMS) { "1 to $MAX_STREAMS streams per connection" }
        for (stream in streams) {
            require(isAllowedStream(perp, stream)) { "Stream not allowed by the relay: $stream" }
        }
        val root = base.trimEnd('/')
        val scheme = when {
            root.startsWith("https://") -> "wss://" + root.removePrefix("https://")
            root.startsWith("http://") -> "ws://" + root.removePrefix("http://")
            else -> root
        }
        return scheme + ROOT + (if (perp) "/perp" else "/spot") + "/ws?streams=" +
            streams.joinToString("/")
    }

    /** Split a long watchlist, without duplicates, into stream groups of at most [max] per connection. */
    fun splitStreams(names: List<String>, max: Int = MAX_STREAMS): List<List<String>> =
        names.distinct().chunked(max)

    /** Map a non-2xx relay HTTP response to the user-facing error. */
    fun classify(code: Int, body: String, retryAfterHeader: String?, nowMs: Long): RelayException {
        val ra = parseRetryAfter(retryAfterHeader, nowMs)
        return when (code) {
            401, 403 -> RelayException("Token rejected ($code). Check the tracker token in Settings.", code)
            // Only throttling (429, 418) and server errors carry the parsed Retry-After and the
            // true flag. 401/403 are matched first.
            429, 418, in 500..Int.MAX_VALUE -> RelayException(UNAVAILABLE, code, ra, true)
            else -> {
                // The first "msg" string value is pulled out by regex rather than a JSON parser.
                // An escaped quote inside it ends the match early.
                val msg = Regex("\"msg\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1)
                RelayException(msg?.takeIf { it.isNotBlank() } ?: "$code from the server relay", code)
            }
        }
    }

    // ---- reconnect backoff + live "retrying" signal --

    private val _status = MutableStateFlow(RelayStatus())

    /** What the UI observes. */
    val status: StateFlow<RelayStatus>
        get() = _status

    /**
     * A stream-establishment attempt failed: trip the indicator and record the
     * next retry time (0 or less keeps the previously scheduled time).
     */
    fun noteFailure(retryAtMs: Long = 0) {
        val s = _status.value
        // A non-positive retryAtMs keeps the time already scheduled.
        _status.value = s.copy(failing = true, retryAtMs = if (retryAtMs > 0) retryAtMs else s.retryAtMs)
    }

    /** The scheduler actually planned the backoff wait: publish its instant. */
    fun noteRetryAt(retryAtMs: Long) {
        val s = _status.value
        // Retry times arriving while not failing are ignored, so no stale countdown appears after
        // recovery.
        if (s.failing) _status.value = s.copy(retryAtMs = retryAtMs)
    }

    /** Streams are healthy again: clear the indicator. */
    fun noteOk() {
        val s = _status.value
        if (s.failing) _status.value = s.copy(failing = false, retryAtMs = 0)
    }

    /** The wallet's per-second tick: clears a failure and publishes the tick at most about once per second otherwise. */
    fun noteTick(nowMs: Long) {
        val s = _status.value
        // A failing state is always cleared and published. Otherwise the tick is published only
        // once 1000 ms have passed since the last one.
        if (s.failing || nowMs - s.lastTickMs >= 1000) {
            _status.value = s.copy(failing = false, retryAtMs = 0, lastTickMs = nowMs)
        }
    }

    /** Test-only: clear process-wide throttle state between cases. */
    fun resetForTest() {
        _status.value = RelayStatus()
    }

    /** Exponential backoff with jitter: uniform in [half, full] of min(cap, base * 2^attempt), attempt clamped to 0..20. rnd is injectable so tests pin the output. */
    fun backoffMs(attempt: Int, rnd: Double, baseMs: Long = 1_000, capMs: Long = 60_000): Long {
        // The clamp keeps the shift bounded: 1000 shl 20 is about 1.05e9, which still fits a Long.
        // With the default base, attempt 3 gives 8000 ms and attempt 6 gives 64000 ms, capped to
        // 60000.
        val max = minOf(capMs, baseMs shl attempt.coerceIn(0, 20))
        val half = max / 2
        // With max 8000 and rnd 0.5 this is 4000 + 2000 = 6000. Clamping rnd keeps the result
        // within [half, max].
        return half + (rnd.coerceIn(0.0, 1.0) * half).toLong()
    }

    /**
     * The wait before the next reconnect attempt: the jittered backoff, but
     * never less than the relay's Retry-After advice (capped at 300 s by
     * [parseRetryAfter]).
     */
    fun nextDelayMs(attempt: Int, rnd: Double, retryAfterMs: Long? = null): Long =
        maxOf(backoffMs(attempt, rnd), retryAfterMs ?: 0L)

    /** Parse Retry-After (delta-seconds or HTTP-date) into a wait, capped at 300 s. nowMs is injected so tests can pin it. */
    fun parseRetryAfter(header: String?, nowMs: Long): Long? {
        // A null or blank header means no advice.
        val v = header?.trim().orEmpty()
        if (v.isEmpty()) return null
        // Delta-seconds: "120" gives 120000 and "600" gives the 300000 cap. Negative values become
        // 0.
        v.toLongOrNull()?.let { return (it.coerceAtLeast(0) * 1000).coerceAtMost(RETRY_AFTER_CAP_MS) }
        // An unparseable date yields null. A date already past yields 0.
        return runCatching { ZonedDateTime.parse(v, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() }
            .getOrNull()?.let { (it - nowMs).coerceAtLeast(0).coerceAtMost(RETRY_AFTER_CAP_MS) }
    }

    const val UNAVAILABLE = "Server relay unavailable, retrying"
}
