package `fun`.harshit.studylauncher.ui.home2

/** Precomputed text lines for the watch tile. */
data class WatchTileText(
    val headline: String,
    val subtitle: String?,
    val tone: WatchTone
)
