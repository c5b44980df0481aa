/*
 * Keeps a per-book list of reading positions as one JSON array in Graph.store's key-value store.
 * put rebuilds the whole list through list, replacing any entry with the same item id and capping
 * the result at 30, so entries are never edited in place. list skips malformed entries and returns
 * empty on any parse failure, so the next put overwrites a corrupt stored value with only its new
 * entry.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Resumable web reading: remembers the URL and scroll position per book.
 */
object WebBooks {
    private const val KEY = "bk_web_list"

    class Entry(val item: BookItem, val url: String, val scroll: Int, val at: Long)

    fun list(): List<Entry> {
        val s = Graph.store.kvGet(KEY) ?: return emptyList()
        return try {
            (Json.parseToJsonElement(s) as JsonArray).mapNotNull { el ->
                val o = el as? JsonObject ?: return@mapNotNull null
                // Entries without a parsable item or url are dropped, while a missing scroll or at
                // falls back to 0.
                Entry(
                    (o["item"] as? JsonObject)?.let(::parseBook) ?: return@mapNotNull null,
                    (o["url"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null,
                    (o["scroll"] as? JsonPrimitive)?.intOrNull ?: 0,
                    (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L,
                )
            }
        } catch (e: Throwable) { emptyList() }
    }

    fun put(item: BookItem, url: String, scroll: Int) {
        // With 30 entries and a new id, takeLast(30) drops the oldest one; saving an existing id
        // again moves that book to the end.
        val kept = (list().filter { it.item.id != item.id } + Entry(item, url, scroll, System.currentTimeMillis())).takeLast(30)
        Graph.store.kvPut(KEY, JsonArray(kept.map {
            buildJsonObject { put("item", it.item.toJson()); put("url", it.url); put("scroll", it.scroll); put("at", it.at) }
        }).toString())
    }

    fun get(id: String): Entry? = list().firstOrNull { it.item.id == id }

    /** The URL to open for "read": the archive.org details page for Internet Archive editions, else the edition's http browser URL, or null. */
    fun startUrl(item: BookItem, ed: BookEdition): String? =
        if (ed.source == "ia" || item.source == "ia" || ed.id.startsWith("ia:")) {
            // If the edition id is blank after removing "ia:", the item id is used instead.
            val id = ed.id.removePrefix("ia:").ifBlank { item.id.removePrefix("ia:") }
            "https://archive.org/details/$id"
        } else ed.browserUrl?.takeIf { it.startsWith("http") }
}
