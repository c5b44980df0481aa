/*
 * Fetches the news feed, turns each item's HTML into plain text and keeps the list in a shared
 * in-memory cache. A call reuses the cache while it is under two minutes old, unless forced.
 */
package `fun`.harshit.studylauncher.data

import android.text.Html
import `fun`.harshit.studylauncher.Graph
import java.util.regex.Pattern

/**
 * Live news feed from /actions/news. Items are cached client-side for 2 min; force a refresh to
 * bypass it.
 */
object News {
    val CATS = listOf("All", "Tech", "World", "Security", "Markets", "Science", "Physics", "Maths", "Voices")

    @Volatile private var cache: List<NewsItem> = emptyList()
    @Volatile private var cachedAt = 0L

    /**
     * Converts HTML to text, turns image placeholder characters into spaces and collapses runs of
     * whitespace into single spaces.
     */
    private fun plain(s: String): String =
        Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString()
            .replace('\uFFFC', ' ').replace("\\s+".toRegex(), " ").trim()

    suspend fun load(force: Boolean = false): List<NewsItem> {
        if (!force && cache.isNotEmpty() && System.currentTimeMillis() - cachedAt < 120_000) return cache
        val d = Graph.api.get("/actions/news?cat=All&limit=150")
        // Items without a title are dropped. Time is parsed as a decimal and truncated, so "12.9"
        // becomes 12 and text that is not a number becomes 0.
        val out = arr(d, "items").mapNotNull { o ->
            val title = str(o, "title") ?: return@mapNotNull null
            NewsItem(
                title = plain(title),
                link = str(o, "link") ?: "",
                source = str(o, "source") ?: "",
                cat = str(o, "cat") ?: "",
                time = (str(o, "time")?.toDoubleOrNull() ?: 0.0).toLong(),
                summary = (str(o, "summary") ?: "").let { plain(it) }.take(220),
                alert = str(o, "alert") == "true",
                // only https image URLs are kept; anything else becomes null
                image = str(o, "image")?.takeIf { it.startsWith("https://") },
            )
        }
        // Only a non-empty result replaces the cache, so an empty fetch returns the last good
        // list.
        if (out.isNotEmpty()) { cache = out; cachedAt = System.currentTimeMillis() }
        return if (out.isEmpty()) cache else out
    }
}
