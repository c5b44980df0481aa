package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.MediaPage
import `fun`.harshit.studylauncher.data.MediaRepo
import java.util.concurrent.CancellationException

/** Put the books of [page] that aren't cached yet in front of the cached
 *  search results and store the page's next link. */
private fun AudioSearch.merge(page: MediaPage) {
    val current = this.items
    // Unseen books go first and duplicates keep the cached copy: cached [A,B] plus page [B,C]
    // gives [C,A,B].
    this.items = page.items.filter { b -> this.items.none { it.id == b.id } } + current
    // Overwritten even when the page has no next link.
    this.next = page.next
}

/**
 * Runs one audiobook search for page [n] of [query] in [lang] and merges
 * the results into [search]. A failure keeps the cached results and sets
 * the error.
 */
internal suspend fun searchAudiobooks(
    search: AudioSearch,
    query: String,
    lang: String?,
    n: Int,
) {
    search.loading = true
    search.error = null
    try {
        val r = MediaRepo.search(query.trim(), lang ?: "", n)
        search.merge(r)
    } catch (e: CancellationException) { throw e } catch (e: Exception) {
        search.error = e.message ?: "Search failed"
    }
    search.loading = false
}
