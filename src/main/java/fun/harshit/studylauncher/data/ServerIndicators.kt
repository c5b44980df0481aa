package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Indicators computed on the server. Their names arrive prefixed "srv:";
 * [compute] runs them server-side over the chart's candles.
 */
object ServerIndicators {
    const val PREFIX = "srv:"
    @Volatile private var cache: List<SrvInd> = emptyList()

    /** Display label for an instrument: its title followed by its params, e.g. `Title (14)`. */
    fun label(inst: Inst): String {
        // Falls back to the prefixed raw type until the catalog is cached.
        val title = find(inst.type)?.title ?: inst.type
        return "$title${if (inst.params.isEmpty()) "" else " (" + inst.params.joinToString(",") { it.fmtV() } + ")"}"
    }

    /** The cached catalog; empty until a [catalog] fetch returns entries. */
    fun cached(): List<SrvInd> = cache

    /** Fetch the available server indicators. Cached; pass [force] to refresh. */
    suspend fun catalog(force: Boolean = false): List<SrvInd> {
        if (!force && cache.isNotEmpty()) return cache
        val arr = Graph.api.get("/actions/markets/indicators").arr("indicators")
        val list = arr.mapNotNull {
            val name = it.str("name") ?: return@mapNotNull null
            val title = it.str("title") ?: name
            val cat = it.str("category") ?: "other"
            val desc = it.str("description") ?: ""
            val ps = it.arr("params").mapNotNull { p -> p.str("name")?.let { n -> SrvParam(n, p.dbl("default") ?: 0.0) } }
            SrvInd(name, title, cat, desc, ps)
        }
        // An empty reply keeps the previous catalog, but the empty list is still returned.
        if (list.isNotEmpty()) cache = list
        return list
    }

    /** Find one by its "srv:"-prefixed name. */
    fun find(type: String): SrvInd? = cache.firstOrNull { PREFIX + it.name == type }

    /**
     * Compute this indicator server-side. Sends the chart's candles + params, returns the overlay flag, lines, levels and range.
     * Returns null when the server reports an error.
     */
    suspend fun compute(inst: Inst, candles: List<Candle>, color: Long): SrvResult? {
        val ps = find(inst.type)?.params?.map { it.name } ?: emptyList()
        val body = buildJsonObject {
            put("indicator", inst.type)
            // Params are matched to catalog names by position. Extra values are dropped, and none
            // are sent while the catalog is uncached.
            put("params", buildJsonObject { ps.forEachIndexed { i, n -> inst.params.getOrNull(i)?.let { put(n, it) } } })
            val src = candles.takeLast(MAX)
            put("candles", kotlinx.serialization.json.JsonArray(src.map { c -> kotlinx.serialization.json.JsonArray(listOf(c.t, c.o, c.h, c.l, c.c, c.v).map { v -> kotlinx.serialization.json.JsonPrimitive(v) }) }))
        }
        val resp = Graph.api.post("/actions/markets/indicators/compute", body)
        if (resp.str("error") != null) return null
        // map the (≤MAX-length) series back onto the full candle count, padding the older bars with NaN so they're hidden
        val src = candles.takeLast(MAX)
        // Series index 0 is the oldest sent candle. With 800 candles, 500 are sent and pad is 300,
        // so value 0 lands at slot 300.
        val pad = candles.size - src.size
        val palette = Indicators.PALETTE
        val lines = resp.arr("series").mapIndexed { i, s ->
            val vals = DoubleArray(candles.size) { Double.NaN }
            ((s as? JsonObject)?.get("values") as? JsonArray)?.forEachIndexed { idx, v -> if (idx < src.size) vals[idx + pad] = if (v is JsonNull) Double.NaN else v.jsonPrimitive.doubleOrNull ?: Double.NaN }
            // The first series takes the caller's color. Later ones use the palette offset by
            // three, so series 1 gets entry 4.
            Line(s.str("name") ?: label(inst), vals, if (i == 0) color else palette[(i + 3) % palette.size])
        }
        return SrvResult(
            resp.str("overlay") == "true",
            lines,
            resp.arr("levels").mapNotNull { it.jsonPrimitive.doubleOrNull },
            resp.dbl("lo"),
            resp.dbl("hi"),
        )
    }

    /**
     * Whole numbers print without a decimal: 14.0 gives "14", while 2.5 stays "2.5".
     */
    private fun Double.fmtV() = if (this == this.toLong().toDouble()) "${this.toLong()}" else "$this"

    private const val MAX = 500
}
