/*
 * Renders a playlist's header, a button that plays the whole playlist, and its tracklist, picking
 * an error, loading, empty or row view from state the caller owns. Incrementing reload is the
 * retry signal, and a null track list means loading. Both play actions call onPlay and then
 * onClose. Removing a row launches on the given scope and updates tracks only if the repo reports
 * success.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.SpPlaylist
import `fun`.harshit.studylauncher.data.SpTrack
import `fun`.harshit.studylauncher.data.SpotifyRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Spotify playlist tracklist: each row can be tapped to play that song, or removed from the playlist. */
@Composable
fun ColumnScope.playlistSheetContent(
    playlist: SpPlaylist, onPlay: (String, List<String>?) -> Unit, onClose: () -> Unit,
    tracks: MutableState<List<SpTrack>?>, failed: MutableState<Boolean>,
    reload: MutableIntState, onAdd: (SpTrack) -> Unit, scope: CoroutineScope, snack: DsSnack,
) {
    Text(playlist.name, style = Ds.type.title)
    Text("${playlist.count} tracks  ·  plays in the Spotify app", color = textLo, style = Ds.type.secondary)
    // The whole playlist goes to onPlay with a null list, while a row passes a one-item list
    // holding its own uri.
    DsButton("Play playlist", onClick = { onPlay(playlist.uri, null); onClose() }, modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.s), icon = DsIcons.play)
    val list = tracks.value
    when {
        // failed is checked first, so an error shows even when tracks still holds an older list.
        failed.value -> DsError(SpotifyRepo.note ?: "The tracks did not load.", onRetry = { reload.intValue++ }, title = "Could not load the playlist")
        list == null -> DsShimmer(lines = 4)
        list.isEmpty() -> DsEmpty("🎶", "Empty playlist")
        else -> list.forEachIndexed { i, t -> key(t.uri + i) { TrackRow(t, onPlay = { onPlay(t.uri, listOf(t.uri)); onClose() }, onAdd = { onAdd(t) },
            onRemove = { scope.launch {
                // On success, the entry at position i is dropped rather than every entry with a
                // matching uri, so repeats of that track remain. Rows are keyed by uri plus index
                // so that repeats stay distinct.
                if (SpotifyRepo.removeFromPlaylist(playlist.id, listOf(t.uri)))
                    { tracks.value = tracks.value?.filterIndexed { j, _ -> j != i }; snack.say("Removed ${t.name}") }
                else snack.say(SpotifyRepo.note ?: "Could not remove it")
            } }) } }
    }
}
