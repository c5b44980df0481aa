/*
 * Copies a file from a content URI into the books directory, hashing its bytes on the way, and
 * records it through BookFiles.add. The type comes from the display name's extension first, then
 * from the MIME type. The id is "mine:" plus the first 16 hex digits of the SHA-256, so importing
 * the same bytes again overwrites the earlier file and its index row. Returns null for an
 * unsupported type, a stream that cannot be opened, or an empty file.
 */
package `fun`.harshit.studylauncher.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.security.MessageDigest

/** Streams any picked file (PDF / EPUB / TXT / HTML / CBZ) into the offline library.
 *  Returns the imported book, or null if the file type is unsupported or nothing could be read. */
object BookImport {
    /**
     * "htm" is accepted here but stored as "html".
     */
    private val OK = setOf("pdf", "epub", "txt", "html", "htm", "cbz")

    private fun extOf(ctx: Context, uri: Uri, name: String): String? {
        // "Notes.PDF" gives "pdf"; a name with no dot gives "", which is not in OK, so the MIME
        // type decides.
        val fromName = name.substringAfterLast('.', "").lowercase()
        if (fromName in OK) return if (fromName == "htm") "html" else fromName
        return when (ctx.contentResolver.getType(uri)) {
            "application/pdf" -> "pdf"
            "application/epub+zip" -> "epub"
            "text/plain" -> "txt"
            "text/html" -> "html"
            "application/x-cbz", "application/vnd.comicbook+zip" -> "cbz"
            else -> null
        }
    }

    /**
     * Uses the provider's display name, else the URI's last path segment, else "book".
     */
    private fun nameOf(ctx: Context, uri: Uri): String =
        runCatching {
            ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "book"

    fun import(ctx: Context, uri: Uri): LocalBook? {
        val name = nameOf(ctx, uri)
        val ext = extOf(ctx, uri, name) ?: return null
        // "my_first-book.pdf" becomes "my first book"; an empty result becomes "My book".
        val pretty = name.substringBeforeLast('.').replace('_', ' ').replace('-', ' ')
            .replace(Regex("\\s+"), " ").trim().ifBlank { "My book" }
        // Staging in the books directory keeps the later rename within one directory.
        val tmp = File(BookFiles.dir(), "import.tmp")
        val md = MessageDigest.getInstance("SHA-256")
        var n = 0L
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            tmp.outputStream().use { out ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val r = input.read(buf); if (r < 0) break
                    md.update(buf, 0, r); out.write(buf, 0, r); n += r
                }
            }
        } ?: return null
        // Empty input is discarded along with its temp file.
        if (n <= 0) { tmp.delete(); return null }
        // The 32-byte digest becomes 64 hex digits, of which only the first 16 (8 bytes) are kept.
        val id = "mine:" + md.digest().joinToString("") { "%02x".format(it) }.take(16)
        // Same naming as BookFiles.fileOf, so load finds this file.
        val dest = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext")
        if (dest.exists()) dest.delete()
        // If the rename fails, the file is copied and the temp file is then removed.
        if (!tmp.renameTo(dest)) { tmp.copyTo(dest); tmp.delete() }
        val edition = BookEdition("mine", id, "free", mapOf(ext to dest.toURI().toString()), n)
        val item = BookItem(id, "mine", pretty, emptyList(), "", "", "", "my books", "free", edition.formats, n,
            "Added from your phone.", listOf(edition))
        // The timestamp is the import time; add replaces any earlier row with this id.
        return LocalBook(item, ext, n, System.currentTimeMillis()).also { BookFiles.add(it) }
    }
}
