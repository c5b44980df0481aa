package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import `fun`.harshit.studylauncher.Graph

import java.net.URLEncoder
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Two-way sync of the YouTube course library, per-video progress and audiobook progress with the server.
 * - LOCAL → SERVER: changes become queued ops; the outbox is persisted and drained in the background,
 *   so a failed sync (offline / server down) loses nothing.
 * - SERVER → LOCAL: import remote courses, then merge remote progress; newer wins by timestamp.
 * Ops are keyed, so a newer op replaces an older one for the same item.
 */
object MediaSync {
    class Op(val key: String, val method: String, val path: String, val body: JsonObject?)

    private val outbox = LinkedHashMap<String, Op>()   // key → latest op (a new op replaces the old one)
    private val sent = HashMap<String, Long>()         // throttle rapid in-memory progress reports
    private var loaded = false
    private val lock = Mutex()
    /**
     * SupervisorJob keeps one failed launch from cancelling the other sync jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile private var lastAttempt = 0L
    // After a failed pass, stay quiet briefly instead of retrying on every kick.
    @Volatile private var backoffUntil = 0L

    private const val KV_OUTBOX = "msync_outbox"
    private const val KV_OK = "msync_ok"
    private const val KV_EXPORTED = "msync_export_v1"

    var lastOkAt by mutableLongStateOf(Graph.store.kvGet(KV_OK)?.toLongOrNull() ?: 0L)
        private set
    var failure: String? by mutableStateOf(null)
        private set
    var pending by mutableIntStateOf(0)
        private set
    var syncing by mutableStateOf(false)
        private set

    private fun load() {
        synchronized(outbox) {
            if (loaded) return
            loaded = true
            runCatching {
                // Tolerate an empty / malformed stored outbox instead of throwing on first launch.
                val arr = Json.parseToJsonElement(Graph.store.kvGet(KV_OUTBOX)?.ifBlank { "[]" } ?: "[]") as JsonArray
                for (el in arr) {
                    val o = el as? JsonObject ?: continue
                    val k = str(o, "k") ?: continue
                    // An entry without a path is skipped; one without a method defaults to POST.
                    outbox[k] = Op(k, str(o, "m") ?: "POST", str(o, "p") ?: continue, o["b"] as? JsonObject)
                }
            }
            pending = outbox.size
        }
    }

    private fun persist() {
        // An empty outbox is stored as "", which load reads back as an empty array.
        Graph.store.kvPut(KV_OUTBOX, if (outbox.isEmpty()) "" else buildJsonArray {
            outbox.values.forEach { op ->
                add(buildJsonObject {
                    put("k", op.key); put("m", op.method); put("p", op.path)
                    op.body?.let { put("b", it) }
                })
            }
        }.toString())
        pending = outbox.size
    }

    private fun enqueue(key: String, method: String, path: String, body: JsonObject?, send: Boolean = true) {
        load()
        synchronized(outbox) {
            // A plain put on an existing key would keep its old position. Removing first puts the
            // new op behind everything queued before it.
            outbox.remove(key)   // fresh value MOVES to the tail so it is sent last
            outbox[key] = Op(key, method, path, body)
            persist()
        }
        if (send) kick()
    }

    fun pushCourse(c: YtCourse, send: Boolean = true) {
        // Sample courses are never synced.
        if (c.sample) return
        enqueue("course:${c.id}", "POST", "/actions/media/youtube/courses", buildJsonObject {
            put("playlistId", c.id); put("title", c.title); put("channel", c.channel); put("thumb", c.thumb)
            put("totalDurationSec", c.totalDurationSec); put("total", c.total); put("addedAt", c.addedAt)
        }, send)
    }

    fun deleteCourse(id: String) {
        if (id.startsWith("SAMPLE_")) return
        load()
        synchronized(outbox) {
            // Removing the course drops its queued progress ops; the delete op is queued last.
            outbox.keys.filter { it.startsWith("yt:$id/") }.forEach { outbox.remove(it) }
        }
        enqueue("course:$id", "DELETE",
            "/actions/media/youtube/courses?playlistId=${enc(id)}", null)
    }

    fun queueYoutube(playlistId: String, videoId: String, seconds: Int, done: Boolean,
                     updatedAt: Long = System.currentTimeMillis(), send: Boolean = true) {
        enqueue("yt:$playlistId/$videoId", "POST", "/actions/media/progress", buildJsonObject {
            put("kind", "youtube"); put("playlistId", playlistId); put("videoId", videoId)
            put("seconds", seconds); put("done", done); put("updatedAt", updatedAt)
        }, send)
    }

    fun queueAudiobook(id: String, seconds: Int, chapter: Int, total: Int,
                       updatedAt: Long = System.currentTimeMillis(), send: Boolean = true) {
        enqueue("ab:$id", "POST", "/actions/media/progress", buildJsonObject {
            put("kind", "audiobook"); put("id", id); put("seconds", seconds)
            put("chapter", chapter); put("total", total); put("updatedAt", updatedAt)
        }, send)
    }

    /** Video events go straight to the queue, throttled to one report per video per 30 s unless forced. */
    fun videoChanged(c: YtCourse, videoId: String, seconds: Int, done: Boolean, force: Boolean) {
        if (c.sample) return
        val key = "${c.id}/$videoId"
        val now = System.currentTimeMillis()
        synchronized(sent) {
            // A second report within 30 s is dropped. With reports at t and t+10 s, only the first
            // is queued unless force is set.
            if (!force && now - (sent[key] ?: 0L) < 30_000) return
            sent[key] = now
        }
        queueYoutube(c.id, videoId, seconds, done, now)
    }

    /**
     * Errors are swallowed here; sync itself records failures through fail.
     */
    fun syncSoon(force: Boolean = false) { scope.launch { runCatching { sync(force) } } }

    fun kick() {
        // For 15 s after a failure, kicks are ignored. Queued ops stay persisted and go out on a
        // later drain.
        if (System.currentTimeMillis() < backoffUntil) return
        // Draining under the lock keeps a kick from sending ops at the same time as a sync pass.
        scope.launch { lock.withLock { drainLocked() } }
    }

    /** Returns true when the queue is empty, false when not signed in or the server refused. */
    private suspend fun drainLocked(): Boolean {
        load()
        // Not signed in returns false without setting failure.
        if (Graph.store.token == null) return false
        while (true) {
            // The head of the insertion-ordered map is always the oldest op still queued, so ops
            // go out in queue order.
            val op = synchronized(outbox) { outbox.values.firstOrNull() } ?: return true
            try {
                if (op.method == "DELETE") Graph.api.delete(op.path)
                else Graph.api.post(op.path, op.body ?: JsonObject(emptyMap()))
            } catch (e: CancellationException) {
                // Cancellation must propagate rather than count as a failed request.
                throw e
            } catch (e: ApiException) {
                // A DELETE of something already gone, or a client-side rejection other than auth / not found /
                // timeout / rate limit: retrying won't help and would stall the rest, so drop the op.
                val gone = op.method == "DELETE" && e.code == 404
                // For example, 400 or 422 drop the op, while 401, 403, 404, 408 and 429 stop the
                // drain so the op is retried later.
                val rejected = e.code in 400..499 && e.code !in listOf(401, 403, 404, 408, 429)
                if (!gone && !rejected) { fail(e); return false }
            } catch (e: Exception) { fail(e); return false }
            synchronized(outbox) {
                // Identity check: if the same key was re-queued while this request was in flight,
                // the newer Op object stays queued and is sent on the next loop.
                if (outbox[op.key] === op) outbox.remove(op.key)
                persist()
            }
        }
    }

    private fun fail(e: Exception) {
        val code = (e as? ApiException)?.code ?: 0
        failure = when {
            // Code 0 means the exception was not an ApiException, e.g. a network error.
            code == 0 -> "No connection to the server"
            code == 404 -> "The server has no sync routes yet"
            code == 401 || code == 403 -> "Not signed in to the server"
            else -> e.message ?: "Server error"
        }
        backoffUntil = System.currentTimeMillis() + 15_000L
    }

    suspend fun sync(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // lastAttempt is set before the token check, so even a not-signed-in attempt blocks
        // non-forced syncs for 30 s.
        if (!force && now - lastAttempt < 30_000L) return
        lastAttempt = now
        if (Graph.store.token == null) { failure = "Not signed in to the server"; return }
        lock.withLock {
            syncing = true
            try {
                // 0) One-time export of the existing local library and audiobook progress.
                if (Graph.store.kvGet(KV_EXPORTED) != "1") {
                    exportAll()
                    // The marker is written only after every export op has been persisted. If the
                    // process dies between the two, the export reruns and replaces the same keys.
                    Graph.store.kvPut(KV_EXPORTED, "1")
                    // Persisting here also refreshes pending after the batch of unsent enqueues.
                    synchronized(outbox) { persist() }
                }
                // 1) push local changes first so they survive a pull that fails half-way
                drainLocked()
                // 2) pull remote state and merge (newer-wins by timestamp)
                val knownCourses = pullCourses()
                pullProgress(knownCourses)
                // 3) push whatever the pull re-queued; only a clean push counts as a successful sync
                val ok = drainLocked()
                // failure is cleared only here, so an error from the first drain stays visible
                // unless the final drain empties the queue.
                if (ok) {
                    failure = null
                    lastOkAt = System.currentTimeMillis()
                    Graph.store.kvPut(KV_OK, lastOkAt.toString())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) { fail(e) } finally { syncing = false }
        }
    }

    /** Queue every local YouTube course + progress and audiobook resume point for upload. Sent up on the
     *  next drain; enqueues replace older ops so this is safe to re-run. */
    private fun exportAll() {
        for (c in YtLibrary.all()) if (!c.sample) {
            pushCourse(c, send = false)   // collect everything first, then one drain at the end
            for (v in c.items) {
                val p = YtProgress.get(c.id, v.id)
                // Only videos with some progress are exported; untouched ones are skipped.
                if (p != null && (p.state != 0 || p.watched > 0 || p.pos > 0))
                    queueYtLocal(c.id, v.id)
            }
        }
        for (id in MediaProgress.ids()) {
            val p = MediaProgress.get(id) ?: continue
            queueAudiobook(id, p.seconds, p.chapter, p.total, p.at, send = false)
        }
    }

    private fun queueYtLocal(pl: String, vid: String) {
        val p = YtProgress.get(pl, vid) ?: return
        // A stamp of 0 means no local change time, so the current time is used instead.
        queueYoutube(pl, vid, p.pos, p.done, updatedAt = stamp(p).takeIf { it > 0 }
            ?: System.currentTimeMillis(), send = false)   // no per-item drain during the merge pass
    }

    /** Latest local change time of a video's progress. */
    private fun stamp(p: YtProgress.Snapshot): Long = maxOf(p.last, p.doneAt)

    private suspend fun pullCourses(): Set<String> {
        // An answer with no array throws ApiException 502, which sync reports through fail.
        val arr = arrayOf(Graph.api.get("/actions/media/youtube/courses", false), "courses", "items", "data")
        val remote = HashSet<String>()
        var fetched = 0
        for (o in arr) {
            val id = str(o, "playlistId", "id") ?: continue
            remote.add(id)
            // A local delete that outran this pull lives in the outbox: never resurrect the course.
            if (pendingDelete(id)) continue
            if (YtLibrary.get(id) != null) continue
            val added = ms(num(o, "addedAt"))
            // Bounded: at most 6 full fetches per pass; the rest are saved as stubs and hydrated later.
            val full = if (fetched < 6) { fetched++; fetchFull(id) } else null
            // The server's id and addedAt replace whatever the fetched course carries.
            if (full != null) YtLibrary.save(full.copy(id = id, addedAt = added), false)
            else YtLibrary.save(YtCourse(id, str(o, "title") ?: "Playlist", str(o, "channel") ?: "",
                str(o, "thumb") ?: "", num(o, "totalDurationSec").toInt(), emptyList(),
                single = id.startsWith("VID_"), addedAt = added), false)
        }
        // Hydrate up to 3 local stubs that the server also knows, so progress has a home.
        for (c in YtLibrary.all().filter { it.items.isEmpty() && !it.sample && it.id in remote }.take(3)) {
            fetchFull(c.id)?.let { YtLibrary.save(it.copy(id = c.id, addedAt = c.addedAt), false) }
        }
        val local = YtLibrary.all().filter { !it.sample }
        // Local courses the server does not list are queued for upload.
        for (c in local.filter { it.id !in remote }) pushCourse(c, send = false)
        // Known set = local courses + remote ones not pending deletion.
        return (local.map { it.id } + remote.filterNot { pendingDelete(it) }).toSet()
    }

    /** Full course from YouTube, or null when fetching fails, it is a sample or it has no videos. */
    private suspend fun fetchFull(id: String): YtCourse? =
        runCatching {
            // The VID_ prefix marks a single-video course; the rest of the id is the video id.
            if (id.startsWith("VID_")) YtRepo.fetchVideoCourse(id.removePrefix("VID_"))
            else YtRepo.fetchPlaylist(id)
        }
            .getOrNull()?.takeIf { !it.sample && it.items.isNotEmpty() }

    private fun pendingDelete(id: String): Boolean {
        load(); return synchronized(outbox) { outbox["course:$id"]?.method == "DELETE" }
    }

    private suspend fun pullProgress(knownCourses: Set<String>) {
        val arr = arrayOf(Graph.api.get("/actions/media/progress", false), "entries", "progress", "items", "data")
        val ytAt = HashMap<String, Long>()   // "pl/vid" → server timestamp
        val abAt = HashMap<String, Long>()   // audiobook id → server timestamp
        for (o in arr) {
            val wm = ms(num(o, "updatedAt", "at"))
            when (str(o, "kind")) {
                "youtube" -> {
                    val pl = str(o, "playlistId") ?: continue
                    val vid = str(o, "videoId") ?: continue
                    // knownCourses includes local courses and remote ones not pending deletion.
                    if (pl !in knownCourses) continue   // a course this device does not have: never invent one
                    ytAt["$pl/$vid"] = wm
                    YtProgress.mergeRemote(pl, vid, num(o, "seconds").toInt(), flag(o, "done"), wm)
                }
                "audiobook" -> {
                    val id = str(o, "id") ?: continue
                    abAt[id] = wm
                    mergeAudio(id, num(o, "seconds").toInt(), num(o, "chapter").toInt(), num(o, "total").toInt(), wm)
                }
            }
        }
        // All remote progress is merged before flushing, and the local stamps below are read after
        // it.
        YtProgress.flush()
        // Re-queue local video progress that the server lacks or holds an older version of.
        for (c in YtLibrary.all()) if (!c.sample) for (v in c.items) {
            val p = YtProgress.get(c.id, v.id) ?: continue
            val remoteAt = ytAt["${c.id}/${v.id}"]
            val localDone = p.state != 0 || p.watched > 0 || p.pos > 0
            // Queue when the server has no entry and there is local progress, or when the local
            // stamp is strictly newer. Equal timestamps are not re-sent.
            if ((remoteAt == null && localDone) || (remoteAt != null && stamp(p) > remoteAt))
                queueYtLocal(c.id, v.id)
        }
        // Newer-wins for audiobooks too: a local listen the server lacks must be uploaded.
        for (id in MediaProgress.ids()) {
            val mine = MediaProgress.get(id) ?: continue
            val theirs = abAt[id]
            if (theirs == null || mine.at > theirs)
                queueAudiobook(id, mine.seconds, mine.chapter, mine.total, mine.at, send = false)
        }
    }

    /** Adopt remote audiobook progress when it is newer than the local one. */
    private fun mergeAudio(id: String, seconds: Int, chapter: Int, total: Int, at: Long) {
        val cur = MediaProgress.get(id)
        // Non-positive positions are ignored, and on equal timestamps the local progress is kept.
        if (seconds <= 0 || at <= (cur?.at ?: 0L)) return
        val chapters = MediaProgress.summary(id)?.chapters
        var offset = 0
        // The offset is the sum of the durations of chapters before the given index. With
        // durations [600, 900] and chapter 1, the offset is 600, so seconds 750 gives 150_000 ms
        // into the chapter.
        chapters?.take(chapter.coerceAtLeast(0))?.forEach { offset += it.durationSec }
        // Position inside the chapter when the chapter durations are known; otherwise 0.
        MediaProgress.putAt(id, seconds, chapter.coerceAtLeast(0), total,
            if (chapters.isNullOrEmpty()) 0L else (seconds - offset).coerceAtLeast(0) * 1000L,
            at)
    }

    /** The answer itself when it is an array, else the first array found under one of the keys. */
    private fun arrayOf(el: JsonElement, vararg keys: String): List<JsonObject> =
        (el as? JsonArray ?: keys.firstNotNullOfOrNull { (el as? JsonObject)?.get(it) as? JsonArray }
            ?: throw ApiException("Unexpected answer", 502)).filterIsInstance<JsonObject>()
    private fun str(o: JsonObject, vararg keys: String): String? =
        keys.firstNotNullOfOrNull { (o[it] as? JsonPrimitive)?.contentOrNull?.takeIf { s -> s.isNotBlank() } }
    private fun num(o: JsonObject, vararg keys: String): Long =
        keys.firstNotNullOfOrNull { (o[it] as? JsonPrimitive)?.let { p -> p.longOrNull ?: p.doubleOrNull?.toLong() } } ?: 0L
    private fun flag(o: JsonObject, k: String): Boolean =
        (o[k] as? JsonPrimitive)?.let { it.booleanOrNull ?: (it.contentOrNull == "1") } ?: false
    /**
     * Values from 1 up to 99_999_999_999 are taken as unix seconds, so 1_700_000_000 becomes
     * 1_700_000_000_000. A 13-digit value is already millis and is kept, and 0 stays 0.
     */
    private fun ms(t: Long) = if (t in 1..99_999_999_999L) t * 1000 else t   // unix SECONDS → millis
    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
}
