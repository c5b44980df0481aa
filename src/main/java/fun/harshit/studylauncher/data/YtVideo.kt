/*
 * Holds one video's metadata, deriving its effective length, thumbnail and watch links.
 */
package `fun`.harshit.studylauncher.data

data class YtVideo(val id: String, val title: String, val durationSec: Int, val thumb: String, val position: Int, val publishedAt: String = "") {
    /**
     * A duration of zero or less counts as 600 seconds.
     */
    val effSec get() = if (durationSec <= 0) 600 else durationSec
    val thumbUrl get() = thumb.ifBlank { "https://i.ytimg.com/vi/$id/mqdefault.jpg" }
    val watchUrl get() = "https://www.youtube.com/watch?v=$id"
}
