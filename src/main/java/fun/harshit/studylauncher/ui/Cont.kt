package `fun`.harshit.studylauncher.ui

/** Continue-where-you-left-off row: a course video, an audiobook, or any saved book. */
internal class Cont(
    val key: String, val title: String, val author: String, val cover: String,
    val audioId: String?, val audioFrac: Float?,
    val bookId: String?, val bookFrac: Float?, val at: Long,
    val ytCourse: String? = null, val ytVideo: String? = null, val ytThumb: String = "",
    val ytFrac: Float = 0f, val ytDone: String = ""
)
