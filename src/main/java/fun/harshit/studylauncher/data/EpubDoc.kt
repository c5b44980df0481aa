package `fun`.harshit.studylauncher.data

import java.io.File

/** An opened EPUB: extracted dir + ordered spine + TOC labels. */
class EpubDoc(
    val root: File,
    val title: String,
    val chapters: List<Chapter>,
    val cover: File? = null,
    val author: String = "",
) {
    class Chapter(val path: String, val title: String)

    fun file(i: Int) = File(root, chapters[i].path)
}
