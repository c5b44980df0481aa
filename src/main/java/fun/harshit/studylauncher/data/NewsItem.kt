/*
 * Plain-text news entry that News.load builds from one feed item.
 */
package `fun`.harshit.studylauncher.data

class NewsItem(
    val title: String,
    val link: String,
    val source: String,
    val cat: String,
    val time: Long,
    val summary: String,
    val alert: Boolean,
    val image: String? = null,   // https thumbnail URL, or null
)
