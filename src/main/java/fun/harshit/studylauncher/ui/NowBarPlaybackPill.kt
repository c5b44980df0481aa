/*
 * Shows a media pill whose label gets a Paused: prefix unless playback is playing, and toggles
 * between play and pause on tap.
 */
package `fun`.harshit.studylauncher.ui

import android.media.session.MediaController
import android.media.session.PlaybackState
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcons

@Composable
internal fun NowBarPlaybackPill(controller: MediaController, t: String) {
    Pill(
        (if (controller.playbackState?.state == PlaybackState.STATE_PLAYING) "" else "Paused: ") + t.take(28),
        icon = DsIcons.play,
    ) {
        // The state is read again at tap time, so a null or non-playing state sends play.
        if (controller.playbackState?.state == PlaybackState.STATE_PLAYING) controller.transportControls.pause()
        else controller.transportControls.play()
    }
}
