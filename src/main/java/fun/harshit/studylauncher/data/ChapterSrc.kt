package `fun`.harshit.studylauncher.data

/** Where a reader chapter's text comes from: a file URL, or HTML with its base URL. */
sealed class ChapterSrc {
    class Url(val url: String) : ChapterSrc()
    class Html(val html: String, val base: String?) : ChapterSrc()
}
