/*
 * Builds a ReaderDoc for a downloaded book: load0 picks a path by file extension (EPUB chapters
 * via Epub with cleaned per-chapter cache files, single HTML files, or plain text split by
 * BookClean), and load then may prepend a cover chapter. Chapter lengths in the doc are plain-text
 * character counts from BookClean.plain. The coverOf map is filled only while an EPUB is opened in
 * load0, which load calls before reading it, so other formats always get a generated SVG cover.
 */
package `fun`.harshit.studylauncher.data

import android.graphics.Color
import android.net.Uri
import java.io.File
import kotlin.math.absoluteValue

/** Builds reader documents from downloaded books (EPUB, HTML or plain text). */
object BookDocs {
    /**
     * The tag is part of each cache file name, so changing it makes earlier cache files unused
     * instead of overwritten.
     */
    private const val VER = "bk3" // version tag of the cleaned-chapter cache files
    private val coverOf = HashMap<String, String>()

    /** Loads [local] for the reader, prepending a cover chapter unless the first
     *  chapter has (almost) no text. */
    fun load(local: LocalBook): ReaderDoc {
        val doc = load0(local)
        // The cover is added when the doc has no chapters or the first chapter has at least 3
        // characters of text; every other list is shifted by one, and source index i maps to inner
        // chapter i-1.
        if (doc.lens.isEmpty() || doc.lens[0] >= 3) {
            val img = coverOf[local.id] ?: ""
            val cover = coverChapter(if (img.isBlank()) svgCover(local.item.title, local.item.author) else img, img.isBlank())
            return ReaderDoc(doc.title, listOf("Cover") + doc.titles, intArrayOf(0) + doc.lens, doc.blockNet,
                { i -> if (i != 0) doc.src(i - 1) else cover }, listOf("") + doc.paths, true)
        }
        return doc
    }

    /** Extract each chapter once, cleanly. */
    private fun load0(local: LocalBook): ReaderDoc {
        val file = BookFiles.fileOf(local)
        return when (local.ext) {
            "epub" -> {
                // Extracted EPUB contents go to a per-book directory named after the sanitized id
                // plus "_x".
                val book = Epub.open(file, File(BookFiles.dir(), BookFiles.safe(local.id) + "_x"))
                book.cover?.let { coverOf[local.id] = it.toURI().toString() }
                val kept = ArrayList<Int>()
                val lens = ArrayList<Int>()
                val cache = HashMap<Int, File>()
                book.chapters.indices.forEach { i ->
                    val raw = book.file(i)
                    val cleaned = File(raw.parentFile, raw.name + ".$VER.html")
                    // cleaned chapters are cached next to the originals; a failed write is ignored
                    val html = if (cleaned.exists()) cleaned.readText()
                    else BookClean.html(raw.readText()).also { runCatching { cleaned.writeText(it) } }
                    // An image-only page such as a cover illustration has length near 0 but is
                    // still kept because of the image check.
                    val len = BookClean.plain(html).trim().length
                    val hasImage = Regex("<img\\b|<svg\\b|<image\\b", RegexOption.IGNORE_CASE).containsMatchIn(html)
                    if (len < 3 && !hasImage) return@forEach // skip truly empty pages
                    // kept maps each reader chapter index to its original EPUB chapter index, used
                    // for titles, paths and cached files.
                    kept.add(i); lens.add(len); cache[i] = cleaned
                }
                // Throws when every chapter was skipped, so callers receive at least one chapter
                // from this branch.
                if (kept.isEmpty()) throw IllegalStateException("This EPUB has no readable text")
                ReaderDoc(book.title.ifBlank { local.item.title },
                    kept.map { book.chapters[it].title }, lens.toIntArray(), true, { n ->
                        ChapterSrc.Url(cache[kept[n]]!!.toURI().toString())
                    }, kept.map { book.chapters[it].path })
            }
            "html" -> {
                val html = BookClean.html(file.readText())
                // The base URL is the directory of the first edition's html link; for example a
                // link ending in "/123/123-h.htm" gives a base ending in "/123/".
                val base = local.item.editions.firstNotNullOfOrNull { it.formats["html"] }
                    ?.let { it.substringBeforeLast('/', "") + "/" }
                ReaderDoc(local.item.title, listOf(local.item.title), intArrayOf(BookClean.plain(html).length), false,
                    { ChapterSrc.Html(html, base) }, listOf(""))
            }
            else -> {
                val paras = BookClean.textChapters(file.readText(), local.item.title)
                // Each chapter fragment is wrapped in a full UTF-8 document so the reader and the
                // length count see the same page.
                val pages = paras.map { "<html><head><meta charset=\"utf-8\"></head><body>" + it.second + "</body></html>" }
                ReaderDoc(local.item.title, paras.map { it.first },
                    pages.map { BookClean.plain(it).length }.toIntArray(), true, { n -> ChapterSrc.Html(pages[n], null) },
                    paras.map { "" })
            }
        }
    }

    /**
     * Generated SVG covers are stretched to full width; real cover images are left at their
     * natural size.
     */
    private fun coverChapter(img: String, generated: Boolean) = ChapterSrc.Html(
        """<html><head><meta charset="utf-8"></head><body><div><img src="$img" ${if (generated) "style=\"width:100%\"" else ""} alt="Cover"></div></body></html>""",
        "file:///"
    )


/** Generated cover as an SVG data URI, tinted from the title's hash. */
private fun svgCover(title: String, author: String): String {
    // The hue comes from the title's hash, so a title always gets the same colors; h2 is 30
    // degrees on, e.g. h1 350 gives h2 20.
    val h1 = (title.hashCode().absoluteValue % 360).toFloat()
    val h2 = (h1 + 30) % 360
    fun hex(h: Float, s: Float, v: Float): String =
        String.format("#%06X", Color.HSVToColor(floatArrayOf(h, s, v)) and 0xFFFFFF)
    fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    val lines = title.split(' ').filter { it.isNotBlank() }
    // wrap words into lines of ~15 chars
    val wrapped = mutableListOf<String>()
    var cur = ""
    for (wd in lines) {
        // Words are joined until a line would pass 15 characters; "The Adventures of Tom" gives
        // "The Adventures" and "of Tom". After five lines are full, remaining words all go on a
        // sixth line.
        if (cur.isNotEmpty() && cur.length + 1 + wd.length > 15 && wrapped.size < 5) { wrapped += cur; cur = wd }
        else cur = if (cur.isEmpty()) wd else "$cur $wd"
    }
    if (cur.isNotEmpty()) wrapped += cur
    // Lines start at y=190 and are placed 46 units apart.
    val texts = wrapped.mapIndexed { i, line ->
        "<text x='200' y='${190 + i * 46}' text-anchor='middle' font-family='serif' font-size='36' font-weight='bold' fill='white'>${esc(line)}</text>"
    }.joinToString("")
    val author2 = if (author.isNotBlank())
        "<text x='200' y='540' text-anchor='middle' font-family='serif' font-size='22' fill='white' fill-opacity='.85'>${esc(author.take(32))}</text>" else ""
    val svg = "<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 400 600'>" +
        "<defs><linearGradient id='g' x1='0' y1='0' x2='0' y2='1'>" +
        "<stop offset='0' stop-color='${hex(h1, 0.55f, 0.55f)}'/><stop offset='1' stop-color='${hex(h2, 0.65f, 0.30f)}'/>" +
        "</linearGradient></defs><rect width='400' height='600' fill='url(#g)'/>" +
        "<rect x='24' y='24' width='352' height='552' fill='none' stroke='white' stroke-opacity='.45' stroke-width='2'/>" +
        "<line x1='140' y1='150' x2='260' y2='150' stroke='white' stroke-opacity='.6'/>" +
        texts + author2 + "</svg>"
    // The SVG is percent-encoded, so quotes and # inside it cannot break the data URI.
    return "data:image/svg+xml;charset=utf-8," + Uri.encode(svg)
}
}
