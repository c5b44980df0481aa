/*
 * Keeps island diagnostics as text files in the app's files directory: one queue snapshot and a
 * short event log per source. Every writer rewrites a whole file inside runCatching, so failures
 * are swallowed and readers fall back to an empty list or null. Events are coalesced and trimmed
 * by addEvent before formatEvent writes them, and events merges both logs by time. A snapshot from
 * writeState is read back by readState and brought up to date with aged.
 */
package `fun`.harshit.studylauncher.island

import android.content.Context
import java.io.File

/**
 * Island diagnostics: a snapshot of the queue plus a short event log per
 * source, kept in the app's files. Io failures never reach the caller.
 */
object IslandDiag {
    /**
     * Applied twice: to each source's log when it is written, and again to the merged list when it
     * is read.
     */
    const val MAX_EVENTS = 20
    private const val STATE = "island_state.txt"
    private const val HUB = ""
    private const val SVC = ""

    // An event that repeats the previous one from the same source within this
    // window replaces it instead of being appended.
    private const val COALESCE_MS = 30_000L

    data class Event(val at: Long, val src: String, val text: String)

    data class State(val snapAt: Long, val entries: List<IslandQueue.Info>)

    private fun eventsFile(src: String) = if (src == SVC) "island_events_svc.log" else "island_events_hub.log"

    @Suppress("TooGenericExceptionCaught")
    fun log(ctx: Context, src: String, text: String, now: Long = System.currentTimeMillis()) {
        runCatching {
            val mine = fileIn(ctx, eventsFile(src))
            val existing = if (mine.exists()) {
                parseEvents(mine.readText())
            } else {
                emptyList()
            }
            val kept = addEvent(existing, Event(now, src, text))
            mine.writeText(kept.joinToString("\n", transform = ::formatEvent))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun events(ctx: Context): List<Event> = runCatching {
        merge(*listOf(HUB, SVC).map { src ->
            val file = fileIn(ctx, eventsFile(src)).takeIf { it.exists() }
            file?.let { parseEvents(it.readText()) } ?: emptyList()
        }.toTypedArray())
    }.getOrDefault(emptyList())

    @Suppress("TooGenericExceptionCaught")
    fun writeState(ctx: Context, snapAt: Long, entries: List<IslandQueue.Info>) {
        runCatching {
            val file = fileIn(ctx, STATE)
            file.writeText(renderState(snapAt, entries))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun clearState(ctx: Context) {
        runCatching { fileIn(ctx, STATE).delete() }
    }

    @Suppress("TooGenericExceptionCaught")
    fun readState(ctx: Context): State? = runCatching {
        val file = fileIn(ctx, STATE).takeIf { it.exists() }
        file?.let { parseState(it.readText()) }
    }.getOrNull()

    private fun fileIn(ctx: Context, name: String): File = File(ctx.filesDir, name)

    /**
     * Tabs and line breaks become spaces so a value cannot split a field or a line. The value is
     * then cut to 160 characters.
     */
    private fun clean(s: String) = s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ').take(160)

    /** Time of day of [ms] as hours, minutes and seconds. */
    fun clock(ms: Long): String = "".format(
        (ms / 3_600_000) % 24, (ms / 60_000) % 60, (ms / 1_000) % 60,
    )

    fun shortApp(pkg: String): String = pkg.substringAfterLast('.', pkg).ifBlank { pkg }

    /** The snapshot advanced to [now]: ages grow, countdowns shrink and expired entries drop. */
    fun aged(s: State, now: Long): List<IslandQueue.Info> {
        // Clamped at zero so a clock that moved backwards never shrinks ages. Example: snapAt
        // 10_000 and now 25_000 give elapsed 15_000. An entry with leftMs 12_000 drops, and one
        // with 20_000 keeps 5_000.
        val elapsed = maxOf(now - s.snapAt, 0L)
        return s.entries.mapNotNull { info ->
            val left = info.leftMs?.minus(elapsed)
            if (left != null && left <= 0L) null else info.copy(ageMs = info.ageMs + elapsed, leftMs = left)
        }
    }

    /** One header line with the snapshot time, then one tab-separated line per entry. */
    fun renderState(snapAt: Long, entries: List<IslandQueue.Info>): String = buildString {
        append("$snapAt\n")
        // A null leftMs is written as -1, which parseState turns back into null through its >= 0
        // check.
        entries.forEach { i ->
            append(
                "${clean(i.app)}\t${clean(i.id)}\t${clean(i.kind)}\t${i.rank}\t" +
                    "${i.state}\t${i.ageMs}\t${i.leftMs ?: -1L}\t${if (i.needsBeat) "1" else "0"}\n",
            )
        }
    }

    // A malformed header yields no state; so does a missing one.
    fun parseState(text: String): State? {
        var snapAt = 0L
        val entries = mutableListOf<IslandQueue.Info>()
        for (line in text.lines()) {
            val f = line.split('\t')
            val head = f.firstOrNull()
            when {
                head == "" -> {
                    // A header whose time does not parse aborts the whole parse, discarding any
                    // entries already read.
                    snapAt = f.getOrNull(1)?.toLongOrNull() ?: return null
                }
                head == "" && f.size >= 9 -> {
                    // Unparsable numbers fall back to rank 1, age 0 and no countdown instead of
                    // skipping the entry. Fields past the ninth are ignored.
                    entries += IslandQueue.Info(
                        app = f[1],
                        id = f[2],
                        kind = f[3],
                        rank = f[4].toIntOrNull() ?: 1,
                        state = f[5],
                        ageMs = f[6].toLongOrNull() ?: 0L,
                        leftMs = f[7].toLongOrNull()?.takeIf { it >= 0 },
                        needsBeat = f[8] == "1",
                    )
                }
            }
        }
        // A snapshot time of 0, whether never set or written as 0, yields null.
        return snapAt.takeIf { it != 0L }?.let { State(it, entries) }
    }

    fun formatEvent(e: Event): String = "${e.at}\t${clean(e.src)}\t${clean(e.text)}"

    fun parseEvents(text: String): List<Event> = text.lines().asSequence().mapNotNull { line ->
        val f = line.split('\t')
        val at = f.getOrNull(0)?.toLongOrNull()
        // Blank lines, lines without a numeric time and lines with fewer than three fields are
        // skipped. Extra tab-separated fields are rejoined into the text with spaces.
        if (f.size < 3 || at == null) null else Event(at, f[1], f.drop(2).joinToString(" "))
    }.toList()

    /** Appends [e], replacing the last event when it repeats within [COALESCE_MS], and keeps the newest [MAX_EVENTS]. */
    fun addEvent(events: List<Event>, e: Event): List<Event> {
        val last = events.lastOrNull()
        // Only the previous event is compared. The same source and text at 0 and 20_000 ms leave
        // one event stamped 20_000. A repeat at 45_000 is 25_000 after that one, so it replaces it
        // again.
        val flicker = last != null && last.src == e.src &&
            last.text == e.text &&
            (e.at - last.at) < COALESCE_MS
        val base = if (flicker) events.dropLast(1) else events
        return (base + e).takeLast(MAX_EVENTS)
    }

    /**
     * sortedBy is stable, so events with equal times keep the order of the argument lists.
     */
    fun merge(vararg lists: List<Event>): List<Event> = lists.flatMap { it }
        .sortedBy { it.at }.takeLast(MAX_EVENTS)

    fun duration(ms: Long): String {
        // Negative input clamps to zero seconds. The size of s picks the branch: under a minute,
        // under an hour, or longer.
        val s = maxOf(ms / 1000, 0)
        return when {
            s < 60 -> "$s"
            s < 3600 -> "${s / 60}${s % 60}"
            else -> "${s / 3600}${s % 3600 / 60}"
        }
    }
}
