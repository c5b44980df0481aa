/*
 * Plain holder for one feed entry's id, texts, optional thumbnail, URL and topic.
 */
package `fun`.harshit.studylauncher.data

class FeedItem(
    val id: String,
    val title: String,
    val sub: String,
    val whenText: String,
    val thumb: String? = null,
    val url: String,
    val why: String,
    val topic: String = "",
    val subtitle: String = "",
)
