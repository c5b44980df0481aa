package `fun`.harshit.studylauncher.data

/**
 * A search hit: a playlist, or a single video when [isVideo] is set.
 */
data class YtHit(
    val id: String, val title: String, val channel: String, val thumb: String,
    val count: Int?, val durationSec: Int?, val isVideo: Boolean,
)
