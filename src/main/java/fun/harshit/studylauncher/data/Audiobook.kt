package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject

/** An audiobook with its chapters; [gutenberg] and [bookId] name its text edition when known. */
data class Audiobook(
    val id: String,
    val title: String,
    val authors: List<String>,
    val lang: String,
    val cover: String,
    val totalSec: Int,
    val sections: Int,
    val reader: String,
    val description: String,
    val gutenberg: String?,
    val bookId: String?,
    val chapters: List<AudioChapter>,
) {
    val author: String get() = authors.joinToString(", ")
    val hasChapters: Boolean get() = chapters.isNotEmpty()
    /** The id of the book this one reads, as the book list keys it. */
    val bookKey: String? get() = bookId ?: gutenberg
    /** Start of each chapter, in seconds from the start of the book. */
    val offsets: List<Int> get() = chapters.runningFold(0) { acc, c -> acc + c.durationSec }.dropLast(1)

    /** The book in the shape [parseAudiobook] reads; the chapters only [withChapters]. */
    fun toJson(withChapters: Boolean = false): JsonObject = buildJsonObject {
        put("id", id); put("title", title)
        put("authors", buildJsonArray { authors.forEach { add(it) } })
        put("lang", lang); put("cover", cover); put("durationSec", totalSec); put("sections", sections)
        put("reader", reader); put("description", description)
        gutenberg?.let { put("gutenberg", it) }
        bookId?.let { put("bookId", it) }
        if (withChapters) put("chapters", buildJsonArray {
            chapters.forEach { c ->
                addJsonObject {
                    put("n", c.n); put("title", c.title); put("durationSec", c.durationSec)
                    put("url", c.url); put("readerName", c.reader)
                }
            }
        })
    }
}
