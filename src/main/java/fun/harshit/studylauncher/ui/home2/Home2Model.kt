package `fun`.harshit.studylauncher.ui.home2

/** A tile's footprint in grid cells: [w] columns by [h] rows, written as [label] ("2x1"). */
data class TileSize(val w: Int, val h: Int) {
    val label: String get() = "${w}x$h"

    companion object {
        val s1x1 = TileSize(1, 1)
        val s2x1 = TileSize(2, 1)
        val s2x2 = TileSize(2, 2)

        /** Reads a [label]; null when it is not `WxH` with both parts positive. */
        fun parse(text: String): TileSize? {
            val parts = text.trim().split('x')
            if (parts.size != 2) return null
            val w = parts[0].toIntOrNull() ?: return null
            val h = parts[1].toIntOrNull() ?: return null
            return if (w > 0 && h > 0) TileSize(w, h) else null
        }
    }
}

/** The tiles New Home can show: [key] is the stored name, [sizes] the footprints it permits. */
enum class Tile(
    val key: String,
    val title: String,
    val gallery: String,
    val default: TileSize,
    val sizes: List<TileSize>,
) {
    Mission("mission", "Mission", "Your goal, progress and countdown", TileSize.s2x1, listOf(TileSize.s2x1, TileSize.s2x2)),
    Focus("focus", "Focus", "Start or follow a focus session", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Plan("plan", "Plan", "Revisions due and the next problems", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1, TileSize.s2x2)),
    Apps("apps", "Apps", "Your most used apps", TileSize.s2x1, listOf(TileSize.s2x1, TileSize.s2x2)),
    Assistant("assistant", "Assistant", "Ask, and today's reminders", TileSize.s2x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Markets("markets", "Markets", "Your market watchlist", TileSize.s2x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Life("life", "Life", "Water, habits and mood", TileSize.s2x1, listOf(TileSize.s2x1, TileSize.s2x2)),
    News("news", "News", "Latest headlines", TileSize.s2x1, listOf(TileSize.s1x1, TileSize.s2x1, TileSize.s2x2)),
    Health("health", "Health", "Open Health", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Money("money", "Money", "Open Money", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Calendar("calendar", "Calendar", "Open Calendar", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Media("media", "Media", "What is playing", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Gym("gym", "Gym", "Open Gym", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Notes("notes", "Notes", "Open Notes", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1)),
    Watch("watch", "Watch", "Your watch at a glance", TileSize.s1x1, listOf(TileSize.s1x1, TileSize.s2x1));

    companion object {
        fun of(key: String): Tile? = entries.firstOrNull { it.key == key.trim() }
    }
}

/** One tile on the grid: its [size] and whether it is [visible]. */
data class Slot(val tile: Tile, val size: TileSize, val visible: Boolean = true)
