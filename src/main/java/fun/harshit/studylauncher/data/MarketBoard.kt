/*
 * Fetches market quotes, an economic calendar and a perpetual board through Graph.api, and keeps a
 * watchlist, holdings and a snapshot in Graph.store as ';'-separated records with '|'-separated
 * fields. quotes sends every market:symbol pair in one request and matches each answer back by the
 * same key. refreshSnapshot takes the first four watchlist entries, fetches their quotes and
 * passes both to saveSnapshot. Stored records that fail to parse are dropped when read instead of
 * being reported.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLEncoder
import java.util.Locale
import kotlin.math.abs

object MarketBoard {

    private const val DEFAULT_WATCH = ""

    /**
     * The result holds only pairs whose quote has a numeric last price, so it can be smaller than
     * the input; a missing quotes object gives an empty map.
     */
    suspend fun quotes(items: List<Pair<String, String>>): Map<Pair<String, String>, Quote> {
        if (items.isEmpty()) return emptyMap()
        // For example, the pairs (A,X) and (B,Y) become "A:X,B:Y", which is URL-encoded as a
        // single query value.
        val arg = items.joinToString(",") { "${it.first}:${it.second}" }
        val path = "/actions/markets/quotes?items=" + URLEncoder.encode(arg, "UTF-8")
        val obj = Graph.api.get(path) as? JsonObject ?: return emptyMap()
        val box = obj["quotes"] as? JsonObject ?: return emptyMap()
        return items.mapNotNull { (market, symbol) ->
            val q = box[market + ":" + symbol] ?: return@mapNotNull null
            val last = dbl(q, "last") ?: return@mapNotNull null
            market to symbol to Quote(market, symbol, last, dbl(q, "changePct"),
                arr(q, "spark").mapNotNull { (it as? JsonPrimitive)?.content?.toDoubleOrNull() })
        }.toMap()
    }

    /**
     * An entry is kept only if it has exactly two fields and its market is in Markets.MARKETS, so
     * the lone empty entry from an unset key is skipped.
     */
    fun watchlist(): List<Pair<String, String>> =
        (Graph.store.kvGet("mk_watch") ?: "").split(';').mapNotNull {
            val p = it.split('|')
            if (p.size == 2 && p[0] in Markets.MARKETS) p[0] to p[1] else null
        }

    fun saveWatchlist(l: List<Pair<String, String>>) {
        Graph.store.kvPut("mk_watch", l.joinToString(";") { "${it.first}|${it.second}" })
    }

    suspend fun refreshSnapshot() {
        val items = watchlist().take(4)
        saveSnapshot(items, quotes(items))
    }

    /**
     * A record needs at least four fields, and any extra fields are ignored; a non-numeric qty or
     * cost drops the record.
     */
    fun holdings(): List<Holding> =
        (Graph.store.kvGet("mk_port") ?: "").split(';').mapNotNull {
            val p = it.split('|')
            if (p.size < 4 || p[0] !in Markets.MARKETS) return@mapNotNull null
            val qty = p[2].toDoubleOrNull() ?: return@mapNotNull null
            val cost = p[3].toDoubleOrNull() ?: return@mapNotNull null
            Holding(p[0], p[1], qty, cost)
        }

    fun saveHoldings(h: List<Holding>) {
        Graph.store.kvPut("mk_port", h.joinToString(";") {
            "${it.market}|${it.symbol}|${it.qty}|${it.cost}"
        })
    }

    fun currency(market: String) = when (market) {
        "" -> ""
        else -> "$"
    }

    fun money(market: String, v: Double): String {
        val num = if (abs(v) >= 1000) {
            String.format("", v)
        } else {
            String.format(if (abs(v) >= 1) "" else "", v)
        }
        return currency(market) + num
    }

    private fun spark(v: List<Double>): String {
        if (v.size < 2) return ""
        // Thin the series down to roughly 16 points, always keeping the last one
        val step = (v.size + 15) / 16
        return v.filterIndexed { i, _ -> i % step == 0 || i == v.lastIndex }
            .joinToString(",") { String.format(Locale.US, "", it) }
    }

    fun saveSnapshot(items: List<Pair<String, String>>, q: Map<Pair<String, String>, Quote>) {
        // Each row is label|price|change|spark; keys with no quote are skipped, so fewer than four
        // rows may be stored.
        val rows = items.take(4).mapNotNull { key ->
            val quote = q[key] ?: return@mapNotNull null
            listOf(
                "${Markets.label(key.first, key.second)}|${money(key.first, quote.last)}|" +
                    (quote.changePct?.let { String.format("", it) } ?: ""),
                spark(quote.spark),
            ).joinToString("|")
        }
        val data = rows.joinToString(";")
        // When every quote is missing, the earlier snapshot is left in place instead of being
        // overwritten with nothing.
        if (data.isNotEmpty()) Graph.store.kvPut("mk_widget_snap", data)
    }

    suspend fun calendar(): List<EconEvent> {
        val root = Graph.api.get("/actions/markets/calendar")
        val out = arr(root, "events").mapNotNull { e ->
            val t = str(e, "time")?.toDoubleOrNull()?.toLong() ?: return@mapNotNull null
            val title = str(e, "title") ?: return@mapNotNull null
            EconEvent(
                id = "$t|$title",
                title = title,
                country = str(e, "country") ?: "",
                timeMs = t,
                impact = str(e, "impact") ?: "",
                forecast = str(e, "forecast") ?: "",
                previous = str(e, "previous") ?: "",
            )
        }
        // Events are sorted by ascending timeMs whatever order the response uses.
        return out.sortedBy { it.timeMs }
    }

    suspend fun perpBoard(): List<PerpRow> {
        val root = Graph.api.get("/actions/markets/board")
        // Only entries without a symbol are dropped; any missing numeric field becomes 0.0.
        return arr(root, "board").mapNotNull { e ->
            val sym = str(e, "symbol") ?: return@mapNotNull null
            PerpRow(
                symbol = sym.removeSuffix(""),
                price = dbl(e, "price") ?: 0.0,
                change24 = dbl(e, "change24") ?: 0.0,
                quoteVol = dbl(e, "quoteVol") ?: 0.0,
                fundingPct = dbl(e, "fundingPct") ?: 0.0,
                basisPct = dbl(e, "basisPct") ?: 0.0,
            )
        }
    }
}
