/*
 * Stores, edits and exports timestamped notes, one JSON array per video in the key-value store.
 * add and delete read the whole bucket through list, change it, and hand it to write, which
 * serializes it and bumps tick so observing composables re-read. clearVideo empties a bucket
 * without bumping tick. markdown walks a course's videos in order and lists only those that have
 * notes.
 */
package `fun`.harshit.studylauncher.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

// Timestamped notes for the watch page, keyed per VIDEO so they link straight
// back to the moment in that video. One KV key per video (yt_n_<pl>_<vid>, a JSON
// array); each add/delete rewrites only that video's bucket.
object YtNotes {
    var tick by mutableIntStateOf(0)
        private set

    private fun key(pl: String, v: String) = "yt_n_${pl}_$v"

    fun list(pl: String, v: String): List<YtNote> {
        val raw = Graph.store.kvGet(key(pl, v)) ?: return emptyList()
        if (raw.isBlank()) return emptyList()
        // Bad JSON yields an empty list; entries that are not objects or lack "x" are dropped, and
        // a missing "t" or "at" reads as 0.
        return runCatching {
            (Json.parseToJsonElement(raw) as JsonArray).mapNotNull { e ->
                val o = e as? JsonObject ?: return@mapNotNull null
                YtNote(
                    sec = o.secs("t") ?: 0,
                    text = str(o, "x") ?: return@mapNotNull null,
                    at = (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L,
                )
            }
        }.getOrDefault(emptyList())
    }

    private fun write(pl: String, v: String, l: List<YtNote>) {
        // An empty list is stored as an empty string, which list reads back as no notes.
        Graph.store.kvPut(key(pl, v), if (l.isEmpty()) "" else JsonArray(l.map {
            buildJsonObject { put("t", it.sec); put("x", it.text); put("at", it.at) }
        }).toString())
        tick++
    }

    /** Number of notes on a video. */
    fun count(pl: String, v: String): Int = list(pl, v).size

    fun add(pl: String, v: String, text: String, sec: Int) {
        // Text is trimmed and capped at 2000 characters, and negative seconds become 0; sortedBy
        // is stable, so notes at the same second keep insertion order.
        val t = text.trim().take(2000)
        if (t.isEmpty()) return
        write(pl, v, (list(pl, v) + YtNote(sec.coerceAtLeast(0), t, System.currentTimeMillis()))
            .sortedBy { it.sec })
    }

    /**
     * Every note with this timestamp is removed, so two notes added in the same millisecond go
     * together.
     */
    fun delete(pl: String, v: String, at: Long) =
        write(pl, v, list(pl, v).filterNot { it.at == at })

    fun clearVideo(pl: String, v: String) = Graph.store.kvPut(key(pl, v), "")

    /** One course as a markdown transcript of its noted videos. */
    fun markdown(c: YtCourse): String = buildString {
        appendLine("# ${c.title}")
        appendLine(listOfNotNull(
            c.channel.takeIf { it.isNotBlank() },
            "${c.total} videos",
            "notes exported ${LocalDate.now()}",
        ).joinToString(" · "))
        appendLine()
        var any = false
        c.items.forEach { v ->
            val ns = list(c.id, v.id)
            if (ns.isEmpty()) return@forEach
            any = true
            appendLine("## ${v.position + 1}. ${v.title}")
            appendLine("https://youtu.be/${v.id}")
            appendLine()
            ns.forEach { n ->
                appendLine("- [${ytClock(n.sec)}](https://youtu.be/${v.id}?t=${n.sec}) ${n.text.replace("\n", "\n  ")}")
            }
            appendLine()
        }
        if (!any) appendLine("No notes yet.")
    }
}
