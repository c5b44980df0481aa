/*
 * Runs a whole-book text search on the default dispatcher after a 400 ms pause, writing the query,
 * results and busy flag into caller-owned Compose states.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.BookSearch
import `fun`.harshit.studylauncher.data.ReaderDoc
import `fun`.harshit.studylauncher.data.SearchHit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Full-text search of the book, off the main thread, with a small debounce. */
internal suspend fun searchBooks(
    doc: ReaderDoc,
    qState: MutableState<String>,
    searchQState: MutableState<String>,
    resState: MutableState<List<SearchHit>?>,
    busyState: MutableState<Boolean>,
) {
    val q by qState
    var searchQ by searchQState
    var res by resState
    var busy by busyState
    searchQ = q
    // Queries under two characters after trimming clear the results to null and skip the search.
    if (q.trim().length < 2) { res = null; return }
    // The delay is cancellable, so cancelling this coroutine during the pause means no search
    // runs.
    delay(400)
    busy = true
    try {
        res = withContext(Dispatchers.Default) { BookSearch.run(doc, q) }
    } finally {
        busy = false
    }
}
