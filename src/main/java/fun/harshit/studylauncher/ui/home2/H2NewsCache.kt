package `fun`.harshit.studylauncher.ui.home2

/** Plain-text cache of news headlines. */
object H2NewsCache {
    const val KEY = "h2_news_snap"

    /** "\t"-separated fields, "\n"-separated rows; fields are cleaned of tabs and line breaks. */
    fun encode(h: List<H2Headline>): String =
        h.joinToString("\n") {
            listOf(it.title.clean(), it.source.clean(), "${it.timeMs}", it.image.orEmpty().clean(), it.link.clean())
                .joinToString("\t")
        }

    fun decode(raw: String): List<H2Headline> =
        raw.split('\n').mapNotNull { line ->
            val f = line.split('\t')
            if (f.size < 5 || f[0].isBlank()) return@mapNotNull null
            H2Headline(f[0], f[1], f[2].toLongOrNull() ?: 0L, f[3].takeIf { it.startsWith("https://") }, f[4])
        }

    private fun String.clean(): String = replace('\t', ' ').replace('\n', ' ').replace('\r', ' ').trim()
}
