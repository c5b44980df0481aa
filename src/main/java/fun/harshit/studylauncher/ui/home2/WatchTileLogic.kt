/*
 * Maps raw provider fields to a WatchTileState, then turns that state and the current time into
 * tile text: a headline, an optional subtitle and a tone.
 */
package `fun`.harshit.studylauncher.ui.home2

/** Pure formatting and mapping logic for the watch tile. */
object WatchTileLogic {
    fun fromFields(
        hasAnswer: Boolean,
        connected: Boolean,
        lastSeenMs: Long,
        name: String?,
        paired: Boolean,
        checkedMs: Long
    ): WatchTileState = if (!hasAnswer) {
        WatchTileState(available = false)
    } else {
        WatchTileState(
            available = true,
            connected = connected,
            lastSeenMs = lastSeenMs.coerceAtLeast(0L),
            name = name.orEmpty(),
            paired = paired,
            checkedMs = checkedMs
        )
    }

    fun ago(ageMs: Long): String {
        // Ages under a minute, including negative ones, give just now; 150 minutes gives 2 h ago
        // and 1500 minutes gives 1 d ago, since integer division truncates.
        val minutes = (ageMs / 60_000L).coerceAtLeast(0L)
        return when {
            minutes < 1L -> "just now"
            minutes < 60L -> "$minutes min ago"
            minutes < 24L * 60L -> "${minutes / 60L} h ago"
            else -> "${minutes / (24L * 60L)} d ago"
        }
    }

    fun text(s: WatchTileState?, now: Long): WatchTileText {
        if (s == null) return WatchTileText("Checking", null, WatchTone.Quiet)
        if (!s.available) {
            return WatchTileText("Companion not available", null, WatchTone.Quiet)
        }

        val name = s.name.trim().ifEmpty { null }
        // Connected is checked first; otherwise a blank name shows No watch paired whatever the
        // paired flag says, and a lastSeenMs of zero shows Not seen yet.
        return when {
            s.connected -> WatchTileText("Connected", name, WatchTone.Connected)
            name == null -> WatchTileText("No watch paired", null, WatchTone.Quiet)
            s.lastSeenMs <= 0L -> WatchTileText("Not seen yet", name, WatchTone.Quiet)
            else -> WatchTileText("Last seen ${ago(now - s.lastSeenMs)}", name, WatchTone.Quiet)
        }
    }
}
