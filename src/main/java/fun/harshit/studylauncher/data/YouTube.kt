/*
 * Converts playlist JSON into YtCourse values, writes them back in one canonical shape, and
 * formats times, durations and progress for display. parseYtCourse reads fields through secs and
 * str, which try alternative keys in order, so two input shapes map onto one model. toJson writes
 * the first key of each list, so its output parses back the same. ytStats checks each item against
 * YtProgress records and uses YtPrefs.dailyGoal to build a YtStats.
 */
package `fun`.harshit.studylauncher.data

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/* ─────────────────────────── ytFetch :: parser ───────────────────────────
 *   · aceita dois formatos — o canônico (videoId/durationSec/position) e o
 *     estilo YouTube API (id/duration ISO8601);
 *   · normaliza posições: ordena e renumera 0..n;
 *   · `duration` ausente → 0;
 *   · ignora itens sem id.
 * ──────────────────────────────────────────────────────────────────────── */

private val finishFmt = DateTimeFormatter.ofPattern("EEE d MMM")

/**
 * Returns seconds from the first key whose value reads as a number or an ISO-8601 PT duration;
 * missing or unreadable keys fall through to the next. Fractions truncate, so 12.9 gives 12, and
 * PT1H2M3S gives 3723; day parts such as P1D do not match.
 */
internal fun JsonObject.secs(vararg ks: String): Int? {
    for (k in ks) {
        val p = this[k] as? JsonPrimitive ?: continue
        when {
            p.intOrNull != null    -> return p.intOrNull
            p.doubleOrNull != null -> return p.doubleOrNull!!.toInt()
        }
        val s = p.contentOrNull ?: continue
        s.toDoubleOrNull()?.let { return it.toInt() }
        Regex("^PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?$").find(s)?.let { m ->
            return (m.groupValues[1].toIntOrNull() ?: 0) * 3600 +
                   (m.groupValues[2].toIntOrNull() ?: 0) * 60 +
                   (m.groupValues[3].toIntOrNull() ?: 0)
        }
    }
    return null
}

/**
 * A blank value falls through to the next key, so an empty title ends in the caller's default.
 */
private fun JsonObject.str(vararg ks: String): String? {
    for (k in ks) {
        val v = (this[k] as? JsonPrimitive)?.contentOrNull
        if (!v.isNullOrBlank()) return v
    }
    return null
}

fun parseYtCourse(o: JsonObject): YtCourse? {
    val id = o.str("id", "playlistId") ?: return null
    // Items that are not objects or lack an id are dropped, but i is the raw array index, so
    // fallback titles and positions still count dropped entries. The stable sort keeps array order
    // on ties, then positions are renumbered: 5, 2, 9 become 0, 1, 2.
    val raw = (o["items"] as? JsonArray).orEmpty().mapIndexedNotNull { i, el ->
        val v = el as? JsonObject ?: return@mapIndexedNotNull null
        val vid = v.str("videoId", "id") ?: return@mapIndexedNotNull null
        YtVideo(
            vid,
            v.str("title") ?: "Video ${i + 1}",
            v.secs("durationSec", "duration") ?: 0,
            v.str("thumb", "thumbnail") ?: "",
            v.secs("position") ?: i,
            v.str("publishedAt") ?: "")
    }.sortedBy { it.position }
        .mapIndexed { i, v -> if (v.position == i) v else v.copy(position = i) }  // sem cópia quando já está ok
    // A stored total counts only when positive; otherwise it is the sum of the item durations.
    val total = o.secs("totalDurationSec")?.takeIf { it > 0 } ?: raw.sumOf { it.durationSec }
    return YtCourse(
        id, o.str("title", "name") ?: "Playlist", o.str("channel", "author").orEmpty(),
        o.str("thumb", "thumbnail").orEmpty(), total, raw,
        (o["sample"] as? JsonPrimitive)?.booleanOrNull == true,
        (o["single"] as? JsonPrimitive)?.booleanOrNull == true,
        (o["addedAt"] as? JsonPrimitive)?.longOrNull ?: 0L,
        (o["fetchedAt"] as? JsonPrimitive)?.longOrNull ?: 0L)
}

/** JSON canônico — no mesmo formato que o parser lê. */
internal fun YtCourse.toJson(): JsonObject = buildJsonObject {
    put("id", id); put("title", title); put("channel", channel); put("thumb", thumb)
    put("totalDurationSec", totalDurationSec); put("sample", sample); put("single", single)
    put("addedAt", addedAt); put("fetchedAt", fetchedAt)
    put("items", buildJsonArray {
        for (v in items) addJsonObject {
            put("videoId", v.id); put("title", v.title); put("durationSec", v.durationSec)
            put("thumb", v.thumb); put("position", v.position); put("publishedAt", v.publishedAt)
        }
    })
}

/* ───────────────────────── helpers de tela/derivados ───────────────────────── */

fun ytAgo(ms: Long): String {
    // ms is epoch milliseconds, and zero or less means no timestamp. A future time gives a
    // negative s and so reads as just now.
    if (ms <= 0L) return "never"
    val s = (System.currentTimeMillis() - ms) / 1000L
    return when {
        s < 90 -> "just now"
        s < 3600 -> "${s / 60} min ago"
        s < 86400 -> "${s / 3600} h ago"
        // 86400 to 172799 seconds reads as yesterday; after that, whole days, so 3 days and 5
        // hours gives 3 days ago.
        s < 172800 -> "yesterday"
        else -> "${s / 86400} days ago"
    }
}

fun ytClock(sec: Int): String {
    // Negative input shows as 0:00; 3725 gives 1:02:05 and 125 gives 2:05.
    val t = sec.coerceAtLeast(0)
    return if (t >= 3600) "%d:%02d:%02d".format(t / 3600, (t % 3600) / 60, t % 60)
    else "%d:%02d".format(t / 60, t % 60)
}

fun ytDate(d: LocalDate): String = d.format(finishFmt)

/** Duração curta "1h 20m", arredondada ao minuto. */
fun ytSpan(sec: Int): String {
    // Adding 30 rounds to the nearest minute: 29 s gives <1m, 3599 s gives 1h, and 4800 s gives 1h
    // 20m.
    val m = (sec.coerceAtLeast(0) + 30) / 60
    return when {
        sec <= 0 -> "0m"
        m == 0 -> "<1m"
        m < 60 -> "${m}m"
        m % 60 == 0 -> "${m / 60}h"
        else -> "${m / 60}h ${m % 60}m"
    }
}

fun ytStats(c: YtCourse): YtStats {
    var total = 0; var done = 0; var skip = 0; var eff = 0; var watched = 0
    var last: YtVideo? = null; var recent = 0L
    for (v in c.items) {
        val p = YtProgress.get(c.id, v.id)
        // The latest progress stamp is tracked before the skip check, so a skipped video can still
        // be the last one seen.
        if (p != null && p.last > recent) { recent = p.last; last = v }
        // Skipped videos add only to skip, never to total, eff or watched.
        if (p?.skipped == true) { skip++; continue }
        total++
        eff += v.effSec
        when {
            p?.done == true -> { done++; watched += v.effSec }
            // Partial progress adds at most effSec per video, so watched never exceeds eff.
            p != null -> watched += minOf(p.watched, v.effSec)
        }
    }
    val remaining = (eff - watched).coerceAtLeast(0)
    // A video with no progress record counts as open.
    fun open(v: YtVideo): Boolean =
        YtProgress.get(c.id, v.id).let { p -> p?.skipped != true && p?.done != true }
    // próximo a assistir = 1º vídeo em aberto na ordem da playlist
    val next = c.items.firstOrNull { open(it) }
    // retomar = último assistido se ainda em aberto; senão o 1º em aberto
    // depois dele; senão o próximo
    val lastSeen = last
    val resume = when {
        lastSeen == null -> next
        open(lastSeen) -> lastSeen
        else -> c.items.firstOrNull { it.position > lastSeen.position && open(it) } ?: next
    }
    // Seconds per day from the goal in minutes, at least 60. Days left round up: 5000 s remaining
    // with a 30-minute goal gives (5000+1799)/1800 = 3.
    val rate = YtPrefs.dailyGoal.coerceAtLeast(1) * 60
    return YtStats(total, done, skip, eff, watched, remaining,
        (if (eff > 0) watched.toFloat() / eff else 0f).coerceIn(0f, 1f),
        recent, YtDays.streak(c.id), next, resume,
        if (remaining <= 0) 0 else (remaining + rate - 1) / rate)
}
