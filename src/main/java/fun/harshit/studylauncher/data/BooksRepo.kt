package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Server
import `fun`.harshit.core.suite.ApiException
import `fun`.harshit.studylauncher.Graph
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

// =============================================================================
//  Books catalog.
//
//  Talks to the JSON endpoints under /actions/books/... and swaps in MockBooks
//  sample data whenever a call fails, so the UI still works offline.
//  FORCE_MOCK pins the catalog to the sample data.
// =============================================================================

object BooksRepo {

    /**
     * Set to true to show the sample titles even when the backend is reachable.
     * Default false: fetch live data.
     */
    const val FORCE_MOCK = false

    /**
     * True once an API call has fallen back to the sample data.
     * Reset to false the next time a real call succeeds.
     */
    var usingMock by mutableStateOf(false)
        private set

    val screens = AtomicInteger(0)

    val openRequest = MutableStateFlow<String?>(null)

    /**
     * Form encoding turns a space into "+" and escapes "&" and "=", so values cannot split the
     * query.
     */
    internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /** The trimmed "books_mock" setting: "1" forces sample data, "0" disables the fallback. */
    private fun pref(): String? = Graph.store.kvGet("books_mock")?.trim()

    /**
     * Runs [real]; on failure (no network / bad answer) returns [mock]'s local
     * sample data instead, unless the "books_mock" setting is "0".
     */
    private suspend fun <T> remote(
        real: suspend () -> T,
        mock: suspend () -> T
    ): T {
        // The setting is read once so the force check and the fallback check see the same value.
        val pref = pref()
        if (FORCE_MOCK || pref == "1") {
            usingMock = true
            return mock()
        }
        return try {
            val out = real()
            usingMock = false
            out
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A "books_mock" of "0" turns the fallback off, so the failure reaches the caller.
            if (pref == "0") {
                throw e
            }
            usingMock = true
            mock()
        }
    }

    // ── Search ──

    /**
     * Access filter on search. [freeOnly] = only titles with a free/complete copy.
     */
    suspend fun search(
        q: String, source: String, category: String, lang: String, page: Int,
        freeOnly: Boolean
    ): BookPage = remote(
        real = {
            val acc = if (freeOnly) "free" else "all"
            val res = Graph.api.get(
                "/actions/books/search?q=${enc(q)}" +
                        "&source=${enc(source.ifBlank { "all" })}" +
                        "&category=${enc(category)}" +
                        "&lang=${enc(lang)}" +
                        "&page=$page&access=$acc"
            ) as? JsonObject ?: throw ApiException("Unexpected answer", 502)
            // Parse the results on the IO dispatcher.
            val items = withContext(Dispatchers.IO) {
                ((res["items"] as? JsonArray) ?: emptyList()).mapNotNull { (it as? JsonObject)?.let { o -> parseBook(o) } }
            }
            remember(items)
            val nextValue = res["next"] as? JsonPrimitive
            val next = nextValue?.let { it.intOrNull ?: it.contentOrNull?.toIntOrNull() }
            BookPage(items, next, (res["total"] as? JsonPrimitive)?.intOrNull ?: items.size)
        },
        mock = {
            val r = MockBooks.search(q, source, category, lang, page, freeOnly)
            remember(r.items)
            r
        }
    )

    /** Merge items into the known catalog so [find] can resolve them later
     *  without a backend hop. */
    fun remember(items: List<BookItem>) {
        // Locked because searches, shelves and library loads can run in different coroutines at
        // once.
        synchronized(known) {
            for (b in items) {
                known[b.id] = b
            }
        }
    }

    private val known = java.util.HashMap<String, BookItem>()
    fun find(id: String?, ): BookItem? {
        if (id == null) return null
        synchronized(known) {
            // Memory is checked first, then books saved on the device.
            known[id]?.let { return it }
        }
        return BookFiles.local(id)?.item
    }

    /** Books in the server's own library; empty when the call fails. */
    suspend fun serverLibrary(): List<BookItem> {
        // Once any call has fallen back, this stays on sample data until a live remote() call
        // succeeds and clears usingMock.
        if (FORCE_MOCK || usingMock || pref() == "1") return MockBooks.serverLibrary()
        return try {
            val r = Graph.api.get("/actions/books/library")
            // Accepts a bare array or an object with an "items" array. Any other shape gives an
            // empty list.
            val arr = r as? JsonArray ?: (r as? JsonObject)?.get("items") as? JsonArray ?: return emptyList()
            arr.mapNotNull { (it as? JsonObject)?.let { o -> parseBook(o) } }.also { remember(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Detail view for one title. */
    suspend fun item(id: String): BookItem {
        // The cached copy is looked up before the network call so a failed request can still
        // return it.
        val local = find(id)
        try {
            if (FORCE_MOCK || usingMock || pref() == "1") {
                return local ?: throw ApiException("Not found", 404)
            }
            val fresh = (Graph.api.get("/actions/books/item/${enc(id)}") as? JsonObject)
                ?.let { parseBook(it) }
            if (fresh != null) {
                remember(listOf(fresh))
                // Keep the longer edition list when the detail answer has fewer editions.
                return if (local != null && fresh.editions.size < local.editions.size)
                    fresh.copy(editions = local.editions) else fresh
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (local != null) {
                return local
            }
            throw e
        }
        // Reached when the answer is not a JSON object or parses to null.
        return local ?: throw ApiException("Not found", 404)
    }

    // ── Server-side fetcher: POST starts a fetch by id, then GET on the same
    //     endpoint reports its progress. ──

    suspend fun fetch(id: String, format: String?, first: Boolean = true): FetchStatus {
        if (FORCE_MOCK || usingMock || pref() == "1") return MockBooks.fetch(id)
        // The first call starts the fetch with a POST, and later calls poll it with a GET.
        val r = if (first) {
            Graph.api.post(
                "/actions/books/fetch",
                buildJsonObject {
                    put("id", id)
                    if (format != null) put("format", format)
                }
            )
        } else Graph.api.get("/actions/books/fetch/${enc(id)}")
        val o = r as? JsonObject
            ?: throw ApiException("Unexpected answer", 502)
        // Progress may come as a fraction or a percent. 45 becomes 0.45, 0.45 stays, and exactly 1
        // counts as complete.
        val raw = (o["progress"] as? JsonPrimitive)?.doubleOrNull ?: 0.0
        // 250 becomes 2.5, which the clamp below turns into 1.
        val progress = (if (raw > 1) raw / 100 else raw)
        // A missing status counts as "queued", and lowercasing lets callers compare without caring
        // about case.
        val status = (o.s("status") ?: "queued").lowercase()
        return FetchStatus(
            status,
            progress.toFloat().coerceIn(0f, 1f),
            o.s("url"),
            o.s("message", "error")
        )
    }

    /** A served /actions/books/... path resolved against the app API host. */
    fun fileUrl(path: String): String {
        // Values that already start with "http" (including "https") pass through unchanged.
        return if (path.startsWith("http")) path
        else Server.url(path)
    }


    // ── Bhagavad Gita: a chapter-verse pull from /actions/books/gita/<ch>/<v>/ ──
    private val gitaCache = java.util.HashMap<String, GitaVerse>()

    suspend fun gita(ch: Int, v: Int): GitaVerse {
        // Cache key is "chapter.verse", for example "2.47".
        gitaCache["$ch.$v"]?.let { return it }
        val g = remote(
            real = {
                parseGita(ch, v, Graph.api.get("/actions/books/gita/$ch/$v/"))
            },
            mock = { MockBooks.gita(ch, v) }
        )
        // Sample verses are returned but not cached, so the verse is fetched
        // live again on the next call.
        if (!g.sample) gitaCache["$ch.$v"] = g
        return g
    }

    fun parseGita(ch: Int, v: Int, el: JsonElement): GitaVerse {
        val o = el as? JsonObject ?: throw ApiException("Unexpected answer", 502)
        // The verse may be nested under "verse" or "data". Otherwise the top-level object is used.
        val v1 = (o["verse"] as? JsonObject) ?: o["data"] as? JsonObject ?: o
        val sk = v1.s("sanskrit", "slok", "shloka", "text", "devanagari") ?: ""
        val tx = v1.s("transliteration", "transliteration_text", "roman") ?: ""
        // Commentary sections in display order, flattened into (who, body) rows.
        val out = mutableListOf<Pair<String, String>>()
        for ((key, label) in listOf(
            "translations" to "Translation", "translation" to "Translation",
            "meaning" to "Meaning",
            "word_meanings" to "Word meanings", "commentaries" to "Commentary", "commentary" to "Commentary"
        )) gather(out, label, v1[key])
        // distinct() removes rows repeated under both "translations" and "translation". At most 40
        // rows are kept.
        return GitaVerse(ch, v, sk, tx, out.distinct().take(40))
    }

    /** Flatten strings / objects / lists into (author+source, text) rows. */
    private fun gather(out: MutableList<Pair<String, String>>, prefix: String, value: JsonElement?) {
        if (value == null) return
        when {
            value is JsonPrimitive -> value.contentOrNull?.takeIf { it.isNotBlank() }?.let { out += prefix to it }
            value is JsonArray -> value.forEach { gather(out, prefix, it) }
            value is JsonObject -> {
                val text = value.s("text", "description", "et", "ht", "ec", "hc",
                    "translation", "commentary", "meaning")
                val who = value.s("author", "author_name", "name", "by", "translator")
                // An object with a text field becomes one row, labelled with its author when one
                // is given.
                if (text != null) out += (if (who != null) "$prefix · $who" else prefix) to text
                else for ((k, v) in value) gather(out, "$prefix · ${k.replace('_', ' ')}", v)
            }
        }
    }

    // ── Shelves ──
    @Volatile
    private var shelvesCache: List<BookShelf> = emptyList()

    @Volatile
    private var shelvesAt = 0L
    suspend fun shelves(force: Boolean = false): List<BookShelf> {
        // Cached shelves last 10 minutes (600,000 ms). An empty cache always refetches.
        if (!force && shelvesCache.isNotEmpty() && System.currentTimeMillis() - shelvesAt < 10 * 60_000)
            return shelvesCache
        val s = remote(
            real = {
                val r = Graph.api.get("/actions/books/shelves")
                val arr = r as? JsonArray ?: (r as? JsonObject)?.get("shelves") as? JsonArray ?: throw ApiException(
                    "Unexpected answer", 502
                )
                withContext(Dispatchers.IO) {
                    arr.mapNotNull {
                        val o = it as? JsonObject ?: return@mapNotNull null
                        val items = ((o["items"] as? JsonArray) ?: emptyList())
                            .mapNotNull { i -> (i as? JsonObject)?.let { b -> parseBook(b) } }
                        // Shelves with no parsable books are dropped.
                        if (items.isEmpty()) null
                        else BookShelf(o.s("id") ?: o.s("title") ?: "", o.s("title") ?: "Books", o.s("subtitle") ?: "", items)
                    }
                }
            },
            mock = { MockBooks.shelves() }
        )
        // Shelf books are remembered so find() can resolve them offline.
        s.forEach { remember(it.items) }
        shelvesCache = s
        shelvesAt = System.currentTimeMillis()
        return s
    }
}
