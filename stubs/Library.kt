// Stands in for the server's books and media side: book search, items, shelves, the server-side
// fetcher and the library it fills, reading progress, the Gita verses and the book files
// (/actions/books/...); audiobook shelves, search, items and chapter audio
// (/actions/media/audiobooks/...); the YouTube playlist/video/search look-ups, the saved courses
// and the shared watch/listen progress (/actions/media/...). Seed: stubs/data/library.json.
// Files are made here: a small EPUB/PDF/TXT from each book's own text, silent MP3 chapters.
package stubs

import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Library(r: Router, private val base: () -> String) {
    private val seed = Seeds.load("library")
    private val books = LinkedHashMap<String, JsonObject>()
    private val editionOf = HashMap<String, String>()            // edition id -> book id
    private val library = LinkedHashSet<String>()
    private val fetches = HashMap<String, Double>()               // edition id -> progress 0..1
    private val fetchFormats = HashMap<String, String>()          // edition id -> format asked for when the fetch started
    private val bookProgress = LinkedHashMap<String, JsonObject>()
    private val audio = LinkedHashMap<String, JsonObject>()
    private val playlists = LinkedHashMap<String, JsonObject>()
    private val courses = LinkedHashMap<String, JsonObject>()
    private val progress = LinkedHashMap<String, JsonObject>()

    init {
        for (b in seed.a("books")) {
            val o = b.jsonObject
            val id = o.s("id")!!
            val eds = o.a("editions").map { e ->
                val eid = e.s("id")!!
                editionOf[eid] = id
                val fmts = e.strings("files").associateWith { f -> "${base()}/actions/books/file/$eid?format=$f" }
                val size = e.strings("files").firstOrNull()?.let { f -> render(o, f)?.size } ?: 0
                JsonObject(e.jsonObject - "files").with("formats" to fmts, "size" to size)
            }
            books[id] = JsonObject(o - "editions").with("editions" to eds, "formats" to (eds.firstOrNull().o("formats")),
                "size" to (eds.firstOrNull().d("size")?.toInt() ?: 0))
        }
        library += seed.strings("library")
        for (a in seed.a("audiobooks")) {
            val o = a.jsonObject
            val id = o.s("id")!!
            val ch = (1..(o.d("sections")?.toInt() ?: 1)).map { n ->
                mapOf("n" to n, "title" to "Part $n", "durationSec" to CHAPTER_SEC, "url" to "/actions/media/audiobooks/file/$id/$n.mp3",
                    "reader" to o.s("reader"))
            }
            audio[id] = o.with("chapters" to ch, "durationSec" to ch.size * CHAPTER_SEC)
        }
        for (p in seed.a("playlists")) playlists[p.s("id")!!] = p.jsonObject

        // books
        r.get("/actions/books/search") { q ->
            val t = (q.q("q") ?: "").lowercase()
            val hits = books.values.filter { b ->
                (t.isBlank() || listOf(b.s("title"), b.strings("authors").joinToString(" "), b.s("description")).any { it?.lowercase()?.contains(t) == true }) &&
                    (q.q("source").let { it == null || it == "all" || b.a("editions").any { e -> e.s("source") == it } }) &&
                    (q.q("category").isNullOrBlank() || b.s("category") == q.q("category")) &&
                    (q.q("lang").isNullOrBlank() || q.q("lang") == "all" || b.s("lang") == q.q("lang")) &&
                    (q.q("access") != "free" || b.s("access") == "free")
            }
            page(hits, q.qi("page", 1))
        }
        r.get("/actions/books/item/{id}") { q -> books[q.p("id")]?.let { ok(it) } ?: err(404, "Not found") }
        r.get("/actions/books/library") { ok(mapOf("items" to library.mapNotNull { books[it] })) }
        r.get("/actions/books/shelves") {
            ok(mapOf("shelves" to seed.a("shelves").map { s ->
                s.jsonObject.with("items" to s.strings("items").mapNotNull { books[it] })
            } + listOfNotNull(library.takeIf { it.isNotEmpty() }?.let {
                mapOf("id" to "library", "title" to "Your library", "subtitle" to "Fetched to your server", "items" to it.mapNotNull { id -> books[id] })
            })))
        }
        r.post("/actions/books/fetch") { q ->
            val eid = q.s("id") ?: return@post err(400, "id is required")
            val bid = editionOf[eid] ?: books[eid]?.let { eid } ?: return@post err(404, "Unknown edition $eid")
            val ed = firstEdition(bid, eid)
            if (books[bid].s("access") == "borrow") return@post ok(mapOf("status" to "failed", "message" to "This edition can only be borrowed."))
            fetches.putIfAbsent(ed, 0.0)
            q.s("format")?.let { fetchFormats[ed] = it }
            ok(fetchStatus(ed, q.s("format")))
        }
        r.get("/actions/books/fetch/{id}") { q ->
            val eid = q.p("id")
            val cur = fetches[eid] ?: return@get err(404, "No fetch for $eid")
            fetches[eid] = (cur + 0.5).coerceAtMost(1.0)
            ok(fetchStatus(eid, q.q("format") ?: fetchFormats[eid]))
        }
        r.get("/actions/books/file/{id}") { q -> bookFile(q) }
        r.post("/actions/books/progress") { q ->
            val id = q.s("id") ?: return@post err(400, "id is required")
            val prev = bookProgress[id]
            if (prev == null || (prev.d("at") ?: 0.0) <= (q.body.d("at") ?: 0.0)) bookProgress[id] = q.body
            ok(bookProgress[id])
        }
        r.get("/actions/books/progress") { q ->
            q.q("id")?.let { id -> return@get bookProgress[id]?.let { ok(it) } ?: err(404, "No progress for $id") }
            ok(mapOf("items" to bookProgress.values.toList()))
        }
        r.get("/actions/books/gita/{ch}/{v}") { q ->
            val v = seed.a("gita").firstOrNull { it.s("chapter") == q.p("ch") && it.s("verse") == q.p("v") }
                ?: return@get err(404, "No verse ${q.p("ch")}.${q.p("v")} on this server")
            ok(mapOf("verse" to v))
        }

        // audiobooks
        r.get("/actions/media/audiobooks/shelves") {
            ok(mapOf("shelves" to seed.a("audioShelves").map { s -> s.jsonObject.with("items" to s.strings("items").mapNotNull { audio[it] }) }))
        }
        r.get("/actions/media/audiobooks/search") { q ->
            val t = (q.q("q") ?: "").lowercase()
            page(audio.values.filter { a ->
                (t.isBlank() || (a.s("title") + " " + a.strings("authors").joinToString(" ")).lowercase().contains(t)) &&
                    (q.q("lang").isNullOrBlank() || q.q("lang") == "all" || a.s("lang") == q.q("lang"))
            }, q.qi("page", 1))
        }
        r.get("/actions/media/audiobooks/item/{id}") { q -> audio[q.p("id")]?.let { ok(it) } ?: err(404, "Not found") }
        r.get("/actions/media/audiobooks/file/{id}/{n}") { q ->
            if (audio[q.p("id")] == null) err(404, "Not found") else ranged(q, "audio/mpeg", silentMp3(CHAPTER_SEC))
        }

        // YouTube look-ups
        r.get("/actions/media/youtube/playlist") { q ->
            val id = q.q("id") ?: return@get err(400, "id is required")
            val pl = playlists[id] ?: playlists.values.firstOrNull { id.contains(it.s("id")!!) } ?: return@get err(404, "No playlist $id")
            ok(pl.with("totalDurationSec" to pl.a("items").sumOf { it.d("durationSec") ?: 0.0 }.toInt(), "fetchedAt" to System.currentTimeMillis()))
        }
        r.get("/actions/media/youtube/video") { q ->
            val id = q.q("id") ?: return@get err(400, "id is required")
            for (pl in playlists.values) pl.a("items").firstOrNull { it.s("videoId") == id }?.let { v ->
                return@get ok(mapOf("id" to id, "title" to v.s("title"), "channel" to pl.s("channel"), "thumb" to v.s("thumb"), "durationSec" to v.d("durationSec")?.toInt()))
            }
            err(404, "No video $id")
        }
        r.get("/actions/media/youtube/search") { q ->
            val t = (q.q("q") ?: "").lowercase()
            val items = if (q.q("type") == "video") playlists.values.flatMap { pl -> pl.a("items").map { v ->
                mapOf("id" to v.s("videoId"), "title" to v.s("title"), "channel" to pl.s("channel"), "thumb" to v.s("thumb"), "durationSec" to v.d("durationSec")?.toInt())
            } } else playlists.values.map { pl ->
                mapOf("id" to pl.s("id"), "title" to pl.s("title"), "channel" to pl.s("channel"), "thumb" to pl.s("thumb"),
                    "count" to pl.a("items").size, "durationSec" to pl.a("items").sumOf { it.d("durationSec") ?: 0.0 }.toInt())
            }
            val hits = items.filter { t.isBlank() || "${it["title"]} ${it["channel"]}".lowercase().contains(t) }
            val p = q.q("page")?.toIntOrNull() ?: 1
            ok(mapOf("items" to hits.drop((p - 1) * PAGE).take(PAGE), "next" to if (hits.size > p * PAGE) (p + 1).toString() else null))
        }
        r.get("/actions/media/youtube/courses") { ok(mapOf("courses" to courses.values.toList())) }
        r.post("/actions/media/youtube/courses") { q ->
            val id = q.s("playlistId") ?: return@post err(400, "playlistId is required")
            courses[id] = q.body.with("addedAt" to (q.body.d("addedAt")?.takeIf { it > 0 }?.toLong() ?: System.currentTimeMillis()))
            ok(courses[id])
        }
        r.delete("/actions/media/youtube/courses") { q ->
            val id = q.q("playlistId") ?: return@delete err(400, "playlistId is required")
            if (courses.remove(id) == null) err(404, "No course $id") else ok(mapOf("ok" to true))
        }
        r.get("/actions/media/progress") { ok(mapOf("entries" to progress.values.toList())) }
        r.post("/actions/media/progress") { q ->
            val b = q.body
            val key = when (b.s("kind")) {
                "youtube" -> "yt:${b.s("playlistId") ?: return@post err(400, "playlistId is required")}/${b.s("videoId") ?: return@post err(400, "videoId is required")}"
                "audiobook" -> "ab:${b.s("id") ?: return@post err(400, "id is required")}"
                else -> return@post err(400, "kind must be youtube or audiobook")
            }
            val prev = progress[key]
            // The newer change wins; an older one is answered with what the server holds.
            if (prev == null || (prev.d("updatedAt") ?: 0.0) <= (b.d("updatedAt") ?: 0.0)) progress[key] = b
            ok(progress[key])
        }
    }

    private fun page(all: List<JsonObject>, p: Int): Resp {
        val pg = p.coerceAtLeast(1)
        return ok(mapOf("items" to all.drop((pg - 1) * PAGE).take(PAGE), "next" to if (all.size > pg * PAGE) pg + 1 else null, "total" to all.size))
    }

    private fun firstEdition(bid: String, eid: String): String =
        if (editionOf.containsKey(eid)) eid else books[bid].a("editions").firstOrNull().s("id") ?: eid

    private fun fetchStatus(eid: String, format: String?): Map<String, Any?> {
        val p = fetches[eid] ?: 0.0
        if (p >= 1.0) editionOf[eid]?.let { library += it }
        val fmt = format ?: "epub"
        return mapOf("id" to eid, "status" to if (p >= 1.0) "done" else if (p > 0) "fetching" else "queued", "progress" to p,
            "url" to if (p >= 1.0) "${base()}/actions/books/file/$eid?format=$fmt" else null)
    }

    private fun bookFile(q: Req): Resp {
        val eid = q.p("id")
        val b = books[editionOf[eid] ?: return err(404, "No file $eid")]!!
        val fmt = q.q("format") ?: "epub"
        val data = render(b, fmt) ?: return err(404, "No $fmt file for $eid")
        return ranged(q, TYPES[fmt]!!, data)
    }

    /** The file of [b] in [fmt], made from the book's own title, authors and description. */
    private fun render(b: JsonObject, fmt: String): ByteArray? {
        val text = "${b.s("title")}\n${b.strings("authors").joinToString(", ")}\n\n${b.s("description") ?: ""}"
        return when (fmt) {
            "pdf" -> pdf(text)
            "txt" -> text.toByteArray()
            "html" -> "<html><body><pre>${esc(text)}</pre></body></html>".toByteArray()
            "epub" -> epub(b.s("title") ?: "book", text)
            else -> null
        }
    }

    /** Answers a `Range: bytes=N-` request with the rest of the file (206), else the whole file. */
    private fun ranged(q: Req, type: String, all: ByteArray): Resp {
        val from = Regex("bytes=(\\d+)-").find(q.headers["range"] ?: "")?.groupValues?.get(1)?.toIntOrNull()
        if (from == null || from == 0) return Resp(200, type, all, mapOf("Accept-Ranges" to "bytes"))
        if (from >= all.size) return Resp(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${all.size}"))
        return Resp(206, type, all.copyOfRange(from, all.size), mapOf("Content-Range" to "bytes $from-${all.size - 1}/${all.size}"))
    }

    companion object {
        const val PAGE = 20
        private val TYPES = mapOf("pdf" to "application/pdf", "txt" to "text/plain; charset=utf-8",
            "html" to "text/html; charset=utf-8", "epub" to "application/epub+zip")
        const val CHAPTER_SEC = 30
        /** Zip entries carry one fixed time, so a file is byte-identical across requests (resumed downloads). */
        const val FIXED_TIME = 946_684_800_000L

        private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

        /** A minimal EPUB 3: mimetype first and stored, the container, the package and one chapter. */
        fun epub(title: String, text: String): ByteArray {
            val out = ByteArrayOutputStream()
            ZipOutputStream(out).use { z ->
                val mt = "application/epub+zip".toByteArray()
                z.putNextEntry(ZipEntry("mimetype").apply {
                    time = FIXED_TIME; method = ZipEntry.STORED; size = mt.size.toLong(); compressedSize = size
                    crc = CRC32().apply { update(mt) }.value
                })
                z.write(mt); z.closeEntry()
                fun put(n: String, s: String) { z.putNextEntry(ZipEntry(n).apply { time = FIXED_TIME }); z.write(s.toByteArray()); z.closeEntry() }
                put("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
                put("OEBPS/content.opf", """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">${esc(title)}</dc:identifier><dc:title>${esc(title)}</dc:title><dc:language>en</dc:language></metadata><manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/></manifest><spine><itemref idref="c1"/></spine></package>""")
                put("OEBPS/nav.xhtml", """<?xml version="1.0"?><html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body><nav epub:type="toc"><ol><li><a href="c1.xhtml">${esc(title)}</a></li></ol></nav></body></html>""")
                put("OEBPS/c1.xhtml", """<?xml version="1.0"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>${esc(title)}</title></head><body>${text.split("\n").joinToString("") { "<p>${esc(it)}</p>" }}</body></html>""")
            }
            return out.toByteArray()
        }

        /** A one-page PDF showing the first line of [text]. */
        fun pdf(text: String): ByteArray {
            val line = text.lineSequence().first().replace("\\", "").replace("(", "").replace(")", "")
            val stream = "BT /F1 18 Tf 72 720 Td ($line) Tj ET"
            val objs = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            )
            val sb = StringBuilder("%PDF-1.4\n")
            val offs = objs.mapIndexed { i, o -> val at = sb.length; sb.append("${i + 1} 0 obj\n$o\nendobj\n"); at }
            val xref = sb.length
            sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
            offs.forEach { sb.append("%010d 00000 n \n".format(it)) }
            sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return sb.toString().toByteArray(Charsets.ISO_8859_1)
        }

        /** Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) lasting about [sec] seconds. */
        fun silentMp3(sec: Int): ByteArray {
            val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC4.toByte() }
            val n = sec * 44_100 / 1152
            val out = ByteArrayOutputStream(n * frame.size)
            repeat(n) { out.write(frame) }
            return out.toByteArray()
        }
    }
}
