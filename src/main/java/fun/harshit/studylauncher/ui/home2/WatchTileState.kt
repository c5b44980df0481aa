package `fun`.harshit.studylauncher.ui.home2

/**
 * Immutable watch connection snapshot. When [available] is false, the
 * companion's watch-status provider gave no usable answer.
 */
data class WatchTileState(
    val available: Boolean,
    val connected: Boolean = false,
    val lastSeenMs: Long = 0L,
    val name: String = "",
    val paired: Boolean = false,
    val checkedMs: Long = 0L
)
