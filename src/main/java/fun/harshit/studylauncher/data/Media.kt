/*
 * Formats second counts as progress clocks or hour-and-minute labels, and turns loosely keyed JSON
 * objects into Audiobook values with their chapters. The helpers i and s try alias keys in order,
 * and parseAudiobook falls back on chapter-derived values when top-level fields are missing.
 */
package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/** "2:05:13" / "42:10" — a progress clock from seconds. */
fun fmtClock(sec: Long): String {
    // Negative input clamps to 0. For example, 7513 gives h=2, m=5, ss=13, which formats as
    // "2:05:13"; under an hour the hour part is dropped.
    val s = sec.coerceAtLeast(0L)
    val h = s / 3600
    val m = (s % 3600) / 60
    val ss = s % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, ss) else "%d:%02d".format(m, ss)
}

/** 45123 → "12 h 32 min"  •  900 → "15 min". */
fun fmtHours(sec: Int): String {
    // Zero or negative yields an empty string rather than "0 min".
    if (sec <= 0) return ""
    val m = sec / 60
    // Leftover seconds are truncated: 45123 / 60 = 752 min, which gives "12 h 32 min".
    return if (m < 60) "$m min" else "${m / 60} h ${m % 60} min"
}

/** The first of these keys holding a number (or numeric text), else 0. */
private fun JsonObject.i(vararg ks: String): Int {
    for (k in ks) {
        val p = this[k] as? JsonPrimitive ?: continue
        p.intOrNull?.let { return it }
        p.doubleOrNull?.let { return it.toInt() }
        // Quoted numeric text such as "12.7" also counts and truncates to 12.
        p.contentOrNull?.toDoubleOrNull()?.let { return it.toInt() }
    }
    return 0
}

fun parseAudiobook(o: JsonObject): Audiobook? {
    // An entry with no id or title is dropped entirely.
    val id = o.s("id") ?: return null
    val title = o.s("title", "name") ?: return null
    val rawAuthors: List<String> = when (val a = o["authors"] ?: o["author"]) {
        is JsonArray -> a.mapNotNull {
            (it as? JsonPrimitive)?.contentOrNull ?: (it as? JsonObject)?.let { n -> n.s("name") }
        }
        is JsonPrimitive -> listOfNotNull(a.contentOrNull)
        else -> emptyList()
    }
    val authors = rawAuthors.filter { it.isNotBlank() }
    val chapters = (o["chapters"] as? JsonArray)?.mapIndexedNotNull { idx, e ->
        val c = e as? JsonObject ?: return@mapIndexedNotNull null
        // Chapters without a url are skipped, but idx still counts them, so fallback numbers and
        // titles keep their original positions.
        val url = c.s("url", "listen_url") ?: return@mapIndexedNotNull null
        AudioChapter(
            c.i("n", "number").takeIf { it > 0 } ?: (idx + 1),
            c.s("title") ?: "Part ${idx + 1}",
            c.i("durationSec", "playtime"),
            url,
            c.s("readerName", "reader") ?: "",
        )
    }.orEmpty()
    // A missing or zero total is replaced by the sum of the chapter durations.
    val total = o.i("durationSec", "totalSec").let { d ->
        if (d > 0) d else chapters.sumOf { it.durationSec }
    }
    return Audiobook(
        id,
        title,
        authors,
        o.s("lang", "language") ?: "",
        o.s("cover", "image") ?: "",
        total,
        o.i("sections", "num_sections").takeIf { it > 0 } ?: chapters.size,
        o.s("reader") ?: chapters.firstOrNull()?.reader ?: "",
        o.s("description") ?: "",
        o.s("gutenberg"),
        o.s("bookId"),
        chapters,
    )
}

/** The first of these keys holding non-blank text, else null. */
internal fun JsonObject.s(vararg ks: String): String? {
    for (k in ks) {
        val p = this[k] as? JsonPrimitive ?: continue
        val c = p.contentOrNull
        // Blank text is passed over so the next alias key is tried.
        if (!c.isNullOrBlank()) return c
    }
    return null
}
