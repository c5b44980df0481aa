package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/** Play/pause glyph for a chapter row (violet on the current chapter, pause while it's playing). */
@Composable
internal fun AudioDetailPlayIcon(cur: Boolean, ps: State<PlaysState>) {
    // Pause shows only on the current row while playing; every other row shows play, even during
    // playback.
    DsIcon(if (cur && ps.value.playing) DsIcons.pause else DsIcons.play, null,
        tint = if (cur) violet else textLo)
}
