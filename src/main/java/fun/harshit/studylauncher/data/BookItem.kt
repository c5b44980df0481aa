package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * One work together with all of its editions.
 *
 * The downloadable file list lives in [editions]; see [BookEdition.fileFormats].
 */
data class BookItem(
    val id: String,
    val source: String,
    val title: String,
    val authors: List<String>,
    val year: String,
    val cover: String,
    val lang: String,
    val category: String,
    val access: String,
    /** Direct format map. */
    val formats: Map<String, String>,
    val size: Long,
    val description: String,
    val editions: List<BookEdition>,
    /** Audiobook attached to this work, if any. */
    val audiobook: AudiobookRef? = null,
) {
    /**
     * Joined with comma and space, so ["A", "B"] gives "A, B"; an empty list gives an empty
     * string.
     */
    val author: String get() = authors.joinToString(", ")

    /** First (canonical) edition. */
    val main: BookEdition get() = editions.first()

    /**
     * Prefer an edition that is not borrow-only and has file formats; fall back to any edition
     * that is not borrow-only, and only then the canonical one.
     */
    val bestEdition: BookEdition
        get() = editions.firstOrNull { !it.isBorrow && it.fileFormats.isNotEmpty() }
            ?: editions.firstOrNull { !it.isBorrow }
            ?: main

    /** True when EVERY edition is borrow-only. */
    val allBorrow: Boolean get() = editions.all { it.isBorrow }

    /**
     * Exact, case-sensitive match on this item's own access; this can disagree with allBorrow,
     * which looks only at the editions.
     */
    val isBorrow: Boolean get() = access == "borrow"

    /** Distinct edition sources, in edition order. */
    val sources: List<String> get() = editions.map { it.source }.distinct()

    /** JSON form of this item. */
    fun toJson(): JsonObject = buildJsonObject {
        put("id", id)
        put("source", source)
        put("title", title)
        put("authors", JsonArray(authors.map { JsonPrimitive(it) }))
        put("year", year)
        put("cover", cover)
        put("lang", lang)
        put("category", category)
        put("access", access)
        // Keys come out in the map's own iteration order.
        put("formats", JsonObject(formats.mapValues { JsonPrimitive(it.value) }))
        put("size", size)
        put("description", description)
        // When there is no audiobook the key is left out rather than written as null, and only its
        // id and title are written.
        audiobook?.let { ab ->
            put(
                "audiobook",
                buildJsonObject {
                    put("id", ab.id)
                    put("title", ab.title)
                },
            )
        }
        // Each edition is written with just these five keys, in edition order.
        put(
            "editions",
            JsonArray(
                editions.map { e ->
                    buildJsonObject {
                        put("source", e.source)
                        put("id", e.id)
                        put("access", e.access)
                        put("formats", JsonObject(e.formats.mapValues { JsonPrimitive(it.value) }))
                        put("size", e.size)
                    }
                },
            ),
        )
    }
}

/**
 * A [BookItem] from its JSON form (as [BookItem.toJson] writes it, and as the server sends it).
 * Null without an id or title. With no editions listed, the item's own source, id, access and
 * formats make its one edition.
 */
fun parseBook(o: JsonObject): BookItem? {
    fun s(k: String) = (o[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
    fun formats(el: JsonElement?) = (el as? JsonObject)?.mapNotNull { (k, v) ->
        (v as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content?.let { k to it }
    }?.toMap().orEmpty()
    val id = s("id") ?: return null
    val title = s("title") ?: return null
    val source = s("source") ?: ""
    val access = s("access") ?: "free"
    val formats = formats(o["formats"])
    val size = s("size")?.toDoubleOrNull()?.toLong() ?: 0L
    val authors = when (val a = o["authors"] ?: o["author"]) {
        is JsonArray -> a.mapNotNull { (it as? JsonPrimitive)?.content }
        is JsonPrimitive -> listOfNotNull(a.takeIf { it !is JsonNull }?.content)
        else -> emptyList()
    }.filter { it.isNotBlank() }
    val editions = (o["editions"] as? JsonArray).orEmpty().mapNotNull { e ->
        val eo = e as? JsonObject ?: return@mapNotNull null
        val eid = (eo["id"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: return@mapNotNull null
        BookEdition(
            (eo["source"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: source, eid,
            (eo["access"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: access,
            formats(eo["formats"]),
            (eo["size"] as? JsonPrimitive)?.content?.toDoubleOrNull()?.toLong() ?: 0L,
        )
    }.ifEmpty { listOf(BookEdition(source, id, access, formats, size)) }
    val audiobook = (o["audiobook"] as? JsonObject)?.let { ab ->
        val aid = (ab["id"] as? JsonPrimitive)?.content ?: return@let null
        AudiobookRef(aid, (ab["title"] as? JsonPrimitive)?.content ?: title)
    }
    return BookItem(
        id, source, title, authors, s("year") ?: "", s("cover") ?: "", s("lang") ?: "",
        s("category") ?: "", access, formats, size, s("description") ?: "", editions, audiobook,
    )
}
