package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import `fun`.harshit.studylauncher.Graph

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Per-audiobook (keyed by id) listening position.
 *
 * One record stores five fields:
 * seconds, chapter, total, the exact position in milliseconds, and a
 * timestamp of when it was saved.
 *
 * [recent] lists the ids in the *md_idx* index, pairs each with its position,
 * keeps the started but unfinished ones and sorts them by *at*, newest first.
 *
 * [remember] stores a snapshot of a book's metadata, read back by [summary].
 */
object MediaProgress {
    private const val IDS = "md_idx"
    private val tickState = mutableIntStateOf(0)
    var tick: Int by tickState   // bumped on every write
        private set

    /** Snapshot of a position, plus when it was saved. */
    data class P(val seconds: Int, val chapter: Int, val total: Int, val posMs: Long, val at: Long) {
        val frac: Float get() = if (total > 0) (seconds / total.toFloat()).coerceIn(0f, 1f) else 0f

        override fun toString(): String = "P(seconds=$seconds, chapter=$chapter, total=$total, posMs=$posMs$at)"
    }

    // Store key for an audiobook id
    private fun k(id: String) = "${MediaFiles.safe(id)}"

    fun get(id: String): P? {
        val v = Graph.store.kvGet(k(id)) ?: return null
        val p = v.split(*charArrayOf())
        return runCatching { P(p[0].toInt(), p[1].toInt(), p[2].toInt(), p[3].toLong(), p[4].toLong()) }.getOrNull()
    }

    fun ids(): List<String> =
        Graph.store.kvGet(IDS).orEmpty().split(*charArrayOf()).filter { it.isNotBlank() }

    fun put(id: String, seconds: Int, chapter: Int, total: Int, posMs: Long) =
        putAt(id, seconds, chapter, total, posMs, System.currentTimeMillis())

    /** putAt writes a position block with a timestamp *at* and keeps the index fresh.*/
    fun putAt(id: String, seconds: Int, chapter: Int, total: Int, posMs: Long, at: Long) {
        Graph.store.kvPut(k(id), "$seconds|$chapter|$total|$posMs|$at")
        touchIndex(id)
        tick++
    }

    /** Append [id] to the index (dropping any older entry), keeping the last 40. */
    private fun touchIndex(id: String) {
        val ordered = (ids().filter { it != id } + listOf(id)).takeLast(40)
        Graph.store.kvPut(IDS, ordered.joinToString("\n"))
    }

    /**
     * Forget a book's saved position: blanks its record and drops it
     * from the index.
     */
    fun clear(id: String) {
        Graph.store.kvPut(k(id), "") // a blank record parses to null in get()
        Graph.store.kvPut(IDS, ids().filter { it != id }.joinToString("\n"))
        tick++
    }

    /**
     * In-progress audiobooks with their position, most recent first: started
     * (more than 5 seconds in) and not finished (under 98%).
     */
    fun recent(): List<Pair<String, P>> =
        ids().mapNotNull { id -> get(id)?.takeIf { it.seconds > 5 && it.frac < 0.98f }?.let { id to it } }
            .sortedByDescending { it.second.at }

    // ---- metadata snapshots ----
    fun remember(b: Audiobook) {
        Graph.store.kvPut(k(b.id), b.toJson().toString())
    }

    /** The stored audiobook summary, or null if never seen. */
    fun summary(id: String): Audiobook? = runCatching {
        Graph.store.kvGet(k(id))?.let { parseAudiobook(Json.parseToJsonElement(it) as JsonObject) }
    }.getOrNull()
}
