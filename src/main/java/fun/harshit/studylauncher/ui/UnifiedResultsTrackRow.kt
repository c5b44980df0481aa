/*
 * Shows one Spotify track as a list row with its cover and a subtitle built only from the
 * non-blank artists and album. A tap starts a coroutine that asks SpotifyRepo to play just this
 * track's URI and reports the outcome in a snack. It then calls onSpotify whether or not playback
 * started.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSnack
import kotlinx.coroutines.launch

internal class UnifiedResultsTrackRow(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val snack: DsSnack,
    private val onSpotify: () -> Unit,
) : @Composable (`fun`.harshit.studylauncher.data.SpTrack) -> Unit {
    @Composable override fun invoke(t: `fun`.harshit.studylauncher.data.SpTrack) {
        // Keying by URI lets each track keep its own composition state when the list changes.
        key(t.uri) {
            DsListRow(
                title = t.name,
                subtitle = listOf(t.artists, t.album).filter { it.isNotBlank() }.joinToString("  ·  "),
                leading = { MediaCover(t.cover, t.name, Modifier.size(Ds.size.iconButton)) },
                trailing = { Icon(Icons.Rounded.PlayArrow, contentDescription = null) },
                // Tracks are handed to the Spotify app.
                onClick = {
                    scope.launch {
                        // On failure the snack shows SpotifyRepo.note when it is non-null, and
                        // otherwise a fixed message.
                        val ok = `fun`.harshit.studylauncher.data.SpotifyRepo.play(uris = listOf(t.uri))
                        if (ok) snack.say("Playing in the Spotify app")
                        else snack.say(`fun`.harshit.studylauncher.data.SpotifyRepo.note ?: "Spotify did not answer")
                        onSpotify()
                    }
                },
            )
        }
    }
}
