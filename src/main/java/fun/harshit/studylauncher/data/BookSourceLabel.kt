package `fun`.harshit.studylauncher.data

/** Display name of a book source id ("gutenberg", "ia", "mine"...); an unknown id is shown as is. */
fun sourceLabel(source: String): String = when (source) {
    "gutenberg" -> "Project Gutenberg"
    "ia" -> "Internet Archive"
    "mine" -> "My books"
    "curated" -> "Curated"
    else -> source
}

/** The library's source chips, label to source id; "all" searches every source. */
val BOOK_SOURCES = listOf(
    "All" to "all",
    sourceLabel("gutenberg") to "gutenberg",
    sourceLabel("ia") to "ia",
    sourceLabel("curated") to "curated",
)

/** The library's category chips, label to category id, as the catalogue files them; "" is every category. */
val BOOK_CATEGORIES = listOf(
    "All" to "",
    "Classics" to "classics",
    "Technical" to "technical",
    "Physics" to "physics",
    "System design" to "system-design",
    "Scriptures" to "scriptures",
    "Comics" to "comics",
)
