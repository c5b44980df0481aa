package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * The on-device YouTube course store.
 *
 * Each playlist lives in its own KV key (yt_pl_<id>) so a refresh of one course
 * never rewrites the whole library; the list of ids is yt_ids. Progress is NOT stored here;
 * it lives in YtProgress.
 *
 * KV writes don't touch Compose state, so reads would go stale; [tick] is an observed
 * counter every write bumps, and composables read [all]/[get] inside `key(tick)`.
 */
object YtLibrary {
    var tick by mutableIntStateOf(0)
        private set

    // Parsed courses by id, kept in step with every write.
    private val cache = HashMap<String, YtCourse>()

    /**
     * A missing or blank yt_ids gives an empty list, and empty segments are dropped. Ids must not
     * contain '|', since that is the separator.
     */
    private fun ids(): List<String> =
        (Graph.store.kvGet("yt_ids") ?: "").split('|').filter { it.isNotBlank() }
    private fun putIds(l: List<String>) = Graph.store.kvPut("yt_ids", l.joinToString("|"))

    fun all(): List<YtCourse> = ids().mapNotNull { get(it) }

    /** A single course by id, from cache or storage. */
    fun get(id: String?): YtCourse? {
        if (id.isNullOrBlank()) return null
        // The cache lookup, the KV read and the parse below all hold the lock.
        return synchronized(cache) {
            cache[id]?.let { return it }
            val raw = Graph.store.kvGet("yt_pl_$id") ?: return null
            if (raw.isBlank()) return null
            // A value that is not a JSON object, or that parseYtCourse rejects, counts as no course.
            // It is not cached, so it is re-read on every call.
            val parsed = runCatching { parseYtCourse(Json.parseToJsonElement(raw) as JsonObject) }.getOrNull() ?: return null
            cache[id] = parsed
            parsed
        }
    }

    /** Store a course, keeping the stored addedAt when the caller didn't have one.
     *  With [sync] off the course is only written locally, not pushed. */
    fun save(c0: YtCourse, sync: Boolean = true) {
        // addedAt prefers the caller's value, then the stored one, then now. fetchedAt is always
        // reset to now.
        val c = c0.copy(
            addedAt = c0.addedAt.takeIf { it > 0 } ?: get(c0.id)?.addedAt?.takeIf { it > 0 } ?: System.currentTimeMillis(),
            fetchedAt = System.currentTimeMillis(),
        )
        synchronized(cache) {
            Graph.store.kvPut("yt_pl_" + c.id, c.toJson().toString())
            cache[c.id] = c
        }
        val cur = ids()
        if (c.id !in cur) putIds(cur + listOf(c.id))
        // Bumped after the KV and cache writes so observers re-read the new state.
        tick++
        // Sample courses stay on this device.
        if (sync && !c.sample) MediaSync.pushCourse(c)
    }

    /** Delete the course, its chapter progress and every note attached to it. */
    fun remove(id: String) {
        // Read the course before its entry is cleared.
        val old = get(id)
        old?.items.orEmpty().forEach { v -> YtProgress.clear(id, v.id); YtNotes.clearVideo(id, v.id) }
        // Cleared by writing a blank value, which get() treats as absent. The yt_d_ entry is
        // blanked the same way.
        synchronized(cache) {
            Graph.store.kvPut("yt_pl_$id", "")
            Graph.store.kvPut("yt_d_$id", "")
            cache.remove(id)
        }
        putIds(ids() - id)
        tick++
        // Sample courses were never pushed (save() skips them), so there is nothing to delete remotely.
        if (old == null || !old.sample) MediaSync.deleteCourse(id)
    }

    fun has(id: String) = id in ids()

    /** Resolve a typed query, link or id: exact id first, then course URL,
     *  watch URL video id (stored as VID_…), and a title match (exact, else contains). */
    fun find(q: String?): YtCourse? {
        val key = q?.trim().orEmpty()
        if (key.isEmpty()) return null
        get(key)?.let { return it }
        // Tried after the raw id lookup. A watch URL maps to the course stored under VID_ plus its
        // video id.
        YtIds.playlist(key)?.let { get(it)?.let { c -> return c } }
        YtIds.video(key)?.let { get("VID_$it")?.let { c -> return c } }
        val needle = key.lowercase()
        // An exact title beats a substring match, so a short title isn't shadowed by a longer one
        // that contains it.
        all().firstOrNull { it.title.lowercase() == needle }?.let { return it }
        return all().firstOrNull { it.title.lowercase().contains(needle) }
    }
}
