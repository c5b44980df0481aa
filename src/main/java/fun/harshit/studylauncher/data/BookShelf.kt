package `fun`.harshit.studylauncher.data

/** A titled shelf of books. */
data class BookShelf(val id: String, val title: String, val subtitle: String, val items: List<BookItem>)
