/*
 * Answers the books tool calls by switching on the tool name and reading string arguments from a
 * JSON object. Each branch hands the work to BooksRepo, BookFiles, BookProgress or BookDl, then
 * turns the result into short bullet lines of text. Missing ids and unknown tool names come back
 * as reply text, not as exceptions. Because run wraps everything in runBlocking, the caller's
 * thread waits until the reply is complete.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.openLauncher
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The books_* tools. [run] answers one tool call by name and returns the reply as plain text.
 */
object BooksTools {

    /** The tool names this module answers. */
    val NAMES = setOf("books_search", "books_open", "books_downloaded", "books_download",
        "books_progress", "books_delete", "books_library")

    /**
     * Builds one bullet line for a catalogue entry. A blank author shows as "?" and a blank year
     * is left out. For example, a book with no author, year "1851" and formats epub and pdf ends
     * with "? (1851) | … | free: epub,pdf".
     */
    private fun line(b: BookItem): String {
        val author = b.author.ifBlank { "?" }
        val year = if (b.year.isBlank()) "" else " (${b.year})"
        val sources = b.sources.joinToString("/") { sourceLabel(it) }
        // Lending-only books are marked BORROW instead of listing file formats.
        val tail = if (b.allBorrow) "BORROW (opens the source's reader)"
                   else "free: " + b.bestEdition.fileFormats.joinToString(",").ifBlank { "web only" }
        return "• ${b.id} | ${b.title} | $author$year | $sources | $tail"
    }

    /** The non-blank string value stored under [k], or null. */
    private fun JsonObject.str(k: String): String? =
        (this[k] as? JsonPrimitive)?.contentOrNull?.ifBlank { null }

    /**
     * Each return@runBlocking ends the call early, and its message becomes the whole reply.
     */
    fun run(name: String, a: JsonObject): String = runBlocking {
        when (name) {
            "books_search" -> {
                // "q" wins over "query". Blank values count as missing through str, so the search
                // runs with an empty query when neither is given.
                val q = a.str("q") ?: a.str("query") ?: ""
                val source = a.str("source") ?: "all"
                val category = a.str("category") ?: ""
                val lang = a.str("lang") ?: ""
                // Both a JSON true and the string "true" turn this on, because contentOrNull gives
                // "true" for either; "TRUE" does not.
                val openOnly = a.str("free") == "true"
                // Always asks for the first page only.
                val page = BooksRepo.search(q, source, category, lang, 1, openOnly)
                val note = if (BooksRepo.usingMock) "(sample catalogue: the server has no books route yet)\n" else ""
                // At most 12 lines are listed. With a total of 30, the reply shows 12 lines
                // followed by "30 results in all."
                note + (page.items.take(12).joinToString("\n") { line(it) }.ifBlank { "No books found." }) +
                    if (page.total > 12) "\n${page.total} results in all." else ""
            }

            // Resolve the item first and answer from its best edition.
            "books_download" -> {
                val id = a.str("id") ?: return@runBlocking "Give the book id (see books_search)."
                val item = BooksRepo.item(id)
                val best = item.bestEdition
                if (best.isBorrow)
                    return@runBlocking "${item.title} is lending-only. Use books_open to read it in the source's own reader; it cannot be downloaded."
                // Uses the requested format, lowercased, only if the best edition offers it;
                // otherwise it takes the first format offered. With formats [epub, pdf], asking
                // for "PDF" gives pdf and asking for "mobi" gives epub. An empty format list ends
                // with the web-only message.
                val format = a.str("format")?.lowercase()?.takeIf { it in best.fileFormats }
                    ?: best.fileFormats.firstOrNull()
                    ?: return@runBlocking "${item.title} has no downloadable file (web reader only)."
                BookDl.start(item, best, format)
                "Downloading ${item.title} as $format. It will show in books_downloaded when done."
            }

            "books_open" -> {
                val id = a.str("id") ?: return@runBlocking "Give the book id (see books_search)."
                BooksRepo.item(id)   // fetch the item before the tab is opened on it
                BooksRepo.openRequest.value = id
                openLauncher(Graph.app, "books")
                "Opened the Books tab on $id."
            }

            "books_downloaded" -> {
                BookFiles.load()
                // KB uses integer division, so 1,572,864 bytes shows as 1536 KB. A book with no
                // stored progress shows 0% read.
                BookFiles.list.value.joinToString("\n") {
                    "• ${it.id} | ${it.item.title} | ${it.ext} ${it.bytes / 1024} KB | " +
                        "${((BookProgress.get(it.id)?.overall ?: 0f) * 100).toInt()}% read"
                }.ifBlank { "No books on the phone yet." }
            }

            "books_progress" -> {
                val id = a.str("id")
                if (id != null) {
                    // The percentage is cut down, not rounded, and the chapter is shown counting
                    // from 1. For example, overall 0.456 with chapter 0 reads "45% (chapter 1)".
                    val pr = BookProgress.get(id) ?: return@runBlocking "No reading progress for that book."
                    "${BooksRepo.find(id)?.title ?: id}: ${(pr.overall * 100).toInt()}% (chapter ${pr.chapter + 1})"
                } else {
                    BookFiles.load()
                    // With no id, only books stored on the phone with progress above zero are
                    // listed. The file list is reloaded first.
                    BookFiles.list.value.mapNotNull { b ->
                        val pr = BookProgress.get(b.id)?.takeIf { it.overall > 0f } ?: return@mapNotNull null
                        "• ${b.item.title}: ${(pr.overall * 100).toInt()}%"
                    }.joinToString("\n").ifBlank { "Nothing started yet." }
                }
            }

            "books_delete" -> {
                val id = a.str("id") ?: return@runBlocking "Give the book id."
                // Only ids found by BookFiles.local reach delete; any other id gets a not-on-phone
                // reply.
                if (BookFiles.local(id) == null) return@runBlocking "That book is not on the phone."
                BookFiles.delete(id)
                "Deleted."
            }

            "books_library" -> {
                BooksRepo.serverLibrary()
                    .joinToString("\n") { line(it) }
                    .ifBlank { "Nothing stored on the server yet." }
            }

            else -> "Unknown books tool."
        }
    }
}
