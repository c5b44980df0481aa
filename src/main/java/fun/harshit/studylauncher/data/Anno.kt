package `fun`.harshit.studylauncher.data

/** One annotation: a passage of chapter [ch] from [s] to [e], with its [text], a
 *  highlight [color] and a [note]. */
data class Anno(
    val id: String,
    val type: String,
    val ch: Int,
    val s: Int,
    val e: Int,
    val text: String,
    val color: Int,
    val note: String,
    val at: Long,
)
