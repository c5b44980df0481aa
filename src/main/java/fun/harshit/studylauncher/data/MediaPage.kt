package `fun`.harshit.studylauncher.data

/** One page of audiobooks, with the next page and the total count. */
data class MediaPage(val items: List<Audiobook>, val next: Int?, val total: Int)
