/*
 * Supplies audiobook data: shelves, paged search results and single items, taken from the server
 * API or from MockMedia. Each fetch goes through remote, which picks real or mock data from the
 * "media_mock" setting and the server's error code, and records the choice in usingMock. Every
 * result passes through remember into the in-memory known map. find, item and audiobookFor read
 * that map before or instead of the network. Shelves are also cached for ten minutes.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Server
import `fun`.harshit.core.suite.ApiException
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import `fun`.harshit.studylauncher.Graph

import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

object MediaRepo {
    /**
     * Keyed by audiobook id and locked on itself at every access, since remember runs inside
     * suspend calls.
     */
    private val known = HashMap<String, Audiobook>()

    /**
     * Lookup order is memory map, then locally stored files, then the progress summary, with no
     * network call; a null id returns null at once.
     */
    fun find(id: String?): Audiobook? {
        if (id == null) return null
        synchronized(known) {
            known[id]?.let { a -> return a }
        }
        MediaFiles.local(id)?.book?.let { cached -> return cached }
        MediaProgress.summary(id)?.let { s -> return s }
        return null
    }

    /**
     * An explicit ref on the book wins. Otherwise the book id is matched against bookKey,
     * gutenberg or bookId; mock titles come first in the list, so they win over a known entry with
     * the same key.
     */
    fun audiobookFor(book: BookItem): AudiobookRef? {
        book.audiobook?.let { ar -> return ar }
        val list = knownAll()
        // Mock titles are only searched while mock data is in use.
        val all = MockMedia.all.takeIf { MediaRepo.usingMock || MediaRepo.pref() == "1" || BooksRepo.usingMock } ?: emptyList()
        val a = (all + list).find {
                x ->
            x.bookKey == book.id || x.gutenberg == book.id || x.bookId == book.id
        }
        return a?.let { AudiobookRef(it.id, it.title) }
    }

    /**
     * Compose state, so the UI recomposes when remote switches between real and mock data.
     */
    var usingMock: Boolean by mutableStateOf(false)
        private set

    @Volatile private var shelvesCache: List<MediaShelf> = emptyList()
    @Volatile private var shelvesAt = 0L
    val screens = AtomicInteger(0)
    val openRequest = MutableStateFlow<String?>(null)
    val segmentRequest = MutableStateFlow<String?>(null)
    const val FORCE_MOCK = false

    /**
     * Both "http" and "https" paths pass through unchanged; anything else is resolved by
     * Server.url.
     */
    fun url(path: String): String =
        if (path.startsWith("http")) path else Server.url(path)

    /**
     * Trimmed, so " 1 " counts as "1".
     */
    private fun pref(): String? = Graph.store.kvGet("media_mock")?.trim()

    // "1" forces mock data; otherwise falls back to mock when the endpoint is missing, unless "0" forbids it.
    private suspend fun <T> remote(real: suspend () -> T, mock: suspend () -> T): T {
        val p = pref()
        if (p == "1") {
            usingMock = true
            return mock()
        }
        return try {
            val v = real()
            usingMock = false
            v
        } catch (e: CancellationException) {
            throw e
        } catch (t: ApiException) {
            // With no setting, a 404 falls back to mock data; with "0" the 404 is rethrown. Codes
            // such as 500 or 502 are always rethrown.
            if (p != "0" && t.code in listOf(404, 405, 501)) {
                usingMock = true
                mock()
            } else {
                throw t
            }
        }
    }

    internal fun enc(s: String): String =
        URLEncoder.encode(s, "UTF-8")

    suspend fun shelves(force: Boolean = false): List<MediaShelf> {
        val now = System.currentTimeMillis()
        // The cache is served only when it is not forced, is nonempty and is younger than 600,000
        // ms (ten minutes). An empty result is never served from cache, so each call refetches.
        if (!force && shelvesCache.isNotEmpty() && now - shelvesAt < 600_000L) {
            return shelvesCache
        }
        return remote({
            val root = Graph.api.get("/actions/media/audiobooks/shelves")
            // A 502 is outside the fallback codes, so an unexpected shape propagates instead of
            // switching to mock data.
            val arr = when {
                root is JsonArray -> root
                root is JsonObject && root["shelves"] is JsonArray -> root["shelves"] as JsonArray
                else -> throw ApiException("Unexpected answer", 502)
            }
            withContext(Dispatchers.IO) {
                arr.mapNotNull { element ->
                    val o = element as? JsonObject ?: return@mapNotNull null
                    val items = (o["items"] as? JsonArray)?.mapNotNull {
                            e -> (e as? JsonObject)?.let { parseAudiobook(it) }
                    } ?: emptyList()
                    // Shelves with no parseable items are dropped. The id falls back to the title,
                    // then to an empty string.
                    if (items.isEmpty()) return@mapNotNull null
                    MediaShelf(
                        id = o.s("id") ?: o.s("title") ?: "",
                        title = o.s("title") ?: "Audiobooks",
                        subtitle = o.s("subtitle") ?: "",
                        items = items,
                    )
                }
            }
        }, { MockMedia.shelves() }).also { list ->
            for (s in list) remember(s.items)
            shelvesCache = list
            shelvesAt = System.currentTimeMillis()
        }
    }

    suspend fun search(q: String, lang: String, page: Int): MediaPage = remote({
        val path = "/actions/media/audiobooks/search?q=${enc(q)}&lang=${enc(lang)}&page=$page"
        val root = Graph.api.get(path)
        if (root !is JsonObject) throw ApiException("Unexpected answer", 502)
        val items = withContext(Dispatchers.IO) {
            ((root["items"] as? JsonArray) ?: JsonArray(emptyList())).mapNotNull {
                    e -> (e as? JsonObject)?.let { parseAudiobook(it) }
            }
        }
        remember(items)
        val next = root["next"] as? JsonPrimitive
        MediaPage(
            items = items,
            next = next?.let { it.intOrNull ?: it.contentOrNull?.toIntOrNull() },
            total = (root["total"] as? JsonPrimitive)?.intOrNull ?: items.size
        )
    }, {
        val fb = MockMedia.search(q, lang, page)
        remember(fb.items)
        fb
    })

    suspend fun item(id: String): Audiobook {
        // Local or remembered copies are returned only when they have chapters; chapterless ones
        // force a fetch.
        MediaFiles.local(id)?.book?.takeIf { it.hasChapters }?.let { return it }
        synchronized(known) { known[id] }?.takeIf { it.hasChapters }?.let { return it }
        val cached = find(id)
        return try {
            remote({
                val root = Graph.api.get("/actions/media/audiobooks/item/${enc(id)}")
                ((root as? JsonObject)?.let { parseAudiobook(it) }) ?: throw ApiException("Not found", 404)
            }, {
                MockMedia.item(id) ?: throw ApiException("Not found", 404)
            }).also { remember(listOf(it)) }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Exception) {
            // Any non-cancellation failure falls back to the find result, which may come from the
            // progress summary, but only if it has chapters.
            cached?.takeIf { it.hasChapters } ?: throw t
        }
    }

    fun remember(items: List<Audiobook>) = synchronized(known) {
        // A chapterless entry never replaces one with chapters. For example, a search hit without
        // chapters keeps the fully loaded item stored earlier.
        for (a in items) known[a.id] = if (!a.hasChapters) known[a.id]?.takeIf { it.hasChapters } ?: a else a
    }

    fun knownAll(): List<Audiobook> = synchronized(known) { known.values.toList() }

    fun pushProgress(id: String, seconds: Int, chapter: Int, total: Int) {
        // Nothing is queued for sync while mock data is active or forced.
        if (usingMock || pref() == "1") return
        MediaSync.queueAudiobook(id, seconds, chapter, total)
    }
}
