package `fun`.harshit.studylauncher.data

/** A titled row of audiobooks. */
data class MediaShelf(
    val id: String,
    val title: String,
    val subtitle: String,
    val items: List<Audiobook>,
)
