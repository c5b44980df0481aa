package `fun`.harshit.studylauncher.data

/** One page of search results plus the token for the next page. */
data class YtHitPage(val items: List<YtHit>, val next: String?)
