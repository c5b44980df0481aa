/*
 * Keeps daily reading time and a smoothed reading speed in the app's key-value store. Reading
 * seconds are one JSON object mapping yyyyMMdd day strings to totals. add writes it, the other
 * methods parse it afresh on each call, and tick changes after every write so Compose readers can
 * refresh.
 */
package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.MutableIntState
import `fun`.harshit.studylauncher.Graph
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int

object BookStats {

    private const val KEY = "bk_stats"

    private val tickState: MutableIntState = androidx.compose.runtime.mutableIntStateOf(0)

    val tick: Int get() = tickState.intValue
    private fun setTick(value: Int) { tickState.intValue = value }

    private fun day(t: Long = System.currentTimeMillis()): String =
        SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(t))

    private fun map(): MutableMap<String, Int> {
        val raw = Graph.store.kvGet(KEY) ?: return HashMap()
        return try {
            val o = Json.parseToJsonElement(raw) as JsonObject
            o.mapValues { (it.value as JsonPrimitive).int }.toMutableMap()
        } catch (_: Throwable) { HashMap() }
    }

    fun add(seconds: Int) {
        if (seconds <= 0) return
        val m = map()
        val d = day()
        m[d] = (m[d] ?: 0) + seconds
        // Only the 120 most recent days are kept.
        val keep = m.keys.sortedDescending().take(120).toSet()
        Graph.store.kvPut(KEY, JsonObject(m.filterKeys { it in keep }
            .mapValues { JsonPrimitive(it.value) }).toString())
        setTick(tick + 1)
    }

    fun todayMinutes(): Int = (map()[day()] ?: 0) / 60

    // A day counts toward the streak once at least a minute was read.
    private fun streakOk(m: Map<String, Int>, cal: java.util.Calendar): Boolean =
        (m[day(cal.timeInMillis)] ?: 0) >= 60

    fun streak(): Int {
        val m = map()
        val cal = java.util.Calendar.getInstance()
        // If today has not reached a minute yet, counting starts from yesterday, so an unfinished
        // today does not break the streak. For example, reading on yesterday and the day before
        // gives 2.
        if (!streakOk(m, cal)) cal.add(java.util.Calendar.DAY_OF_YEAR, -1)
        var n = 0
        while (streakOk(m, cal) && n < 400) {
            n++
            cal.add(java.util.Calendar.DAY_OF_YEAR, -1)
        }
        return n
    }

    private const val WPM_KEY = "bk_wpm"

    fun wpm(): Int = Graph.store.kvGet(WPM_KEY)?.toIntOrNull() ?: 230

    fun sample(w: Float) {
        if (w !in 60f..900f) return
        // Exponential smoothing: a stored 230 and a sample of 300 give 184 + 60 = 244, which is
        // then clamped to 90..600.
        val smoothed = (wpm() * 0.8f + w * 0.2f).toInt().coerceIn(90, 600)
        Graph.store.kvPut(WPM_KEY, smoothed.toString())
    }
}
