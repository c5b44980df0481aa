package `fun`.harshit.studylauncher.data

/**
 * One page of search results.
 */
data class BookPage(
    val items: List<BookItem>,
    val next: Int?,
    val total: Int,
)
