package `fun`.harshit.studylauncher.data

/** Points from a book to its audiobook. */
data class AudiobookRef(val id: String, val title: String)
