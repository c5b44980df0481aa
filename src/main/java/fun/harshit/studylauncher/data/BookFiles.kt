/*
 * Keeps the offline library as an in-memory list in a state flow, backed by index.json in the
 * books directory. load reads the index at most once per process and drops rows that fail to parse
 * or whose book file is gone. add and delete call load first, then save, which publishes the new
 * list before rewriting the index. Every book file is named safe(id) plus its extension, so the
 * path helpers, load and delete all find the same file.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.io.File

/**
 * On-device storage for downloaded and imported books: the book files plus a small
 * JSON index kept next to them.
 */
object BookFiles {
    /**
     * Replaced whole on each load and save, never changed in place; empty until load runs.
     */
    val list = MutableStateFlow<List<LocalBook>>(emptyList())

    /**
     * Set before parsing, so an unreadable index gives an empty list and is not read again.
     */
    @Volatile private var loaded = false

    /**
     * Falls back to internal storage when external storage is unavailable.
     */
    fun dir(): File =
        (Graph.app.getExternalFilesDir("books") ?: File(Graph.app.filesDir, "books")).apply { mkdirs() }
    private fun index() = File(dir(), "index.json")

    /**
     * For example, "mine:ab12" becomes "mine_ab12"; ids that differ only in replaced characters,
     * or after 120 characters, share a file name.
     */
    fun safe(id: String): String = id.replace(Regex("[^A-Za-z0-9._-]"), "_").take(120)
    fun fileOf(l: LocalBook) = File(dir(), "${safe(l.id)}.${l.ext}")
    /** Partial-download scratch file next to the final book file. */
    fun partOf(id: String, ext: String) = File(dir(), "${safe(id)}.$ext.part")
    fun local(id: String): LocalBook? {
        load()
        return list.value.firstOrNull { it.id == id }
    }

    @Synchronized
    fun load() {
        if (loaded) return
        loaded = true
        // A bad JSON text or a non-array root throws and yields an empty list; rows lacking item
        // or ext, or whose item does not parse, are skipped, and bytes and at default to 0.
        val read = runCatching {
            (Json.parseToJsonElement(index().takeIf { it.exists() }?.readText() ?: "[]") as JsonArray)
                .mapNotNull { el ->
                    val o = el as? JsonObject ?: return@mapNotNull null
                    val itemJson = o["item"] as? JsonObject ?: return@mapNotNull null
                    LocalBook(
                        item = parseBook(itemJson) ?: return@mapNotNull null,
                        ext = o.s("ext") ?: return@mapNotNull null,
                        bytes = (o["bytes"] as? JsonPrimitive)?.longOrNull ?: 0L,
                        at = (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L
                    )
                }
        }.getOrDefault(emptyList())
        // Drop rows whose file is missing (deleted outside the app).
        list.value = read.filter { File(dir(), "${safe(it.id)}.${it.ext}").exists() }
    }

    @Synchronized
    private fun save(l: List<LocalBook>) {
        // The list is published before the write, so a failed write leaves memory ahead of disk.
        list.value = l
        runCatching {
            val json = JsonArray(l.map {
                buildJsonObject {
                    put("item", it.item.toJson()); put("ext", it.ext)
                    put("bytes", it.bytes); put("at", it.at)
                }
            })
            val f = index(); f.writeText(json.toString())
        }
    }

    fun add(b: LocalBook) {
        // Replaces any row with the same id and puts the new one at the end.
        load(); save(list.value.filterNot { it.id == b.id } + b)
    }

    fun delete(id: String) {
        load()
        val hit = list.value.firstOrNull { it.id == id } ?: return
        runCatching { fileOf(hit).delete() }
        // Also removes a sibling directory named after the id with an "_x" suffix, if one exists.
        runCatching { File(dir(), "${safe(id)}_x").deleteRecursively() }
        // The row is dropped even if deleting the files failed.
        save(list.value.filterNot { it.id == id })
    }

    /**
     * Does not call load, so it reports 0 before the index has been read.
     */
    fun totalBytes(): Long = list.value.sumOf { it.bytes }
}
