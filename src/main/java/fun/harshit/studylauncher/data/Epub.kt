/*
 * Unpacks an EPUB zip into a directory once, then reads its package file to build an EpubDoc. open
 * extracts the entries, skipping any that resolve outside dest, and writes a marker file so later
 * calls reuse the extraction. It then finds the package file through container.xml and pull-parses
 * its metadata, manifest items and spine. It collects chapter labels from the nav document or NCX
 * by regex and maps spine entries to HTML/XML files that exist. Paths are compared as
 * root-relative strings built by openRel, so label keys and chapter paths line up.
 */
package `fun`.harshit.studylauncher.data

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.net.URLDecoder
import java.util.zip.ZipInputStream

/** EPUB reader: container -> OPF -> spine -> chapters. */
object Epub {

    /**
     * If decoding throws, for example on a malformed percent escape, the input is returned
     * unchanged.
     */
    private fun dec(s: String) = runCatching { URLDecoder.decode(s.replace("+", ""), "UTF-8") }.getOrDefault(s)

    /** Path of [rel] resolved against [dir], relative to [root] with '/' separators; null if it escapes [root]. */
    private fun openRel(root: File, dir: File, rel: String): String? {
        // The fragment is dropped so that a link like "ch1.xhtml#sec2" and the spine entry
        // "ch1.xhtml" give the same key.
        val clean = rel.substringBefore('#')
        val resolved = File(dir, clean).canonicalFile
        // The trailing separator stops a sibling directory such as "/books/abc2" from passing as
        // inside "/books/abc".
        val baseCanon = root.canonicalPath + File.separator
        if (!resolved.path.startsWith(baseCanon)) return null
        return resolved.path.removePrefix(baseCanon).replace(File.separatorChar, '/')
    }

    fun open(epub: File, dest: File): EpubDoc {
        // The marker is written only after the whole archive is copied, so an interrupted unzip
        // leaves none and the next call wipes dest and starts again.
        val extractedFlag = File(dest, ".done")
        if (!extractedFlag.exists()) {
            dest.deleteRecursively()
            dest.mkdirs()
            val root = dest.canonicalPath + File.separator
            ZipInputStream(epub.inputStream().buffered()).use { zin ->
                var e = zin.nextEntry
                while (e != null) {
                    val out = File(dest, e.name)
                    // Skip entries that would land outside the extraction directory (zip-slip).
                    if (out.canonicalPath.startsWith(root)) {
                        if (e.isDirectory) {
                            out.mkdirs()
                        } else {
                            out.parentFile?.mkdirs()
                            // copyTo reads only the current entry's bytes from the zip stream
                            // before nextEntry moves on.
                            out.outputStream().use { zin.copyTo(it) }
                        }
                    }
                    e = zin.nextEntry
                }
            }
            extractedFlag.writeText("1")
        }

        val container = File(dest, "META-INF/container.xml")
        if (!container.exists()) error("Not an EPUB (no container.xml)")
        // Only the first full-path in container.xml is used; if none is found, error throws
        // IllegalStateException, just as for a missing container.
        val opfPath = Regex("full-path=\"([^\"]+)\"").find(container.readText())?.groupValues?.get(1)
            ?: error("EPUB has no package file")
        val opf = File(dest, opfPath)
        val opfDir = opf.parentFile ?: dest

        class Item(val href: String, val type: String, val props: String)
        val items = LinkedHashMap<String, Item>()
        val spine = mutableListOf<String>()
        var tocId: String? = null
        var title = ""
        var creator = ""
        var coverItemId: String? = null

        val parser = Xml.newPullParser().apply { setFeature("", false) }
        opf.inputStream().use {
            parser.setInput(it, null)
            var ev = parser.eventType
            while (ev != XmlPullParser.END_DOCUMENT) {
                if (ev == XmlPullParser.START_TAG) {
                    // Matches on the local name after any prefix, so "dc:title" and "title" are
                    // handled alike.
                    when (parser.name.substringAfter(':', parser.name)) {
                        "title" -> if (title.isEmpty()) title = runCatching { parser.nextText() }.getOrDefault("").trim()
                        "creator" -> if (creator.isEmpty()) creator = runCatching { parser.nextText() }.getOrDefault("").trim()
                        "meta" -> if (parser.getAttributeValue(null, "name") == "cover") coverItemId = parser.getAttributeValue(null, "content")
                        "item" -> parser.getAttributeValue(null, "")?.let { id ->
                            items[id] = Item(
                                href = dec(parser.getAttributeValue(null, "href") ?: ""),
                                type = parser.getAttributeValue(null, "media-type") ?: "",
                                props = parser.getAttributeValue(null, "properties") ?: "",
                            )
                        }
                        "spine" -> tocId = parser.getAttributeValue(null, "")
                        "itemref" -> if (parser.getAttributeValue(null, "linear") != "")
                            // Spine order is kept here, and each idref is resolved against the
                            // manifest only after parsing ends.
                            parser.getAttributeValue(null, "idref")?.let { spine.add(it) }
                    }
                }
                ev = parser.next()
            }
        }

        // Titles from the TOC (EPUB3 nav or EPUB2 ncx), keyed by normalized relative path.
        val labels = HashMap<String, String>()
        // If reading or matching the TOC throws, labels stay partly filled or empty, and unlabeled
        // chapters fall back to numbered titles.
        runCatching {
            val nav = items.values.firstOrNull { "nav" in it.props.split(*charArrayOf()) }
            // The spine's toc id is tried first; otherwise the first manifest item with the NCX
            // media type is used.
            val ncx = items[tocId ?: ""] ?: items.values.firstOrNull { it.type == "application/x-dtbncx+xml" }
            if (nav != null) {
                val doc = File(opfDir, nav.href)
                val navDir = doc.parentFile ?: opfDir
                Regex("<a[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>", RegexOption.DOT_MATCHES_ALL)
                    .findAll(doc.readText()).forEach { m ->
                        val label = m.groupValues[2].replace(Regex(""), "").replace(Regex(""), " ").trim()
                        val key = openRel(dest, navDir, dec(m.groupValues[1]))
                        // The first label wins when several TOC entries point into one file, for
                        // example ch1.xhtml#a and ch1.xhtml#b, which both map to ch1.xhtml.
                        if (key != null && label.isNotEmpty() && key !in labels) labels[key] = unescape(label)
                    }
            } else if (ncx != null) {
                val doc = File(opfDir, ncx.href)
                val ncxDir = doc.parentFile ?: opfDir
                Regex("<navPoint.*?<text>(.*?)</text>.*?<content[^>]*src=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL)
                    .findAll(doc.readText()).forEach { m ->
                        val label = m.groupValues[1].replace(Regex(""), " ").trim()
                        val key = openRel(dest, ncxDir, dec(m.groupValues[2]))
                        if (key != null && label.isNotEmpty() && key !in labels) labels[key] = unescape(label)
                    }
            }
        }

        // Numbering follows the filtered list: if the second spine item is dropped, an unlabeled
        // third item becomes "Section 2".
        val chapters = spine.mapNotNull { idref ->
            val item = items[idref] ?: return@mapNotNull null
            // Keeps media types containing "html" or "xml", such as application/xhtml+xml, so
            // images or CSS listed in the spine are skipped.
            if (!item.type.contains("html") && !item.type.contains("xml")) return@mapNotNull null
            val rel = openRel(dest, opfDir, item.href) ?: return@mapNotNull null
            if (!File(dest, rel).exists()) return@mapNotNull null
            rel to (labels[rel] ?: "")
        }.mapIndexed { i, (rel, label) ->
            EpubDoc.Chapter(rel, label.ifBlank { "Section ${i + 1}" })
        }
        if (chapters.isEmpty()) error("This EPUB has no readable chapters")

        // A manifest item with the cover-image property takes priority over the meta name="cover"
        // reference, which must also have an image type.
        val coverItem = items.values.firstOrNull { "cover-image" in it.props.split(*charArrayOf()) }
            ?: coverItemId?.let { items[it] }?.takeIf { it.type.startsWith("image") }
        val cover = coverItem?.let { openRel(dest, opfDir, it.href) }?.let { File(dest, it) }?.takeIf { it.exists() }

        return EpubDoc(dest, unescape(title), chapters, cover, unescape(creator))
    }

    private fun unescape(s: String) = s
        .replace("", "&").replace("", "<").replace("", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'")
}
