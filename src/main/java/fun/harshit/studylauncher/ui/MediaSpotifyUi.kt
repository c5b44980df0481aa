/*
 * Compose screen that drives playback in the Spotify app through SpotifyRepo: a now-playing card,
 * track search, the user's playlists, a playlist sheet and an add-to-playlist dialog.
 * SpotifySection owns the state and hands raw state holders to SpotifySectionTrackSlot and
 * playlistSheetContent so they can change it directly. A reload counter restarts both the
 * now-playing poll and the playlist fetch. Every playback command goes through control, which lets
 * only one run at a time and refreshes now playing afterwards. PlaylistSheet loads one playlist's
 * tracks, and TrackRow draws one track with its menu.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSection
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.MediaPrefs
import `fun`.harshit.studylauncher.data.SpNow
import `fun`.harshit.studylauncher.data.SpPlaylist
import `fun`.harshit.studylauncher.data.SpTrack
import `fun`.harshit.studylauncher.data.SpotifyRepo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Spotify remote: what is playing now, track search and the user's playlists.
 * The sound itself plays in the Spotify app.
 */
@Composable
fun SpotifySection() {
    val scope = rememberCoroutineScope()
    val snack = LocalDsSnackbar.current
    val owner = LocalLifecycleOwner.current
    // Kept as a MutableState object, not only a delegate, so pollNowPlaying and the track slot can
    // write it; the delegated now reads the same state.
    val nowState = remember { mutableStateOf<SpNow?>(null) }
    var now by nowState
    val triedState = remember { mutableStateOf(false) }
    var tried by triedState
    val reloadState = remember { mutableIntStateOf(0) }
    var reload by reloadState
    var playlists by remember { mutableStateOf<List<SpPlaylist>?>(null) }
    // openId and query survive recreation, but playlists and results do not, so after recreation
    // the playlists refetch and old search results are gone.
    var openId by rememberSaveable { mutableStateOf<String?>(null) }
    var query by rememberSaveable { mutableStateOf("") }
    var results by remember { mutableStateOf<List<SpTrack>?>(null) }
    var searching by remember { mutableStateOf(false) }
    val addState = remember { mutableStateOf<SpTrack?>(null) }
    var addTrack by addState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val missing = SpotifyRepo.missing

    // Runs one playback command at a time, then refreshes what is playing.
    fun control(block: suspend () -> Boolean) {
        // A tap while a command is running is dropped, not queued; busy is set before the launch,
        // so a second tap in the same frame also sees it.
        if (busy) return
        busy = true
        scope.launch {
            if (!block()) {
                snack.say(SpotifyRepo.note ?: "Spotify did not answer")
            }
            // Waits 700 ms after the command before reading now playing; a null answer keeps the
            // previous value instead of clearing the card.
            delay(700L)
            now = SpotifyRepo.nowPlaying() ?: now
            busy = false
        }
    }

    // A change to reload or the poll preference cancels and restarts the poll; repeatOnLifecycle
    // runs it only while STARTED and starts it again on each return to STARTED.
    LaunchedEffect(reload, MediaPrefs.spotifyPoll) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { pollNowPlaying(nowState, triedState) }
    }

    LaunchedEffect(reload) {
        if (!SpotifyRepo.missing) {
            // A failed fetch keeps the old list; if the first fetch fails, playlists stays null
            // and the section keeps showing the shimmer.
            playlists = SpotifyRepo.playlists() ?: playlists
        }
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsHint(
            "The sound plays in the Spotify app, not here. Controlling it needs Spotify Premium.",
            Modifier.fillMaxWidth(),
        )
        // Retry clears tried and bumps reload, which restarts both effects; return@Column only
        // ends the Column content, so the sheet and dialog below are still composed.
        if (missing) {
            DsError(
                "The server does not have Spotify controls yet. They will work as soon as it does.",
                onRetry = {
                    tried = false
                    reload++
                },
                title = "Spotify is not connected",
            )
            return@Column
        }

        val note = SpotifyRepo.note
        if (note != null) {
            DsHint(note, color = warn)
        }

        DsCard {
            SpotifySectionTrackSlot(now, triedState, scope, snack, busyState, nowState, addState, reloadState)
        }

        DsSearchField(
            query,
            { value ->
                query = value
                // Clearing the field sets results to null, which brings the playlists section
                // back.
                if (value.isBlank()) {
                    results = null
                }
            },
            Modifier.fillMaxWidth(),
            "Search Spotify tracks",
            { value ->
                if (!value.isBlank()) {
                    // Search runs only on submit and only for non-blank text; each submit starts
                    // its own coroutine, so results hold whichever search finishes last.
                    scope.launch {
                        searching = true
                        results = SpotifyRepo.search(value)
                        searching = false
                    }
                }
            },
        )
        if (searching) {
            DsShimmer(lines = 3)
        }

        val found = results
        if (found != null) {
            // An empty list shows the empty state, and the loop below then draws nothing.
            if (found.isEmpty()) {
                DsEmpty("\ud83d\udd0e", "No tracks found", body = "Try another spelling.")
            }
            for (track in found) {
                key(track.uri) {
                    TrackRow(
                        track,
                        onPlay = { control { SpotifyRepo.playTrack(track.uri) } },
                        onAdd = { addTrack = track },
                    )
                }
            }
        }

        val lists = playlists
        // Playlists show only while no search results exist. The subtitle is the count, for
        // example "12", and it stays empty while lists is null.
        if (results == null) {
            DsSection("Your playlists", subtitle = lists?.size?.toString()) {
                when {
                    lists == null -> DsShimmer(lines = 3)
                    lists.isEmpty() -> DsEmpty("\ud83c\udfb5", "No playlists yet")
                    else -> lists.forEach { playlist ->
                        key(playlist.id) {
                            DsListRow(title = playlist.name, onClick = { openId = playlist.id })
                        }
                    }
                }
            }
        }
    }

    // The open playlist is looked up by id on each composition; if a reload drops that id, the
    // sheet closes while openId keeps its value.
    val open = openId?.let { id -> playlists?.firstOrNull { it.id == id } }
    if (open != null) {
        // A null track list plays the playlist itself as a context; otherwise the given tracks
        // play starting from uri, both through control.
        PlaylistSheet(
            open,
            onDismiss = { openId = null },
            onPlay = { uri, uris -> control { if (uris == null) SpotifyRepo.play(contextUri = uri) else SpotifyRepo.playTracks(uris, uri) } },
            onAdd = { addTrack = it },
        )
    }

    val adding = addTrack
    if (adding != null) {
        // Dismissing and the Close button both clear addTrack, which hides the dialog.
        DsDialog(
            "Add to a playlist",
            { addTrack = null },
            "Close",
            { addTrack = null },
            null,
            "${adding.name} \u00b7 ${adding.artists}",
        ) {
            val lists = playlists
            if (lists == null) {
                DsShimmer(lines = 3)
            } else {
                lists.forEach { playlist ->
                    key(playlist.id) {
                        DsListRow(
                            title = playlist.name,
                            onClick = {
                                scope.launch {
                                    // Each tap launches its own add; the dialog closes only on
                                    // success, so after a failure another playlist can be picked.
                                    val ok = SpotifyRepo.addToPlaylist(playlist.id, listOf(adding.uri))
                                    snack.say(if (ok) "Added to ${playlist.name}" else SpotifyRepo.note ?: "Spotify did not answer")
                                    if (ok) addTrack = null
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/** Tracks of one playlist in a bottom sheet; reloads whenever the playlist changes or a retry is asked for. */
@Composable
private fun PlaylistSheet(
    playlist: SpPlaylist,
    onDismiss: () -> Unit,
    onPlay: (String, List<String>?) -> Unit,
    onAdd: (SpTrack) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snack = LocalDsSnackbar.current
    // Keyed on playlist.id, so a different playlist starts with no tracks and no error; the reload
    // counter is not keyed and keeps counting.
    val tracks = remember(playlist.id) { mutableStateOf<List<SpTrack>?>(null) }
    val failed = remember(playlist.id) { mutableStateOf(false) }
    val reload = remember { mutableIntStateOf(0) }

    // Reruns when the id changes or reload is bumped; failed is cleared first so the error hides
    // while loading, then it is set when the fetch returns null.
    LaunchedEffect(playlist.id, reload.intValue) {
        failed.value = false
        tracks.value = SpotifyRepo.playlistTracks(playlist.id)
        failed.value = tracks.value == null
    }

    DsSheet(onDismiss) { playlistSheetContent(playlist, onPlay, onDismiss, tracks, failed, reload, onAdd, scope, snack) }
}

@Composable
internal fun TrackRow(
    t: SpTrack,
    onPlay: () -> Unit,
    onAdd: () -> Unit,
    onRemove: (() -> Unit)? = null,
) {
    // The subtitle joins the non-blank parts, so an album "" with artists "A" gives just "A". The
    // remove item appears only when onRemove is given, and tapping the row plays the track.
    DsListRow(
        title = t.name,
        subtitle = listOf(t.artists, t.album).filter { !it.isBlank() }.joinToString("  \u00b7  "),
        leading = {
            MediaCover(t.cover, t.name, Modifier.size(Ds.size.iconButton))
        },
        trailing = {
            DsMenu(
                listOfNotNull(
                    DsMenuItem("Play", onPlay, icon = DsIcons.play),
                    DsMenuItem("Add to playlist", onAdd, icon = DsIcons.add),
                    onRemove?.let { DsMenuItem("Remove from this playlist", it, destructive = true, icon = DsIcons.delete) },
                ),
                contentDescription = "Options for ${t.name}",
            )
        },
        onClick = onPlay,
    )
}
