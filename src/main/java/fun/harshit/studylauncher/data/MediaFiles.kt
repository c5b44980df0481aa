package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

// Downloaded audiobook files on the device. Each book lives in its own
// folder under the app's external files dir (or the internal files dir
// when there is none), so a book is deleted in one call. Chapters are
// keyed by chapter number, giving stable filenames.
object MediaFiles {
    /**
     * Holds only books with at least one finished chapter.
     */
    val list: MutableStateFlow<List<LocalAudio>> = MutableStateFlow(emptyList())

    @Volatile
    private var loaded = false

    fun dir(): File =
        (Graph.app.getExternalFilesDir("audiobooks")
            ?: File(Graph.app.filesDir, "audiobooks")).also { it.mkdirs() }

    private fun index(): File = File(dir(), "index.json")

    fun bookDir(id: String): File = File(dir(), safe(id)).also { it.mkdirs() }

    // Chapter filenames are the chapter number zero-padded to three digits.
    fun fileOf(id: String, n: Int): File = File(bookDir(id), String.format("%03d.mp3", n))

    // Where an unfinished chapter is streamed before the bytes are
    // verified and renamed into place — a torn download is never mistaken
    // for a playable chapter.
    fun partOf(id: String, n: Int): File = File(bookDir(id), String.format("%03d.mp3.part", n))

    fun local(id: String): LocalAudio? {
        load()
        return list.value.firstOrNull { it.id == id }
    }

    // The chapter's file only while the index still claims it and it
    // exists on disk.
    fun fileIfDone(id: String, n: Int): File? {
        val local = local(id) ?: return null
        if (n !in local.done) return null
        val file = fileOf(id, n)
        return if (file.exists()) file else null
    }

    @Synchronized
    fun load() {
        if (loaded) return
        // Set before parsing, so a failed parse is not retried and the list stays empty.
        loaded = true
        val parsed = runCatching {
            // A missing index reads as an empty array. A top level that is not an array throws and
            // yields an empty list.
            val array = Json.Default.parseToJsonElement(index().takeIf { it.exists() }?.readText() ?: "[]") as JsonArray
            array.mapNotNull { line ->
                val o = (line as? JsonObject) ?: return@mapNotNull null
                // Rows whose book does not parse are dropped.
                val book = (o["book"] as? JsonObject)?.let { parseAudiobook(it) } ?: return@mapNotNull null
                val done = (o["done"] as? JsonArray)
                    ?.mapNotNull { (it as? JsonPrimitive)?.intOrNull }
                    // Trust the files on disk, not the index.
                    ?.filter { fileOf(book.id, it).exists() }
                    ?.toSet() ?: emptySet()
                // Sizes come from the files on disk, not from the index.
                val bytes = done.sumOf { fileOf(book.id, it).length() }
                LocalAudio(book, done, bytes, (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L)
            }.filter { it.done.isNotEmpty() }
        }.getOrDefault(emptyList())
        list.value = parsed
    }

    // Record a finished chapter and persist the index.
    @Synchronized
    fun markDone(book: Audiobook, n: Int) {
        load()
        val current = list.value
        val existing = current.firstOrNull { it.id == book.id }
        // Marking a chapter twice leaves the set unchanged but refreshes the time.
        val done = (existing?.done ?: emptySet()) + n
        val rest = current.filterNot { it.id == book.id }
        val bytes = done.sumOf { fileOf(book.id, it).length() }
        // The updated row moves to the end of the list.
        save(rest + LocalAudio(book, done, bytes, System.currentTimeMillis()))
    }

    // Remove a book's folder and its index row.
    fun delete(id: String) {
        load()
        // A failed folder delete is ignored. The index row goes anyway.
        runCatching { bookDir(id).deleteRecursively() }
        save(list.value.filterNot { it.id == id })
    }

    /**
     * Reads the in-memory list without loading, so this is 0 until load has run.
     */
    fun totalBytes(): Long = list.value.sumOf { it.bytes }

    // Ids may contain spaces and punctuation; filenames should not.
    // Capped at 120 characters.
    fun safe(id: String): String =
        Pattern.compile("[^A-Za-z0-9._-]").matcher(id).replaceAll("_").take(120)

    @Synchronized
    private fun save(l: List<LocalAudio>) {
        // Memory is updated first. A failed write is swallowed, so the disk can lag until the next
        // save.
        list.value = l
        runCatching {
            index().writeText(
                JsonArray(l.map { audio ->
                    buildJsonObject {
                        put("book", audio.book.toJson(true))
                        put("done", JsonArray(audio.done.map { JsonPrimitive(it) }))
                        put("at", audio.at)
                    }
                }).toString()
            )
        }
    }
}
