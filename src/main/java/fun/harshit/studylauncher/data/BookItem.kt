package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonArray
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
