package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph

/** Per-video progress for every imported course.
 *  key yt_v_<playlistId>_<videoId> -> "pos|watched|state|last|first|doneAt". */
object YtProgress {

    /** state: 0 = not done, 1 or 2 = done, 3 = skipped. */
    data class Snapshot(
        val pos: Int,
        val watched: Int,
        val state: Int,
        val last: Long,
        val first: Long,
        val doneAt: Long
    ) {
        /**
         * Both auto-completion (1) and a manual mark (2) count as done.
         */
        val done get() = state == 1 || state == 2
        val skipped get() = state == 3

        override fun toString() =
            "V(pos=$pos, watched=$watched, state=$state, last=$last, first=$first, doneAt=$doneAt)"
    }

    /**
     * Minimum gap between debounced writes of ordinary progress ticks.
     */
    const val FLUSH_MS = 12_000L

    @Volatile private var lastFlush = 0L

    /** Bumped on every change; observing it from a Compose read subscribes to progress changes. */
    var tick by mutableIntStateOf(0)
        private set

    /**
     * mem is also the lock that guards dirty, so both change together.
     */
    private val mem = HashMap<String, Snapshot>()
    private val dirty = HashSet<String>()

    private fun key(pl: String, v: String) = "yt_v_${pl}_$v"

    private fun maybeFlush() {
        if (System.currentTimeMillis() - lastFlush >= FLUSH_MS) flush()
    }

    /**
     * Blank, short or non-numeric rows become null and read as unstarted.
     */
    private fun parse(raw: String?): Snapshot? {
        if (raw.isNullOrBlank()) return null
        return runCatching {
            val p = raw.split('|')
            Snapshot(
                pos = p[0].toInt(), watched = p[1].toInt(), state = p[2].toInt(),
                last = p[3].toLong(), first = p[4].toLong(), doneAt = p[5].toLong()
            )
        }.getOrNull()
    }

    private fun set(pl: String, v: String, s: Snapshot) {
        synchronized(mem) { mem[key(pl, v)] = s; dirty += key(pl, v) }
        tick++
    }

    /** Drop a single video so it looks unstarted again. */
    fun clear(pl: String, vid: String) {
        // Dropping the key from dirty stops a later flush from writing the old row back.
        synchronized(mem) { mem.remove(key(pl, vid)); dirty -= key(pl, vid) }
        // An empty row parses to null, so the video reads as unstarted.
        Graph.store.kvPut(key(pl, vid), "")
        tick++
    }

    /** End of video: bank the threshold share of the duration, mark done. */
    fun ended(pl: String, vid: String, dur: Int) {
        val now = System.currentTimeMillis()
        val s = get(pl, vid)
        val was = s?.done == true
        // Banks at least the threshold share. With dur 600 and threshold 80, that is 480 s, or
        // more if more was watched.
        val remaining = maxOf(s?.watched ?: 0, if (dur > 0) dur * YtPrefs.threshold / 100 else 0)
        // A video that is already done keeps its state and completion time. pos resets to 0.
        val state = if (was && s != null) s.state else 1
        val first = s?.first?.takeIf { it > 0L } ?: now
        val doneAt = if (was && s != null) s.doneAt else now
        set(pl, vid, Snapshot(0, remaining, state, now, first, doneAt))
        flush()
    }

    fun flush() {
        // Snapshot dirty entries under the lock so a concurrent set() can't
        // ConcurrentModificationException the dirty set.
        val batch = synchronized(mem) {
            // Keys no longer in mem are dropped rather than written.
            dirty.mapNotNull { k -> mem[k]?.let { k to it } }.also { dirty.clear() }
        }
        val ds = Graph.store
        for ((k, s) in batch) {
            ds.kvPut(k, "${s.pos}|${s.watched}|${s.state}|${s.last}|${s.first}|${s.doneAt}")
        }
        // Persist the daily totals along with progress.
        YtDays.flush()
        lastFlush = System.currentTimeMillis()
    }

    fun get(pl: String, v: String): Snapshot? = synchronized(mem) {
        val k = key(pl, v)
        // Only rows that parse are cached. A miss hits the store again on each call.
        mem[k] ?: parse(Graph.store.kvGet(k))?.also { mem[k] = it }
    }

    /** Manual override: mark a video done or undo it. */
    fun markDone(pl: String, vid: String, done: Boolean) {
        val now = System.currentTimeMillis()
        val s = get(pl, vid)
        val v = if (done) {
            Snapshot(s?.pos ?: 0, s?.watched ?: 0, 2, now, s?.first?.takeIf { it > 0L } ?: now, now)
        } else {
            // Undo keeps first as it was, even when it is 0.
            Snapshot(s?.pos ?: 0, s?.watched ?: 0, 0, now, s?.first ?: 0L, 0L)
        }
        set(pl, vid, v)
        flush()
    }

    /** Reconcile with another device. Newer snapshot wins per video.
     *  Returns true if local state actually changed. */
    fun mergeRemote(pl: String, vid: String, seconds: Int, done: Boolean, at: Long): Boolean {
        val local = get(pl, vid)
        // Nothing local and remote has nothing: don't materialise an empty row.
        if (local == null && !done && seconds <= 0) return false
        if (local == null) {
            set(pl, vid, Snapshot(seconds.coerceAtLeast(0), 0, if (done) 2 else 0,
                at, at, if (done) at else 0L))
            return true
        }
        // Only adopt remote when its clock is STRICTLY newer than anything
        // we've recorded (last activity OR completion).
        if (at <= maxOf(local.last, local.doneAt)) return false
        // An existing completion keeps its time.
        val doneAt       = if (done) (if (local.done) local.doneAt else at) else 0L
        // An existing local done state is kept as it is.
        val terminal     = if (done) (if (local.done) local.state else 2)
                           else if (local.skipped) 3 else 0
        val pos        = seconds.coerceAtLeast(0)
        // Remote seconds only move the position. Banked watch time stays local.
        val watched    = local.watched
        val first      = local.first.takeIf { it > 0L } ?: at
        set(pl, vid, Snapshot(pos, watched, terminal, at, first, doneAt))
        return true
    }

    fun record(pl: String, vid: String, pos: Int, dur: Int, delta: Int): Snapshot {
        val now = System.currentTimeMillis()
        val s = get(pl, vid)
        var watched = (s?.watched ?: 0) + delta.coerceAtLeast(0)
        // Caps watched at a known duration: 320 s on a 300 s video becomes 300.
        if (dur in 1..<watched) watched = dur

        var state = s?.state ?: 0
        var doneAt = s?.doneAt ?: 0L
        // Only auto-complete videos that are not already done.
        if ((state == 0 || state == 3) && dur > 0 &&
            watched * 100 >= dur * YtPrefs.threshold) {
            state = 1; doneAt = now
        }

        val v = Snapshot(pos.coerceAtLeast(0), watched, state, now, s?.first?.takeIf { it > 0L } ?: now, doneAt)
        set(pl, vid, v)
        if (delta > 0) YtDays.add(pl, delta)
        // Persist immediately on a state change; debounce ordinary ticks.
        if (state != (s?.state ?: 0)) flush() else maybeFlush()
        return v
    }

    /** Resume snapshot position, or 0 if nothing worth resuming. */
    fun resumeAt(pl: String, v: YtVideo): Int {
        val s = get(pl, v.id) ?: return 0
        // Resumes only between 5 s and 10 s before the end. On 600 s, pos 595 gives 0. Unknown
        // duration resumes any pos of 5 or more.
        return if (s.pos >= 5 && (v.durationSec <= 0 || s.pos < v.durationSec - 10)) s.pos else 0
    }

    fun skip(pl: String, vid: String, skipped: Boolean) {
        val s = get(pl, vid)
        val now = System.currentTimeMillis()
        set(pl, vid, Snapshot(s?.pos ?: 0, s?.watched ?: 0, if (skipped) 3 else 0,
            s?.last ?: now, s?.first ?: 0L, 0L))
        flush()
    }
}
