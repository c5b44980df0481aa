package `fun`.harshit.studylauncher.data

/** Snapshot of the current playback state. */
data class SpNow(
    val track: SpTrack?,
    val playing: Boolean,
    val progressMs: Long,
    val device: String,
    val deviceId: String,
    val at: Long,
)
