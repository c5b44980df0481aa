package `fun`.harshit.studylauncher.data

/** One search hit with surrounding context and its index within the chapter. */
class SearchHit(val chapter: Int, val nth: Int, val before: String, val match: String, val after: String)
