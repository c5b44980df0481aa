/*
 * Loads paper-trading strategies from the server into one shared state flow and parses loosely
 * shaped JSON into strategies, trades, positions, candles and time series. refresh guards list
 * loads with a mutex and a freshness window. detail and chart keep timestamped per-key caches,
 * which reset, setMock and control clear. Control and live actions post first, then drop cached
 * detail and force a refresh so the list shows the change. The text builders turn this state into
 * plain summaries, and metricsOf and seriesMetrics derive return, drawdown and risk ratios to fill
 * gaps the server leaves.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Paper-trading strategies from the server's `/actions/paper/...` routes. When the list route
 * answers 404 or 501 (or the "paper_mock" preference is "1") a labelled sample book from
 * [PaperMock] is shown instead. Live actions ([goLive], [confirmLive], [kill]) are never faked,
 * and the token returned by [confirmLive] is kept in an encrypted store.
 */
object Paper {

    /**
     * Freshness window shared by refresh, detail and chart: a list loaded at t=0 is reused until
     * t=20000 ms unless force is set.
     */
    const val FRESH_MS = 20_000L

    /**
     * Snapshot published through state. loaded becomes true after the first attempt, even a failed
     * one, and at records that attempt's time for the freshness check. offline marks a failed
     * reload that kept earlier items, or a stale API answer. busy is true only while the list
     * request runs.
     */
    data class State(
        val items: List<PaperStrategy> = emptyList(),
        val loaded: Boolean = false,
        val mock: Boolean = false,
        val error: String? = null,
        val at: Long = 0L,
        val offline: Boolean = false,
        val busy: Boolean = false,
    )

    /**
     * Every write replaces the whole State, usually via copy, so collectors never see a
     * half-updated snapshot.
     */
    val state = MutableStateFlow(State())

    /**
     * Serializes list loads so concurrent refresh calls do not issue duplicate requests; the
     * waiting caller rechecks freshness once it holds the lock.
     */
    private val lock = Mutex()
    /**
     * Strategy id mapped to (fetch time in ms, parsed strategy). Only detail writes it; remove,
     * confirmLive, control and kill evict entries.
     */
    private val details = HashMap<String, Pair<Long, PaperStrategy>>()
    /**
     * Keyed by "id|symbol|interval" so each symbol and interval of a strategy caches separately;
     * control clears it whole.
     */
    private val charts = HashMap<String, Pair<Long, PaperChart>>()

    /**
     * Lazily built client with a 10 s connect timeout and a 30 s read timeout.
     */
    internal val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Encrypted preference file that maps strategy id to the live token from confirmLive. Keys use
     * AES256-SIV, which is deterministic, so lookups by id still work. Values use AES256-GCM. It
     * is created on first access from Graph.app, and callers here touch it on Dispatchers.IO.
     */
    internal val vault: SharedPreferences by lazy {
        EncryptedSharedPreferences.create(
            Graph.app,
            "paper_live_tokens",
            MasterKey.Builder(Graph.app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * "1" forces the sample book. "0" forbids the 404/501 fallback to it. Any other value, or
     * none, allows the fallback on those codes only.
     */
    private fun pref(): String? = Graph.store.kvGet("paper_mock")?.trim()

    /**
     * Searches only the loaded list and makes no network call.
     */
    fun byId(id: String?): PaperStrategy? = state.value.items.firstOrNull { it.id == id }

    /**
     * Returns the detail cache entry whatever its age and fetches nothing; in mock mode it reads
     * the sample book instead.
     */
    fun cachedDetail(id: String): PaperStrategy? =
        if (state.value.mock) PaperMock.get(id) else details[id]?.second

    /**
     * Drops both caches and returns state to an empty, unloaded snapshot; stored live tokens in
     * vault stay.
     */
    fun reset() {
        details.clear()
        charts.clear()
        state.value = State()
    }

    /**
     * Freshness needs a loaded list, no error, and an age under FRESH_MS, so an error state always
     * retries. It is checked once cheaply before the lock and again inside it, because another
     * caller may have loaded while this one waited. force=true skips both checks.
     */
    suspend fun refresh(force: Boolean = false) {
        fun fresh(s: State): Boolean =
            !force && s.loaded && s.error == null && System.currentTimeMillis() - s.at < FRESH_MS
        if (fresh(state.value)) return
        lock.withLock {
            if (fresh(state.value)) return
            val mockPref = pref()
            if (mockPref == "1") {
                setMock()
                return
            }
            // Set before the request so the UI can show progress. The success path and fail both
            // clear it, and setMock writes a State with busy false.
            state.value = state.value.copy(busy = true)
            try {
                val json = Graph.api.get("/actions/paper/strategies")
                val list = withContext(Dispatchers.Default) { parseList(json) }
                // Positional: items, loaded, mock=false, error=null, at=now, offline taken from
                // the API's staleness flag, busy=false.
                state.value = State(list, true, false, null, System.currentTimeMillis(),
                    Graph.api.lastWasStale, false)
            } catch (e: ApiException) {
                // 404 or 501 means the route is missing, so the sample book is shown unless the
                // preference is "0". Any other code, such as 500, goes to fail.
                if ((e.code == 404 || e.code == 501) && mockPref != "0") setMock()
                else fail(e.message ?: "Could not load the strategies")
            } catch (e: CancellationException) {
                // Clears busy and rethrows, so a cancelled load leaves no spinner and records no
                // error.
                state.value = state.value.copy(busy = false)
                throw e
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                fail(e.message ?: "Could not load the strategies")
            }
        }
    }

    /**
     * On failure, keeps items already shown: with items present, error stays null and offline
     * becomes true; only an empty list gets the message. Example: 3 items and a timeout gives
     * error=null and offline=true, and that state counts as fresh for FRESH_MS. With no items,
     * error=msg and the next refresh retries at once.
     */
    private fun fail(msg: String) {
        val cur = state.value
        state.value = cur.copy(
            loaded = true,
            error = if (cur.items.isEmpty()) msg else null,
            at = System.currentTimeMillis(),
            offline = cur.items.isNotEmpty(),
            busy = false,
        )
    }

    /**
     * Clears both caches so real detail and chart entries never mix with sample data, then builds
     * the sample list off the main thread and publishes it with mock=true.
     */
    private suspend fun setMock() {
        details.clear()
        charts.clear()
        val list = withContext(Dispatchers.Default) { PaperMock.list() }
        state.value = State(list, true, true, null, System.currentTimeMillis(), false, false)
    }

    // Detail ------------------------------------------------------------------------------

    /** Net delta and its share of equity; computed from the open positions when the server sends none. */
    fun deltaOf(strategy: PaperStrategy): Pair<Double, Double?>? {
        // Uses the server delta when given; otherwise sums the position deltas. A position without
        // one counts as price times signed qty, using mark when it is positive and entry
        // otherwise. Example: long 2 at mark 100 plus short 1 at mark 50 gives 200 - 50 = 150.
        // With no server delta and no positions, the result is null.
        val delta = strategy.delta ?: strategy.positions.takeIf { it.isNotEmpty() }?.sumOf { p ->
            p.delta ?: run {
                val dir = if (p.isLong) 1 else -1
                (if (p.markPrice > 0.0) p.markPrice else p.entryPrice) * (p.qty * dir)
            }
        } ?: return null
        // Uses the server share when given; otherwise delta/equity*100, so 150 on equity 1000
        // gives 15. Null when equity is 0 or below.
        val pct = strategy.deltaPct ?: if (strategy.equity > 0.0) delta / strategy.equity * 100 else null
        return delta to pct
    }

    /**
     * In mock mode, reads the sample book and throws 404 for an unknown id. Otherwise it returns a
     * cache entry younger than FRESH_MS unless force is set. A reply that is not an object, or one
     * without an id, throws 502. A good result is parsed with knownSecret=true and cached.
     */
    suspend fun detail(id: String, force: Boolean = false): PaperStrategy {
        if (state.value.mock) return PaperMock.get(id) ?: throw ApiException("Strategy not found", 404)
        val cached = details[id]
        if (!force && cached != null && System.currentTimeMillis() - cached.first < FRESH_MS) return cached.second
        val json = Graph.api.get("/actions/paper/strategies/${enc(id)}")
        val parsed = withContext(Dispatchers.Default) { (json as? JsonObject)?.let { parseStrategy(it, true) } }
            ?: throw ApiException("The server sent no strategy", 502)
        details[id] = System.currentTimeMillis() to parsed
        return parsed
    }

    /** Candles and trades for one symbol of a strategy, cached for [FRESH_MS]. */
    suspend fun chart(strategy: PaperStrategy, symbol: String, interval: String, force: Boolean = false): PaperChart {
        // Sample charts are not cached.
        if (state.value.mock) return PaperMock.chart(strategy.id, symbol)
        val key = "${strategy.id}|$symbol|$interval"
        val cached = charts[key]
        if (!force && cached != null && System.currentTimeMillis() - cached.first < FRESH_MS) return cached.second
        // Candle length in ms for interval; it sizes the look-back window and the fallback candle
        // count.
        val ms = Markets.intervalMs(interval)
        // The window starts at this symbol's earliest trade entry, else at startedAt, else 7 days
        // ago. from then backs off 60 candles, clamped at 0. With hourly candles, from = first -
        // 216,000,000 ms.
        val first = strategy.trades.filter { it.symbol == symbol }.minOfOrNull { it.tEntry }
            ?: strategy.startedAt.takeIf { it > 0 } ?: (System.currentTimeMillis() - 7L * 24 * 3_600_000)
        val from = maxOf(0L, first - 60 * ms)
        val to = System.currentTimeMillis()
        // Trades with a blank symbol are kept as markers for every symbol; they are used when the
        // server sends no markers and on the fallback path.
        val localTrades = strategy.trades.filter { it.symbol == symbol || it.symbol.isBlank() }
        val result = try {
            val json = Graph.api.get(
                "/actions/paper/strategies/${enc(strategy.id)}/chart?symbol=${enc(symbol)}" +
                    "&interval=${enc(interval)}&from=$from&to=$to",
            )
            withContext(Dispatchers.Default) {
                val obj = json as? JsonObject
                // Candles come from a "candles" array inside an object, or from the whole reply
                // when it is itself an array; anything else gives an empty list.
                val candles = ((obj?.get("candles") ?: json) as? JsonArray).orEmpty()
                val markers = (obj?.get("markers") as? JsonArray)?.let { parseMarkers(it, symbol) }
                // The third argument is the source note; it is empty when candles come from the
                // server.
                PaperChart(parseCandles(candles), markers ?: localTrades, "")
            }
        } catch (e: ApiException) {
            // no chart route on the server: fall back to public exchange candles
            val venue = when {
                // "perp" or "future" is tested before "binance", so an exchange named "binance
                // futures" maps to the perpetual venue. Any other exchange rethrows the original
                // error.
                strategy.exchange.contains("perp", true) || strategy.exchange.contains("future", true) -> "Binance Perp"
                strategy.exchange.contains("binance", true) -> "Binance"
                else -> null
            } ?: throw e
            // An auth failure is rethrown rather than hidden behind public candles.
            if (e.code == 401 || e.code == 403) throw e
            // Candle count is the window length in candles plus 10, clamped to 300..1500. For 7
            // days of hourly candles: 168+10=178, raised to 300. Candles before from are trimmed,
            // but all of them are kept if trimming would leave none.
            val frame = Markets.load(venue, symbol, interval, ((to - from) / ms + 10).coerceIn(300L, 1500L).toInt())
            val trimmed = frame.candles.filter { it.t >= from }
            PaperChart(trimmed.ifEmpty { frame.candles }, localTrades,
                "Candles from $venue (the server has no chart route yet)")
        }
        // Both the server result and the fallback result are cached under the same key for
        // FRESH_MS.
        charts[key] = System.currentTimeMillis() to result
        return result
    }

    /**
     * runCatching turns a failure to edit the store into a Result instead of an exception; apply
     * writes asynchronously.
     */
    private suspend fun clearToken(id: String): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching { vault.edit().remove(id).apply() } }

    /**
     * Null when no token is stored for this id. Runs on IO because the first access creates the
     * encrypted store.
     */
    suspend fun storedToken(id: String): String? = withContext(Dispatchers.IO) { vault.getString(id, null) }

    /**
     * In mock mode, only the sample book changes. Otherwise the server delete runs first, so if it
     * throws, the stored token and cached detail stay. Chart cache entries are not touched here.
     */
    suspend fun remove(id: String) {
        if (state.value.mock) { PaperMock.remove(id); setMock(); return }
        Graph.api.delete("/actions/paper/strategies/${enc(id)}")
        withContext(Dispatchers.IO) { vault.edit().remove(id).apply() }
        details.remove(id)
        refresh(true)
    }

    /**
     * Goes through liveCall, so mock mode or a missing route raises PaperNotReady. A reply without
     * "token" becomes a 403. The token is stored under the strategy id before the forced refresh.
     */
    suspend fun confirmLive(id: String, otp: String): String {
        val json = liveCall(
            "/actions/paper/strategies/${enc(id)}/go-live/confirm",
            buildJsonObject { put("otp", otp) },
        )
        val token = (json as? JsonObject)?.s("token")
            ?: throw ApiException("The code was not accepted", 403)
        withContext(Dispatchers.IO) { vault.edit().putString(id, token).apply() }
        details.remove(id)
        refresh(true)
        return token
    }

    /**
     * Any action other than the three listed fails require with IllegalArgumentException before
     * any call, which also keeps the unencoded path segment to known values. capital is sent only
     * when non-null; otherwise the body is an empty object.
     */
    suspend fun control(id: String, action: String, capital: Double? = null) {
        require(action == "stop" || action == "start" || action == "reset")
        if (state.value.mock) {
            PaperMock.control(id, action, capital)
            setMock()
            return
        }
        Graph.api.post(
            "/actions/paper/strategies/${enc(id)}/$action",
            buildJsonObject { if (capital != null) put("capital", capital) },
        )
        details.remove(id)
        charts.clear()
        refresh(true)
    }

    /**
     * A reply without "state" is accepted, and any other state than "pending_otp" becomes a 409.
     * The expiry is returned in epoch ms (second values are scaled by ms()), or 0 when absent.
     */
    suspend fun goLive(id: String): Long {
        val json = liveCall("/actions/paper/strategies/${enc(id)}/go-live", JsonObject(emptyMap()))
        val obj = json as? JsonObject
        if (obj?.s("state") != null && obj.s("state") != "pending_otp") {
            throw ApiException("The server did not start the live check", 409)
        }
        return obj?.any("expiresAt").ms() ?: 0L
    }

    /**
     * The local token is cleared only after the server accepts the kill; if liveCall throws, the
     * token stays.
     */
    suspend fun kill(id: String, token: String, closePositions: Boolean) {
        liveCall(
            "/actions/paper/strategies/${enc(id)}/kill",
            buildJsonObject {
                put("token", token)
                put("closePositions", closePositions)
            },
        )
        clearToken(id)
        details.remove(id)
        refresh(true)
    }

    /**
     * Live calls never fall back to sample data: mock mode and a 404/501 both raise PaperNotReady,
     * and other API errors pass through unchanged.
     */
    private suspend fun liveCall(path: String, body: JsonObject): JsonElement {
        if (state.value.mock) throw PaperNotReady()
        return try {
            Graph.api.post(path, body)
        } catch (e: ApiException) {
            if (e.code == 404 || e.code == 501) throw PaperNotReady() else throw e
        }
    }

    // Voice tools.

    suspend fun listText(): String {
        // Forces a reload on every call. Totals sum capital0 and equity: capital 2000 and equity
        // 2150 print "+150.00".
        refresh(true)
        val cur = state.value
        if (cur.items.isEmpty()) {
            return cur.error?.let { "Could not load the strategies: $it" } ?: "No strategies are published yet."
        }
        val cap = cur.items.sumOf { it.capital0 }
        val equity = cur.items.sumOf { it.equity }
        val banner = if (cur.mock) "SAMPLE DATA (the server has no paper-trading route yet). " else ""
        return banner + "${cur.items.size} strategies, total capital ${money(cap)}, equity ${money(equity)} " +
            "(${signed(equity - cap)}).\n" + cur.items.joinToString("\n") { line(it) }
    }

    /**
     * Match order is exact id, then exact name, then name substring, all ignoring case, first hit
     * in list order. "mom" matches a strategy named "Momentum" only if no id or name equals "mom".
     */
    suspend fun find(ref: String): PaperStrategy? {
        refresh(false)
        val items = state.value.items
        return items.find { it.id.equals(ref, true) } ?: items.find { it.name.equals(ref, true) }
            ?: items.find { it.name.contains(ref, true) }
    }

    /**
     * Fetches a fresh detail and falls back to the list summary on any error. The local named
     * offline holds the mock flag and adds the sample banner.
     */
    suspend fun detailText(ref: String): String {
        val summary = find(ref) ?: return "No strategy \"$ref\". Use strategies_list for the ids."
        val offline = state.value.let { it.mock }
        val s = runCatching { detail(summary.id, true) }.getOrDefault(summary)
        val metrics = metricsOf(s)
        val sb = StringBuilder()
        if (offline) sb.append("SAMPLE DATA.\n")
        sb.append(line(s)).append('\n')
        val started = if (s.startedAt > 0) SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.US).format(Date(s.startedAt)) else "?"
        sb.append("started $started; realized ${signed(s.realized)}, " +
            "open ${signed(s.unrealized)}\n")
        // Only metrics present in the map are printed, in this order, with two decimals and
        // trailing zeros removed: 1.50 becomes "1.5" and 2.00 becomes "2". The ',' in trimEnd
        // covers locales whose decimal mark is a comma.
        val key = listOf(
            "sharpe" to "", "sortino" to "", "profitFactor" to "", "payoffRatio" to "",
            "expectancyPct" to "%", "exposurePct" to "%", "volPct" to "%",
            "fees" to "", "avgHoldHours" to " h",
        ).mapNotNull { (k, unit) ->
            metrics[k]?.let { v ->
                "$k ${"%.2f".format(v).trimEnd('0').trimEnd('.', ',')}$unit"
            }
        }.joinToString(", ")
        sb.append("metrics: ").append(key.ifBlank { "none yet" }).append('\n')
        for (p in s.positions) {
            sb.append("open ${p.symbol} ${p.side} qty ${"%.4f".format(p.qty)} " +
                "entry ${money(p.entryPrice)} mark ${money(p.markPrice)} " +
                "${pct(p.uPnlPct)} (${signed(p.uPnl)})\n")
        }
        val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.US)
        // The last 8 closed trades in the order the server listed them.
        val recent = s.trades.filter { !it.open }.takeLast(8)
        if (recent.isNotEmpty()) {
            sb.append("last trades:\n")
            sb.append(recent.joinToString("\n") { t ->
                val tag = if (t.tag.isNotBlank()) " [${t.tag}]" else ""
                "  ${fmt.format(Date(t.tEntry))} -> ${fmt.format(Date(t.tExit))} ${t.symbol} ${t.side} " +
                    "${money(t.entry)} -> ${money(t.exit)} ${pct(t.pnlPct)} (${signed(t.pnl)})$tag"
            }).append('\n')
        }
        if (s.logs.isNotEmpty()) {
            sb.append("log tail:\n")
            sb.append(s.logs.takeLast(5).joinToString("\n") { "  $it" })
        }
        // Output is capped at 3500 characters after trailing whitespace is trimmed.
        return sb.toString().trimEnd().take(3500)
    }

    /**
     * Returns (name, headline) for a trade event payload. The name is resolved from the list by
     * strategyId, then strategyName, then the raw id, then "Strategy". Any action not starting
     * with "open" reads as a close, and pnl is appended only for closes. Example: action "open",
     * side "long", symbol "BTC", qty "0.5", price "30000" gives "Opened long BTC 0.5 @ 30,000".
     */
    fun eventText(p: JsonObject?): Pair<String, String> {
        fun str(key: String): String? =
            (p?.get(key) as? JsonPrimitive)?.contentOrNull
        val name = byId(str("strategyId"))?.name ?: str("strategyName") ?: str("strategyId") ?: "Strategy"
        val action = str("action") ?: ""
        val opened = action.startsWith("open", true)
        val side = str("side") ?: ""
        val price = str("price")?.toDoubleOrNull()?.let { money(it) }
        val qty = str("qty")
        val pnl = str("pnl")?.toDoubleOrNull()
        val symbol = str("symbol") ?: ""
        val headline = buildString {
            append(if (opened) "Opened " else "Closed ")
            append("$side $symbol")
            qty?.let { append(" $it") }
            price?.let { append(" @ $it") }
            if (!opened && pnl != null) append(", ").append(signed(pnl))
        }
        return name to headline.replace(Regex("\\s+"), " ").trim()
    }

    /**
     * One summary row per strategy. The regex collapses gaps left by blank fields. Win rate and
     * drawdown appear only when known, and "flat" replaces the open-position list when there are
     * no positions.
     */
    private fun line(s: PaperStrategy): String {
        val version = if (s.version.isNotBlank()) " ${s.version}" else ""
        val head = ("- ${s.id} | ${s.name}$version | ${s.mode} | ${s.status} | ${s.exchange} " +
            "${s.symbols.joinToString("/")} ${s.interval}").replace(Regex("\\s+"), " ")
        val win = s.winRatePct?.let { " | win ${"%.0f".format(it)}%" } ?: ""
        val drawdown = s.maxDrawdownPct?.let { " | max drawdown ${"%.1f".format(it)}%" } ?: ""
        val open = if (s.positions.isNotEmpty()) {
            " | open: " + s.positions.joinToString(", ") { "${it.symbol} ${it.side} ${pct(it.uPnlPct)}" }
        } else " | flat"
        return "$head | equity ${money(s.equity)} of ${money(s.capital0)} (${pct(s.pnlPct)}, ${signed(s.pnl)})" +
            "$win | ${s.tradesCount} trades$drawdown$open"
    }

    /**
     * At magnitudes of 1000 or more, prints whole units with grouping (1234.5 gives "1,235");
     * below that, two decimals (12.3 gives "12.30"). Default locale.
     */
    private fun money(v: Double): String =
        if (abs(v) >= 1000.0) "%,.0f".format(v) else "%.2f".format(v)

    /**
     * Always signed, one decimal: 3.14 gives "+3.1%".
     */
    private fun pct(v: Double): String = "%+.1f%%".format(v)

    /**
     * The sign is chosen separately so money formats the absolute value: -1500 gives "-1,500", and
     * -0.0 compares >= 0.0, so it prints "+".
     */
    private fun signed(v: Double): String = (if (v >= 0.0) "+" else "-") + money(abs(v))

    /**
     * Form encoding, so a space becomes "+"; used for both path segments and query values.
     */
    internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    // Metrics.

    fun maxDrawdown(v: List<Double>): Double {
        // Starting the peak at negative infinity makes the first value the peak, and drawdown
        // counts only while the peak is positive. [100, 120, 90, 130] gives (120-90)/120*100 = 25.
        // An empty list gives 0.
        var peak = Double.NEGATIVE_INFINITY
        var worst = 0.0
        for (x in v) {
            if (x > peak) peak = x
            if (peak > 0.0) worst = maxOf(worst, (peak - x) / peak * 100)
        }
        return worst
    }

    /**
     * Same running peak, but per point and negative: [100, 120, 90] gives [0, 0, -25]. Timestamps
     * are reused unchanged.
     */
    fun drawdownOf(series: PaperSeries): PaperSeries {
        var peak = Double.NEGATIVE_INFINITY
        val drawdown = series.v.map { x ->
            if (x > peak) peak = x
            if (peak > 0.0) 100 * ((x - peak) / peak) else 0.0
        }
        return PaperSeries(series.t, drawdown)
    }

    /**
     * Starts from the server metrics. put skips null, NaN, infinite values and keys already set,
     * so the first writer of a key wins: server values first, then strategy fields, then values
     * derived from trades and the equity curve.
     */
    fun metricsOf(strategy: PaperStrategy): Map<String, Double> {
        val map = LinkedHashMap<String, Double>()
        map.putAll(strategy.metrics)
        // server values win; derived ones only fill the gaps
        fun put(k: String, v: Double?) {
            if (v != null && v.isFinite() && !map.containsKey(k)) map[k] = v
        }
        put("totalReturnPct", strategy.pnlPct)
        put("pnl", strategy.pnl)
        put("realized", strategy.realized)
        put("unrealized", strategy.unrealized)
        put("maxDrawdownPct", strategy.maxDrawdownPct)
        put("winRatePct", strategy.winRatePct)
        put("exposurePct", strategy.exposurePct)
        put("trades", strategy.tradesCount.toDouble())
        // Worked case for pnls +30, +10, -20: win rate 66.7, gross 40, loss 20, profit factor 2,
        // payoff (40/2)/(20/1) = 1. A zero-pnl trade counts in closed but is neither a win nor a
        // loss.
        val closed = strategy.trades.filter { !it.open }
        if (closed.isNotEmpty()) {
            val wins = closed.filter { it.pnl > 0.0 }
            val losses = closed.filter { it.pnl < 0.0 }
            put("winRatePct", wins.size * 100.0 / closed.size)
            val gross = wins.sumOf { it.pnl }
            val lossAbs = abs(losses.sumOf { it.pnl })
            if (lossAbs > 0.0) put("profitFactor", gross / lossAbs)
            if (wins.isNotEmpty() && losses.isNotEmpty()) {
                put("payoffRatio", gross / wins.size / (lossAbs / losses.size))
            }
            put("expectancyPct", closed.sumOf { it.pnlPct } / closed.size)
            put("bestTrade", closed.maxOf { it.pnl })
            put("worstTrade", closed.minOf { it.pnl })
            // Fees sum every trade, open ones included, while the other figures here use closed
            // trades only.
            put("fees", strategy.trades.sumOf { it.fees })
            // Average of exit minus entry in ms, divided by 3,600,000 to give hours.
            put("avgHoldHours", closed.sumOf { (it.tExit - it.tEntry).toDouble() } / closed.size / 3.6E06)
            // Exposure is the summed holding time of all trades, open ones counted up to now, over
            // the time since start, clamped to 0..100; overlapping trades can push the raw figure
            // past 100 before the clamp.
            if (strategy.startedAt > 0L) {
                val span = (System.currentTimeMillis() - strategy.startedAt).coerceAtLeast(1L).toDouble()
                var held = 0L
                for (t in strategy.trades) {
                    held += (if (t.open) System.currentTimeMillis() else t.tExit) - t.tEntry
                }
                put("exposurePct", (held / span * 100).coerceIn(0.0, 100.0))
            }
        }
        // Three points give at least two returns for the spread figures.
        val eq = strategy.equitySeries
        if (eq != null && eq.size >= 3) {
            put("maxDrawdownPct", maxDrawdown(eq.v))
            val peak = eq.v.max()
            if (peak > 0.0) put("currentDrawdownPct", (peak - eq.v.last()) / peak * 100)
            // Simple per-step returns. Steps are sorted and the median (upper middle for an even
            // count) sets the annualization: perYear is 3.15576E10 divided by that step in ms, so
            // hourly points give 8766 and Sharpe = sqrt(8766) * mean/sd. sd divides by n, and
            // downside deviation also divides by all n returns.
            val rets = (1 until eq.size).map { eq.v[it] / eq.v[it - 1] - 1 }
            val steps = (1 until eq.size).map { eq.t[it] - eq.t[it - 1] }.sorted()
            val perYear = 3.15576E10 / steps[steps.size / 2].coerceAtLeast(1L)
            val mean = rets.average()
            val sd = sqrt(rets.sumOf { (it - mean) * (it - mean) } / rets.size)
            val down = sqrt(rets.sumOf { if (it < 0.0) it * it else 0.0 } / rets.size)
            if (sd > 0.0) {
                put("sharpe", sqrt(perYear) * (mean / sd))
                put("volPct", sqrt(perYear) * sd * 100)
            }
            if (down > 0.0) put("sortino", sqrt(perYear) * (mean / down))
        }
        return map
    }

    /**
     * Same ratios as metricsOf, from a bare curve with no server values. It needs 3 points and a
     * first value that is not 0 or below. First 100 and last 110 give totalReturnPct 10.
     */
    fun seriesMetrics(eq: PaperSeries): Map<String, Double> {
        val map: MutableMap<String, Double> = LinkedHashMap()
        if (eq.size >= 3 && !(eq.v.first() <= 0.0)) {
            val growth = eq.v.last() / eq.v.first()
            map["totalReturnPct"] = (growth - 1) * 100
            map["maxDrawdownPct"] = maxDrawdown(eq.v)
            val rets = (1 until eq.size).map { eq.v[it] / eq.v[it - 1] - 1 }
            val steps = (1 until eq.size).map { eq.t[it] - eq.t[it - 1] }.sorted()
            val perYear = 3.15576E10 / steps[steps.size / 2].coerceAtLeast(1L)
            val mean = rets.average()
            val sd = sqrt(rets.sumOf { (it - mean) * (it - mean) } / rets.size)
            val down = sqrt(rets.sumOf { if (it < 0.0) it * it else 0.0 } / rets.size)
            if (sd > 0.0) {
                map["sharpe"] = sqrt(perYear) * (mean / sd)
                map["volPct"] = sqrt(perYear) * sd * 100
            }
            if (down > 0.0) map["sortino"] = sqrt(perYear) * (mean / down)
        }
        return map
    }

    /**
     * Server legs win. Otherwise there is one leg per distinct non-blank symbol, in the order
     * trades, positions, declared symbols. Each leg's side comes from counting long minus short
     * trades and positions; a tie reads as long, and the weight is always 1.0.
     */
    fun legsOf(strategy: PaperStrategy): List<PaperLeg> {
        if (strategy.legs.isNotEmpty()) return strategy.legs
        val symbols = (strategy.trades.map { it.symbol } + strategy.positions.map { it.symbol } + strategy.symbols)
            .filter { it.isNotBlank() }
            .distinct()
        return symbols.map { sym ->
            val net = strategy.trades.count { it.symbol == sym && it.isLong } -
                strategy.trades.count { it.symbol == sym && !it.isLong } +
                strategy.positions.count { it.symbol == sym && it.isLong } -
                strategy.positions.count { it.symbol == sym && !it.isLong }
            PaperLeg(sym, if (net < 0) "short" else "long", 1.0)
        }
    }

    // Parsing.

    fun parseList(el: JsonElement): List<PaperStrategy> {
        // Accepts a bare array, or an object holding "strategies", "items" or "data". An object
        // without a list becomes a 502 carrying the server's error or message text; any other
        // element type is also a 502.
        val arr: List<JsonElement> = when (el) {
            is JsonArray -> el
            is JsonObject -> (el["strategies"] ?: el["items"] ?: el["data"]) as? JsonArray
                ?: throw ApiException(el.s("error", "message")
                    ?: "The server answered without a strategy list", 502)
            else -> throw ApiException("Unexpected answer from the server", 502)
        }
        // Each entry is parsed on its own; non-objects, entries without an id and entries that
        // throw are dropped, so one bad entry does not lose the list.
        return arr.mapNotNull { (it as? JsonObject)?.let { o -> runCatching { parseStrategy(o, false) }.getOrNull() } }
    }

    /**
     * Returns null without "id" or "strategyId". Each field accepts several key aliases, and
     * knownSecret is stored as passed.
     */
    fun parseStrategy(obj: JsonObject, knownSecret: Boolean): PaperStrategy? {
        val id = obj.s("id", "strategyId") ?: return null
        val capital0 = obj.d("capital0", "capital", "initialCapital") ?: 0.0
        val equityRaw = obj["equity"]
        // "equity" may be a number or a whole series. The value falls back in order: number,
        // "equityNow", last series point, then capital0 plus pnl. capital0 1000 with pnl 50 and
        // nothing else gives 1050.
        val equitySeries = (equityRaw as? JsonObject ?: (equityRaw as? JsonArray))?.let(::series)
        val equity = equityRaw.dd() ?: obj.d("equityNow")
            ?: equitySeries?.v?.lastOrNull() ?: (capital0 + (obj.d("pnl") ?: 0.0))
        // When absent, derived from equity: equity 1050 on capital0 1000 gives pnl 50 and pnlPct
        // 5; pnlPct is 0 when capital0 is 0.
        val pnl = obj.d("pnl") ?: (equity - capital0)
        val pnlPct = obj.d("pnlPct") ?: if (capital0 > 0) pnl / capital0 * 100 else 0.0
        // Symbols come from an array, or from a single string split on commas and spaces:
        // "BTC,ETH" gives [BTC, ETH].
        val symsEl = obj["symbols"] ?: obj["symbol"]
        val symbols = when (symsEl) {
            is JsonArray -> symsEl.mapNotNull { it.ss() }
            null -> emptyList()
            else -> (symsEl.ss() ?: "").split(',', ' ').filter { it.isNotBlank() }
        }
        // Trades without a symbol take the first declared symbol; the index gives unnamed trades
        // ids like "t3".
        val trades = (obj["trades"] as? JsonArray).orEmpty().mapIndexedNotNull { i, e ->
            (e as? JsonObject)?.let { parseTrade(it, i, symbols.firstOrNull() ?: "") }
        }
        // Only finite numeric metrics are kept; "read" keeps only entries with a string verdict.
        val metrics = (obj["metrics"] as? JsonObject)?.mapNotNull { (k, v) -> v.dd()?.let { k to it } }?.toMap().orEmpty()
        val read = (obj["read"] as? JsonObject)?.mapNotNull { (k, v) ->
            val verdict = (v as? JsonObject)?.s("verdict") ?: return@mapNotNull null
            k to verdict
        }?.toMap().orEmpty()
        // Plots with fewer than 2 points are dropped; name defaults to "plot" and pane to "".
        val plots = (obj["plots"] as? JsonArray).orEmpty().mapNotNull { e ->
            val o = e as? JsonObject ?: return@mapNotNull null
            val s = series(o) ?: return@mapNotNull null
            if (s.size < 2) null else PaperPlot(
                o.s("name", "title") ?: "plot",
                o.s("pane") ?: "", s.t, s.v,
            )
        }
        // Log lines are plain strings, or objects joined as "time level message" with missing
        // parts left out.
        val logs = (obj["logs"] as? JsonArray).orEmpty().mapNotNull { e ->
            e.ss() ?: (e as? JsonObject)?.let { o ->
                listOfNotNull(o.any("t", "time").ms()?.let {
                    SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(Date(it))
                }, o.s("level"), o.s("msg", "message")).joinToString(" ")
            }
        }
        // Positional build. mode defaults to "paper" and status to "running", both lowercased with
        // the root locale. tradesCount falls back to the number of closed parsed trades. "delta"
        // may be an object or a plain number.
        return PaperStrategy(
            id,
            obj.s("name", "title") ?: id,
            obj.s("version") ?: "",
            (obj.s("mode") ?: "paper").lowercase(Locale.ROOT),
            obj.s("exchange", "venue") ?: "",
            symbols,
            obj.s("interval", "timeframe") ?: "",
            (obj.s("status", "state") ?: "running").lowercase(Locale.ROOT),
            obj.any("startedAt", "started", "createdAt").ms() ?: 0L,
            capital0,
            equity,
            pnl,
            pnlPct,
            obj.d("realized") ?: 0.0,
            obj.d("unrealized") ?: obj.d("openPnl") ?: 0.0,
            obj.d("maxDrawdownPct"),
            obj.d("tradesCount", "trades")?.toInt()
                ?: if (trades.isEmpty()) 0 else trades.count { !it.open },
            obj.d("winRatePct"),
            obj.d("exposurePct"),
            obj.d("pnlToday", "todayPnl"),
            ((obj["openPositions"] ?: obj["positions"]) as? JsonArray).orEmpty()
                .mapNotNull { (it as? JsonObject)?.let(::parsePos) },
            nums(obj["spark"]),
            metrics,
            read,
            equitySeries?.takeIf { it.size >= 2 },
            series(obj["drawdown"])?.takeIf { it.size >= 2 },
            trades,
            plots,
            logs,
            knownSecret,
            (obj["legs"] as? JsonArray).orEmpty().mapNotNull { e ->
                val o = e as? JsonObject ?: return@mapNotNull null
                // Legs without a symbol are dropped; role defaults to "long" and weight to 1.0.
                PaperLeg(o.s("symbol", "sym") ?: return@mapNotNull null,
                    (o.s("role") ?: "long").lowercase(Locale.ROOT),
                    o.d("weight", "ratio", "w") ?: 1.0)
            },
            when (val ex = obj["execution"]) {
                is JsonObject -> ex.s("algo", "type")?.let { algo ->
                    val n = (ex["params"] as? JsonObject)?.d("slices", "n", "count")?.toInt()
                    // TWAP and iceberg show a slice count when given. Unknown algorithms get
                    // underscores turned into spaces and the first letter capitalized
                    // ("market_order" gives "Market order"). A primitive execution value is used
                    // as-is.
                    when (algo.lowercase(Locale.ROOT)) {
                        "twap" -> "TWAP" + (n?.let { " $it slices" } ?: "")
                        "iceberg" -> "Iceberg" + (n?.let { " $it slices" } ?: "")
                        "passive_limit" -> "Passive limit"
                        else -> algo.replace('_', ' ').replaceFirstChar { it.uppercase() }
                    }
                } ?: ""
                else -> (ex as? JsonPrimitive)?.contentOrNull ?: ""
            },
            (obj["backtest"] as? JsonObject)?.let { bt ->
                val curve = series(bt["equity"])?.takeIf { it.size >= 2 }
                // null when there is neither a curve nor metrics. Without server metrics, they are
                // computed from the curve. from and to fall back to the curve's first and last
                // times.
                val m = (bt["metrics"] as? JsonObject)?.mapNotNull { (k, v) -> v.dd()?.let { k to it } }?.toMap()
                    ?: emptyMap()
                if (curve == null && m.isEmpty()) null
                else PaperBacktest(curve, if (m.isEmpty() && curve != null) seriesMetrics(curve) else m,
                    bt.any("from").ms() ?: curve?.t?.firstOrNull() ?: 0L,
                    bt.any("to").ms() ?: curve?.t?.lastOrNull() ?: 0L)
            },
            series(obj["realizedCurve"])?.takeIf { it.size >= 2 },
            series(obj["unrealizedCurve"])?.takeIf { it.size >= 2 },
            (obj["delta"] as? JsonObject)?.let { d -> d.d("notional", "value", "net") }
                ?: obj["delta"].dd(),
            (obj["delta"] as? JsonObject)?.let { d -> d.d("pct", "pctEquity", "percent") }
                ?: obj.d("deltaPct"),
            obj["gamma"].dd(),
            obj["theta"].dd(),
        )
    }

    /**
     * Needs a symbol. Mark defaults to entry, so such a position shows zero pnl. Long qty 2, entry
     * 100, mark 110 gives uPnl 20 and 10%; a short gives -20 and -10%.
     */
    private fun parsePos(o: JsonObject): PaperPos? {
        val symbol = o.s("symbol", "sym") ?: return null
        val entry = o.d("entryPrice", "entry", "avgPrice") ?: 0.0
        val mark = o.d("markPrice", "mark", "price") ?: entry
        val qty = o.d("qty", "size", "quantity") ?: 0.0
        val side = o.s("side") ?: "long"
        val dir = if (paperIsLong(side)) 1.0 else -1.0
        val uPnl = o.d("uPnl", "unrealized", "pnl") ?: ((mark - entry) * qty * dir)
        return PaperPos(
            symbol, side, qty, entry, mark,
            uPnl,
            o.d("uPnlPct", "pnlPct") ?: if (entry > 0) (mark / entry - 1) * 100 * dir else 0.0,
            o.any("since", "tEntry", "openedAt").ms() ?: 0L,
            o.d("delta"),
        )
    }

    /**
     * Returns null without an entry time or entry price. Long qty 1, entry 100, exit 110, fees 1
     * gives pnl 9 and pnlPct 9. Open trades have pnl 0 unless the server sends it. With no fill
     * list, the slice count falls back to a numeric "slices" value.
     */
    private fun parseTrade(o: JsonObject, idx: Int, fallbackSymbol: String = ""): PaperTrade? {
        val entry = o.any("tEntry", "entryTime", "t_entry", "openedAt", "since").ms() ?: return null
        val entryPx = o.d("entry", "entryPrice") ?: return null
        var exit = o.any("tExit", "exitTime", "t_exit", "closedAt").ms() ?: 0L
        var px = o.d("exit", "exitPrice") ?: 0.0
        val qty = o.d("qty", "size", "quantity") ?: 0.0
        val side = o.s("side") ?: "long"
        val dir = if (paperIsLong(side)) 1.0 else -1.0
        val fees = o.d("fees", "fee") ?: 0.0
        // A trade counts as closed once it has both an exit time and an exit price.
        val closed = exit > 0 && px > 0
        val pnl = o.d("pnl") ?: if (closed) (px - entryPx) * qty * dir - fees else 0.0
        val pnlPct = o.d("pnlPct") ?: if (closed) {
            val base = entryPx * qty
            if (base != 0.0) pnl / base * 100 else 0.0
        } else 0.0
        val slicesEl = o["slices"] ?: o["fills"]
        val slices = (slicesEl as? JsonArray).orEmpty().mapNotNull { e ->
            val f = e as? JsonObject ?: return@mapNotNull null
            PaperFill(f.any("t", "time").ms() ?: return@mapNotNull null, f.d("price", "p") ?: return@mapNotNull null,
                f.d("qty", "q", "size") ?: 0.0)
        }
        val realFlag = (o["real"] as? JsonPrimitive)?.booleanOrNull
        return PaperTrade(
            o.s("id") ?: "t$idx",
            o.s("symbol", "sym") ?: fallbackSymbol,
            side,
            qty,
            entry,
            entryPx,
            exit,
            px,
            fees,
            pnl,
            pnlPct,
            o.s("tag", "reason") ?: "",
            slices,
            if (slices.isNotEmpty()) slices.size else (slicesEl.dd()?.toInt() ?: 0),
            realFlag,
        )
    }

    /**
     * Rows are [t, o, h, l, c, v] arrays or objects with short or long keys. A row missing any of
     * t, o, h, l or c is dropped, and volume defaults to 0. Times go through ms(), so seconds are
     * scaled, and the result is sorted by time.
     */
    internal fun parseCandles(arr: List<JsonElement>): List<Candle> = arr.mapNotNull { e ->
        if (e is JsonArray) {
            val t = e.getOrNull(0).ms()
            val o = e.getOrNull(1).dd()
            val h = e.getOrNull(2).dd()
            val l = e.getOrNull(3).dd()
            val c = e.getOrNull(4).dd()
            if (t != null && o != null && h != null && l != null && c != null) {
                Candle(t, o, h, l, c, e.getOrNull(5).dd() ?: 0.0)
            } else null
        } else (e as? JsonObject)?.let { obj ->
            val t = obj.any("t", "time", "openTime").ms()
            val o = obj.d("o", "open")
            val h = obj.d("h", "high")
            val l = obj.d("l", "low")
            val c = obj.d("c", "close")
            if (t != null && o != null && h != null && l != null && c != null) {
                Candle(t, o, h, l, c, obj.d("v", "volume") ?: 0.0)
            } else null
        }
    }.sortedBy { it.t }

    /**
     * If any object carries an entry time, the whole array is read as trades and filtered to this
     * symbol or blank. Otherwise objects are grouped by trade id, and objects without one form
     * singleton groups "m0", "m1" and so on.
     */
    internal fun parseMarkers(arr: List<JsonElement>, symbol: String): List<PaperTrade> {
        val objs = arr.filterIsInstance<JsonObject>()
        if (objs.isEmpty()) return emptyList()
        // one object per trade (the PaperTrade shape) ...
        if (objs.any { it.any("tEntry", "entryTime", "t_entry") != null }) {
            return objs.mapIndexedNotNull { i, o -> parseTrade(o, i, symbol) }
                .filter { it.symbol == symbol || it.symbol.isBlank() }
        }
        // ... or paired entry/exit markers grouped by trade id
        val pending = LinkedHashMap<String, MutableList<JsonObject>>()
        objs.forEachIndexed { i, o ->
            val key = o.s("tradeId", "id", "trade") ?: "m$i"
            pending.getOrPut(key) { mutableListOf() }.add(o)
        }
        return pending.mapNotNull { (id, group) ->
            val entry = group.firstOrNull { (it.s("type", "kind", "action") ?: "").let { t -> t.startsWith("entry", true) || t.startsWith("open", true) } } ?: group.first()
            val exit = group.firstOrNull { it !== entry && (it.s("type", "kind", "action") ?: "").let { t -> t.startsWith("exit", true) || t.startsWith("close", true) } }
            val tEntry = entry.any("t", "time").ms() ?: return@mapNotNull null
            val px = entry.d("price", "p") ?: return@mapNotNull null
            val tExit = exit?.any("t", "time").ms() ?: 0L
            val exitPx = exit?.d("price", "p") ?: 0.0
            val side = entry.s("side") ?: "long"
            val dir = if (paperIsLong(side)) 1.0 else -1.0
            val pnlPct = exit?.d("pnlPct") ?: if (exitPx > 0) (exitPx / px - 1) * 100 * dir else 0.0
            val qty = entry.d("qty") ?: 0.0
            val pnl = exit?.d("pnl") ?: 0.0
            PaperTrade(id, symbol, side, qty, tEntry, px, tExit, exitPx, 0.0, pnl, pnlPct,
                entry.s("tag") ?: "")
        }
    }

    /**
     * The object form pairs parallel arrays t/x/times with v/y/values up to the shorter length.
     * The array form takes [t, v] pairs or objects. Points with a missing part are skipped, and
     * other element types give null. An empty series can result, so callers check size.
     */
    private fun series(element: JsonElement?): PaperSeries? {
        if (element is JsonObject) {
            val times = ((element["t"] as? JsonArray) ?: (element["x"] as? JsonArray)
                ?: (element["times"] as? JsonArray)).orEmpty().map { it.ms() }
            val values = ((element["v"] as? JsonArray) ?: (element["y"] as? JsonArray)
                ?: (element["values"] as? JsonArray)).orEmpty().map { it.dd() }
            val n = minOf(times.size, values.size)
            val t = ArrayList<Long>(n)
            val v = ArrayList<Double>(n)
            for (i in 0 until n) {
                val a = times[i]
                val b = values[i]
                if (a != null && b != null) {
                    t.add(a)
                    v.add(b)
                }
            }
            return PaperSeries(t, v)
        }
        if (element is JsonArray) {
            val t = ArrayList<Long>()
            val v = ArrayList<Double>()
            for (e in element) {
                val point = (e as? JsonArray)?.let { it.getOrNull(0).ms() to it.getOrNull(1).dd() }
                    ?: (e as? JsonObject)?.let { it.any("t", "time").ms() to it.d("v", "value", "equity") }
                val a = point?.first ?: continue
                val b = point.second ?: continue
                t.add(a)
                v.add(b)
            }
            return PaperSeries(t, v)
        }
        return null
    }

    /**
     * Accepts bare numbers, the second item of [t, v] pairs, or objects with a value key;
     * unreadable points are skipped.
     */
    private fun nums(element: JsonElement?): List<Double> = (element as? JsonArray).orEmpty().mapNotNull { e ->
        e.dd() ?: (e as? JsonArray)?.getOrNull(1).dd() ?: (e as? JsonObject)?.d("v", "value", "equity")
    }

    /** First of [keys] that is present and not JSON null. */
    private fun JsonObject.any(vararg keys: String): JsonElement? {
        for (k in keys) {
            val e = this[k]
            if (e != null && e !is JsonNull) return e
        }
        return null
    }

    /**
     * Reads the first present key only: if "capital0" holds "abc", the result is null even when
     * "capital" holds a number.
     */
    private fun JsonObject.d(vararg keys: String): Double? = any(*keys).dd()

    private fun JsonObject.s(vararg keys: String): String? = any(*keys).ss()

    /**
     * Reads numbers and numeric strings such as "12.5"; NaN, Infinity, objects and arrays give
     * null. JsonNull is itself a JsonPrimitive, hence the explicit check.
     */
    private fun JsonElement?.dd(): Double? {
        val p = (this as? JsonPrimitive)?.takeIf { it !is JsonNull } ?: return null
        return p.content.toDoubleOrNull()?.takeIf { it.isFinite() }
    }

    /**
     * Content of any non-null primitive, so a number 42 reads as "42".
     */
    private fun JsonElement?.ss(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

    /** Epoch millis from a number (seconds below 1e11) or an ISO-8601 timestamp. */
    private fun JsonElement?.ms(): Long? {
        // Numeric strings count as numbers: 1.7e9 is scaled from seconds to 1.7e12 ms, and 1.7e12
        // is kept. Text tries Instant first (for forms ending in "Z"), then OffsetDateTime for
        // forms such as "+02:00".
        val p = this as? JsonPrimitive ?: return null
        if (p is JsonNull) return null
        val n = p.content.toDoubleOrNull()
        if (n != null) {
            return if (n.isFinite()) (if (abs(n) < 1E11) n * 1000 else n).toLong() else null
        }
        return runCatching { Instant.parse(p.content).toEpochMilli() }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(p.content).toInstant().toEpochMilli() }.getOrNull()
    }
}
