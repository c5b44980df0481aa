/*
 * Lists the user's playlists as rows, and tapping one adds the track's uri to that playlist in a
 * coroutine, then reports the outcome in a snackbar. When the list is null or empty, a plain
 * message shows instead of rows.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.SpPlaylist
import `fun`.harshit.studylauncher.data.SpTrack
import `fun`.harshit.studylauncher.data.SpotifyRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.PlaylistPicker(
    playlists: MutableState<List<SpPlaylist>?>,
    scope: CoroutineScope,
    snack: DsSnack,
    track: SpTrack,
    addFor: MutableState<String?>,
) {
    playlists.value.orEmpty().forEach { p ->
        DsListRow(
            title = p.name,
            subtitle = "${p.count} tracks",
            onClick = remember(scope, snack, p, track) {
                {
                    // Cleared before the launch, so addFor resets right away even if the add
                    // request is slow or fails.
                    addFor.value = null
                    scope.launch {
                        val ok = SpotifyRepo.addToPlaylist(p.id, listOf(track.uri))
                        // On success shows the added message; otherwise falls back to
                        // SpotifyRepo.note, then to a fixed text.
                        snack.say("Added to ${p.name}".takeIf { ok } ?: SpotifyRepo.note ?: "Could not add it")
                    }
                }
            },
        )
    }
    if (playlists.value.isNullOrEmpty()) {
        Text("No playlists found.", color = textLo, style = Ds.type.secondary)
    }
}
