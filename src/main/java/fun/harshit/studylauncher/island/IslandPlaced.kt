package `fun`.harshit.studylauncher.island

/** One placed island: position and size in window px, plus its travel fraction. */
class IslandPlaced(
    val left: Int, val top: Int, val width: Int, val height: Int,
    val travel: Float,
)
