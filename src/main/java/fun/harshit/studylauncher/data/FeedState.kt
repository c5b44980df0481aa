/*
 * Immutable snapshot of the feed that FeedRepo replaces wholesale; every field has a default, so
 * FeedState() is the empty, unloaded state.
 */
package `fun`.harshit.studylauncher.data

class FeedState(
    val emails: List<FeedItem> = emptyList(),
    val videos: List<FeedItem> = emptyList(),
    val prep: List<FeedItem> = emptyList(),
    val connected: Boolean = true,
    val loaded: Boolean = false,
    val error: String? = null,
    val notReady: Boolean = false,
    val trusted: List<String> = emptyList(),
    val interests: List<String> = emptyList(),
    val notify: List<String> = emptyList()
)
