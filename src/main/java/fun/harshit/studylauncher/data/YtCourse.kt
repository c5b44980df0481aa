package `fun`.harshit.studylauncher.data

/**
 * A YouTube course: a playlist's videos, or a single video imported as a
 * course with one part (single = true).
 */
data class YtCourse(
    val id: String,
    val title: String,
    val channel: String,
    val thumb: String,
    val totalDurationSec: Int,
    val items: List<YtVideo>,
    val sample: Boolean = false,
    val single: Boolean = false,
    /** Import order. */
    val addedAt: Long = 0,
    /** When the videos were last fetched (0 = never). */
    val fetchedAt: Long = 0,
) {
    /** Cover art: the playlist's own thumb, else the first video's thumb. */
    val coverUrl: String get() = thumb.ifBlank { items.firstOrNull()?.thumbUrl.orEmpty() }
    val total: Int get() = items.size
    fun video(id: String?): YtVideo? = if (id == null) null else items.firstOrNull { it.id == id }
}
