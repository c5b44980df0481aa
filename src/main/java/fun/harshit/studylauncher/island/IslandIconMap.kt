/*
 * Resolves the icon names that island capsules carry into themed vector icons, with a single
 * exhaustive name match and no stored state.
 */
package `fun`.harshit.studylauncher.island

import androidx.compose.ui.graphics.vector.ImageVector
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsPhosphor

/**
 * Maps an island capsule's icon-name string to a themed icon.
 *
 * Unknown names yield `null`.
 */
object IslandIconMap {
    /**
     * Matching is exact and case-sensitive, so "Play" gives null while "play" does not; "clock",
     * "focus" and "timer" share one clock icon, and "phone" and "message" take filled Phosphor
     * variants.
     */
    fun vector(name: String): ImageVector? = when (name) {
        "sparkle" -> DsIcons.sparkle
        "headphones" -> DsIcons.headphones
        "person" -> DsIcons.person
        "snooze" -> DsIcons.snooze
        "bell" -> DsIcons.bell
        "info" -> DsIcons.info
        "lock" -> DsIcons.lock
        "next" -> DsIcons.skipNext
        "play" -> DsIcons.play
        "prev" -> DsIcons.skipPrevious
        "check" -> DsIcons.check
        "clock", "focus", "timer" -> DsIcons.clock
        "close" -> DsIcons.close
        "pause" -> DsIcons.pause
        "phone" -> DsPhosphor.phone.fill
        "message" -> DsPhosphor.chatCircle.fill
        "download" -> DsIcons.download
        else -> null
    }
}
