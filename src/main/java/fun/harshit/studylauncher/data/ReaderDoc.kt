package `fun`.harshit.studylauncher.data

import java.io.File

/**
 * The open book: chapter titles and lengths plus a source for each
 * chapter's text ([ChapterSrc.Url] for a file on disk, [ChapterSrc.Html]
 * for raw markup held in memory).
 *
 * [paths] are the book's file addresses; [hasCover] marks that the book
 * has a cover. [prefix] makes summed *overall* progress O(1).
 */
class ReaderDoc(
    val title: String,
    val titles: List<String>,
    val lens: IntArray,
    // Whether network fetches are blocked for this book.
    val blockNet: Boolean,
    val src: (Int) -> ChapterSrc,
    val paths: List<String>,
    val hasCover: Boolean = false,
) {
    /**
     * prefix[i] is the summed length of the chapters before i, so lens [3, 5] gives [0, 3, 8] and
     * the last entry is the whole book's length.
     */
    val prefix = IntArray(lens.size + 1).also { p ->
        for (i in 0 until lens.size) p[i + 1] = p[i] + lens[i]
    }

    /**
     * Taken from titles, not lens; overall clamps indexes into lens and prefix by it, so both
     * lists must be the same size.
     */
    val count: Int get() = titles.size

    /**
     * Floored at 1 so an empty or zero-length book never divides by zero in overall.
     */
    val total: Int get() = prefix.last().coerceAtLeast(1)

    /** Position of [off] within [chapter] as a 0..1 fraction of the whole book. */
    fun overall(chapter: Int, off: Int): Float = ((prefix[chapter.coerceIn(0, count - 1)]
        + off.coerceIn(0, lens[chapter.coerceIn(0, count - 1)])) / total.toFloat())
        .coerceIn(0f, 1f)

    /**
     * [chapter]'s readable text, cleaned by [BookClean]. Failure (e.g. the
     * file is gone) yields an empty string.
     */
    fun plain(chapter: Int): String = when (val s = src(chapter)) {
        is ChapterSrc.Url -> runCatching { BookClean.plain(File(java.net.URI(s.url)).readText()) }
            .getOrDefault("")
        is ChapterSrc.Html -> BookClean.plain(s.html)
    }
}
