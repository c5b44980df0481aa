/*
 * Runs one search into a SearchModel: it fetches a page from BooksRepo and stores the next-page
 * value. A failure is saved as the model's error message.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.BooksRepo

import java.util.concurrent.CancellationException

internal suspend fun runSearch(
    model: SearchModel,
    query: String,
    src: String,
    cat: String,
    n: Int,
    free: Boolean,
) {
    model.loading = true
    try {
        BooksRepo.search(query.trim(), src, cat, "", n, free).let { p ->
            model.items = p.items.filter { c ->
                model.items.none {
                    it.id == c.id
                }

            } + model.items
            model.next = p.next
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of recording an error.
        throw e
    } catch (e: Exception) {
        model.error = e.message ?: e.toString()
    }
    model.loading = false

}
