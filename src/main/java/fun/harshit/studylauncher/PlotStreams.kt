/*
 * Keeps named time series of numbers and short log lines in memory, backed by one file per stream
 * under the app's files directory. Each stream is loaded on first use from its file, or from the
 * key-value store, whose data is then moved into the file. Single pushes mark a stream dirty, and
 * a delayed flush on one daemon thread later writes every dirty stream; batch pushes write at
 * once. Public entry points, except the name list and phone sampling, are synchronized on the
 * object, so the caches, dirty sets and flush flag share one lock.
 */
package `fun`.harshit.studylauncher

import android.app.ActivityManager
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import `fun`.harshit.studylauncher.data.PLog
import java.io.File
import java.math.BigDecimal
import java.math.MathContext
import java.util.TreeMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object PlotStreams {
    private const val MAX_POINTS = 4000
    private const val MAX_LOGS = 400
    private const val MAX_STREAMS = 80
    private var lastSample = 0L
    private val NAME_RX = Regex("")
    /**
     * Cache of loaded series per stream name, kept sorted by timestamp with at most one value per
     * timestamp.
     */
    private val points = HashMap<String, ArrayDeque<Pair<Long, Double>>>()
    private val logs = HashMap<String, ArrayDeque<PLog>>()
    /**
     * True while a flush is queued, so a burst of pushes queues only one.
     */
    private var flushScheduled = false
    /**
     * Names whose cached points or logs changed since their last write to disk.
     */
    private val dirtyP = HashSet<String>()
    private val dirtyL = HashSet<String>()
    private val exec: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { Thread(it, "plot-flush").apply { isDaemon = true } }
    }

    private fun dir(): File = File(Graph.app.filesDir, "plot").apply { mkdirs() }
    private fun pFile(n: String) = File(dir(), "$n.csv")
    private fun lFile(n: String) = File(dir(), "$n.log")

    @Synchronized
    private fun loadPoints(name: String): ArrayDeque<Pair<Long, Double>> {
        // A cached stream is returned as is, so the disk or store is read only once per stream per
        // process.
        points[name]?.let { return it }
        val d = ArrayDeque<Pair<Long, Double>>()
        // A missing or unreadable file counts as empty, which triggers the fallback to the store.
        val fromFile = runCatching { pFile(name).takeIf { it.exists() }?.readText().orEmpty() }.getOrDefault("")
        val raw = fromFile.ifBlank { Graph.store.kvGet(name).orEmpty() }
        // Data still held in the key-value store is moved into the file.
        val migrated = fromFile.isBlank() && raw.isNotBlank()
        val down = ArrayList<Pair<Long, Double>>()
        raw.split(*charArrayOf()).forEach { line ->
            val parts = line.split(',')
            val t = parts.getOrNull(0)?.trim()?.toLongOrNull() ?: return@forEach
            val y = parts.getOrNull(1)?.trim()?.toDoubleOrNull() ?: return@forEach
            // Only finite values are kept, the same rule that push and pushMany apply.
            if (y.isFinite()) down.add(t to y)
        }
        // Merging sorts the parsed rows, keeps the last value for a repeated timestamp and trims
        // to the newest MAX_POINTS.
        mergeInto(d, down)
        // The store entry is blanked only after the file write succeeds, so a failed write leaves
        // the data in the store.
        if (migrated && runCatching { writeP(name, d) }.isSuccess) Graph.store.kvPut(name, "")
        points[name] = d
        return d
    }

    @Synchronized
    private fun loadLogs(name: String): ArrayDeque<PLog> {
        logs[name]?.let { return it }
        val d = ArrayDeque<PLog>()
        val fromFile = runCatching { lFile(name).takeIf { it.exists() }?.readText().orEmpty() }.getOrDefault("")
        val raw = fromFile.ifBlank { Graph.store.kvGet(name).orEmpty() }
        // Data still held in the key-value store is moved into the file.
        val migrated = fromFile.isBlank() && raw.isNotBlank()
        raw.split(*charArrayOf()).forEach { line ->
            val parts = line.split(*charArrayOf(), limit = 3)
            val t = parts.getOrNull(0)?.toLongOrNull() ?: return@forEach
            // Lines without a numeric timestamp or with fewer than three parts are skipped.
            if (parts.size != 3) return@forEach
            d.addLast(PLog(t, parts[1], parts[2]))
        }
        // Keeps the last MAX_LOGS entries in file order; unlike points, logs are not sorted here.
        while (d.size > MAX_LOGS) d.removeFirst()
        if (migrated && runCatching { writeL(name, d) }.isSuccess) Graph.store.kvPut(name, "")
        logs[name] = d
        return d
    }

    private fun roundSignificant(v: Double): Double =
        if (v == 0.0) 0.0 else BigDecimal(v).round(MathContext(6)).toDouble()

    /**
     * Lowercases and keeps letters and digits only, e.g. "WARN!" becomes "warn"; an empty result
     * becomes "info".
     */
    private fun cleanLevel(s: String): String = s.lowercase().filter { it.isLetterOrDigit() }.take(12).ifBlank { "info" }
    /**
     * Removes line breaks and turns '|' into '/', so each entry stays one line in the '|'
     * separated log file.
     */
    private fun cleanMsg(s: String): String = s.replace('\r', ' ').replace('\n', ' ').replace('|', '/').take(400)

    @Synchronized
    fun push(name: String, value: Double, t: Long = System.currentTimeMillis()) {
        if (value.isNaN() || value.isInfinite() || !allowed(name)) return
        val d = loadPoints(name)
        val v = roundSignificant(value)
        // An older or equal timestamp goes through a full merge, which replaces a value at the
        // same timestamp; newer ones are appended cheaply.
        if (d.isNotEmpty() && t <= d.last().first) {
            mergeInto(d, listOf(t to v))
        } else {
            d.addLast(t to v)
            while (d.size > MAX_POINTS) d.removeFirst()
        }
        dirtyP.add(name)
        scheduleFlush()
        remember(name)
    }

    @Synchronized
    fun pushLog(name: String, level: String, msg: String, t: Long = System.currentTimeMillis()) {
        // Blank messages are dropped, so every stored entry has text.
        if (!allowed(name) || msg.isBlank()) return
        val d = loadLogs(name)
        d.addLast(PLog(t, cleanLevel(level), cleanMsg(msg)))
        while (d.size > MAX_LOGS) d.removeFirst()
        dirtyL.add(name)
        scheduleFlush()
        remember(name)
    }

    /**
     * Returns a copy, so callers never see later changes to the cache.
     */
    @Synchronized fun points(name: String): List<Pair<Long, Double>> = if (!validName(name)) emptyList() else loadPoints(name).toList()
    @Synchronized fun logs(name: String): List<PLog> = if (!validName(name)) emptyList() else loadLogs(name).toList()

    @Synchronized
    fun clear(name: String) {
        if (!validName(name)) return
        points.remove(name); logs.remove(name); dirtyP.remove(name); dirtyL.remove(name)
        runCatching { pFile(name).delete(); lFile(name).delete() }
        Graph.store.kvPut(name, ""); Graph.store.kvPut(name, "")
    }

    @Synchronized
    fun flush() {
        // The flag is cleared first, so a push that arrives after this flush queues a new one.
        flushScheduled = false
        // Iterates a copy because names are removed from the set inside the loop; a write that
        // fails is not retried until the stream changes again.
        dirtyP.toList().forEach { dirtyP.remove(it); points[it]?.let { d -> runCatching { writeP(it, d) } } }
        dirtyL.toList().forEach { dirtyL.remove(it); logs[it]?.let { d -> runCatching { writeL(it, d) } } }
    }

    private fun atomicWrite(f: File, text: String) {
        // Writes to a sibling temp file and renames it over the target, so a crash mid-write
        // leaves the old file whole; if the rename fails, it writes the target directly.
        val tmp = File(f.path + ".tmp")
        tmp.writeText(text)
        if (!tmp.renameTo(f)) { f.writeText(text); tmp.delete() }
    }

    private fun writeP(name: String, d: ArrayDeque<Pair<Long, Double>>) {
        val sb = StringBuilder()
        d.forEach { (t, y) -> sb.append(t).append(',').append(y).append('\n') }
        atomicWrite(pFile(name), sb.toString())
    }

    private fun writeL(name: String, d: ArrayDeque<PLog>) {
        val sb = StringBuilder()
        d.forEach { sb.append(it.t).append('|').append(it.level).append('|').append(it.msg).append('\n') }
        atomicWrite(lFile(name), sb.toString())
    }

    @Synchronized
    fun pushMany(name: String, pts: List<Pair<Long, Double>>): Int {
        if (!allowed(name)) return 0
        val cleaned = pts.filter { it.second.isFinite() }.map { it.first to roundSignificant(it.second) }
        if (cleaned.isEmpty()) return 0
        val d = loadPoints(name)
        mergeInto(d, cleaned)
        // Written at once, so the stream no longer needs the delayed flush.
        runCatching { writeP(name, d) }
        dirtyP.remove(name)
        remember(name)
        // Returns the stream's total size after merging, not the number of points added.
        return d.size
    }

    @Synchronized
    fun pushLogs(name: String, lines: List<PLog>): Int {
        if (!allowed(name) || lines.isEmpty()) return 0
        val cleaned = lines.filter { it.msg.isNotBlank() }.map { PLog(it.t, cleanLevel(it.level), cleanMsg(it.msg)) }
        if (cleaned.isEmpty()) return 0
        val d = loadLogs(name)
        // Stable sort with new entries first, so a new entry sorts before an existing one with the
        // same timestamp; keeps the newest MAX_LOGS.
        val merged = (cleaned + d).sortedBy { it.t }.takeLast(MAX_LOGS)
        d.clear(); d.addAll(merged)
        runCatching { writeL(name, d) }
        dirtyL.remove(name)
        remember(name)
        return cleaned.size
    }

    /**
     * Registered stream names are one comma-joined value under "ps_names".
     */
    fun names(): List<String> = Graph.store.kvGet("ps_names").orEmpty().split(',').filter { it.isNotBlank() }

    private fun mergeInto(d: ArrayDeque<Pair<Long, Double>>, pts: List<Pair<Long, Double>>) {
        // Entries from d go in first and pts second, so the new value wins a shared timestamp;
        // e.g. d (10,1.0),(20,2.0) with pts (20,5.0),(15,3.0) gives (10,1.0),(15,3.0),(20,5.0).
        val merged = TreeMap<Long, Double>()
        d.forEach { merged[it.first] = it.second }
        pts.forEach { merged[it.first] = it.second }
        d.clear()
        merged.entries.map { it.key to it.value }.takeLast(MAX_POINTS).forEach { d.addLast(it) }
    }

    private fun allowed(name: String): Boolean =
        validName(name) && names().let { name in it || it.size < MAX_STREAMS }

    private fun remember(name: String) {
        val n = names()
        if (name !in n) Graph.store.kvPut("ps_names", (n + name).take(MAX_STREAMS).joinToString(","))
    }

    private fun scheduleFlush() {
        if (flushScheduled) return
        flushScheduled = true
        // If scheduling throws, the flag is reset so the next push can try again.
        runCatching { exec.schedule(Runnable { flush() }, 5, TimeUnit.SECONDS) }
            .onFailure { flushScheduled = false }
    }

    fun samplePhone() {
        val now = System.currentTimeMillis()
        // Samples are spaced at least four seconds apart.
        if (now - lastSample < 4000) return
        lastSample = now
        val app = Graph.app
        // Registering a null receiver returns the current sticky battery intent without
        // subscribing.
        app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { b ->
            val lv = b.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            // The scale is at least 1 to avoid division by zero; level 45 on scale 50 gives 90.0.
            val sc = b.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
            push("phone.battery", lv * 100.0 / sc, now)
            // The temperature extra is in tenths of a degree Celsius, so 312 gives 31.2.
            push("phone.temp", b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0, now)
        }
        val mi = ActivityManager.MemoryInfo()
        app.getSystemService(ActivityManager::class.java).getMemoryInfo(mi)
        val total = mi.totalMem
        // Records used memory as a percentage of total RAM.
        push("phone.memory", (total - mi.availMem) * 100.0 / total, now)
        val st = StatFs(Environment.getDataDirectory().path)
        val sTotal = st.totalBytes
        // Records used space on the data partition as a percentage of its total size.
        push("phone.storage", (sTotal - st.availableBytes) * 100.0 / sTotal, now)
    }

    fun validName(name: String): Boolean = NAME_RX.matches(name)
}
