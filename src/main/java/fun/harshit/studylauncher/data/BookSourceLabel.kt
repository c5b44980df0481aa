package `fun`.harshit.studylauncher.data

/** Display name of a book source id ("gutenberg", "ia", "mine"...); an unknown id is shown as is. */
fun sourceLabel(source: String): String = when (source) {
    "gutenberg" -> "Project Gutenberg"
    "ia" -> "Internet Archive"
    "mine" -> "My books"
    "curated" -> "Curated"
    else -> source
}
