package `fun`.harshit.studylauncher.data

/** One chapter of an audiobook; [url] is its audio, [durationSec] its length in seconds. */
data class AudioChapter(
    val n: Int,
    val title: String,
    val durationSec: Int,
    val url: String,
    val reader: String,
)
