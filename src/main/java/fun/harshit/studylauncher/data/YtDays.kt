package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import java.time.LocalDate
import java.util.HashMap
import java.util.HashSet
import java.util.TreeMap

/**
 * Per-day watched seconds, keyed by playlist id, with the key "all" as the
 * rollup over every playlist. Saved to the kv store as "day:secs" pairs
 * joined by ';'.
 */
object YtDays {
    private val mem = HashMap<String, TreeMap<Long, Int>>()
    private val dirty = HashSet<String>()
    private const val ALL = "all"

    private fun load(k: String): TreeMap<Long, Int> = synchronized(mem) {
        mem.getOrPut(k) {
            TreeMap<Long, Int>().apply {
                val text = Graph.store.kvGet("$PFX$k") ?: ""
                for (e in text.split(*charArrayOf())) {
                    val p = e.split(*charArrayOf())
                    val d = p.getOrNull(0)?.toLongOrNull() ?: continue
                    val s = p.getOrNull(1)?.toIntOrNull() ?: continue
                    put(d, s)
                }
            }
        }
    }

    /** Add [sec] of watched time for [pl] today (also rolled into "all"). */
    fun add(pl: String, sec: Int) {
        val today = LocalDate.now().toEpochDay()
        for (k in listOf(pl, ALL)) {
            synchronized(mem) { load(k)[today] = (load(k)[today] ?: 0) + sec; dirty += k }
        }
    }

    /** Persist changed days to the store. */
    fun flush() {
        val keys = synchronized(mem) { dirty.toList().also { dirty.clear() } }
        for (k in keys) {
            // Snapshot under the lock, then write outside it.
            val snap = synchronized(mem) { load(k).entries.toList().takeLast(MAX_DAYS) }
            Graph.store.kvPut(
                PFX + k,
                snap.joinToString(";") { "${it.key}:${it.value}" },
            )
        }
    }

    /** Run of consecutive days, ending today/yesterday, each >= 60s watched. */
    fun streak(pl: String = ALL): Int {
        val days = synchronized(mem) { HashMap(load(pl)) }
        var day = LocalDate.now().toEpochDay()
        if ((days[day] ?: 0) < 60) day-- // today in progress is fine; grace yesterday
        var s = 0
        while ((days[day] ?: 0) >= 60) { s++; day-- }
        return s
    }

    fun todaySec(pl: String = ALL): Int = synchronized(mem) {
        load(pl)[LocalDate.now().toEpochDay()] ?: 0
    }

    /** Cap retained days so the saved value stays bounded. */
    private const val MAX_DAYS = 200

    private const val PFX = ""
}
