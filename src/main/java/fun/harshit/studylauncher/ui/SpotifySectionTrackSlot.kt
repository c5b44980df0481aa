/*
 * Draws the Spotify section's "now playing" slot in Compose and adds a small search helper. When
 * no track is known, it shows a shimmer before the first fetch and a hint after it. When a track
 * is known, it shows a card with the cover, title, artists, device, an optional timeline and
 * transport buttons. All state is owned by the caller and passed in as `MutableState`, so the slot
 * only reads and writes it. Previous, play/pause and next each go through `control`, which sets
 * `busy`, runs the repository call and refreshes `now` after it succeeds.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.SpNow
import `fun`.harshit.studylauncher.data.SpTrack
import `fun`.harshit.studylauncher.data.SpotifyRepo
import `fun`.harshit.studylauncher.data.fmtClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The section's "now playing" slot — a card when something is playing, a hint otherwise. */
@Composable
internal fun ColumnScope.SpotifySectionTrackSlot(
    n: SpNow?,
    tried: MutableState<Boolean>,
    scope: CoroutineScope,
    snack: DsSnack,
    busy: MutableState<Boolean>,
    now: MutableState<SpNow?>,
    addFor: MutableState<SpTrack?>,
    kick: MutableIntState,
) {
    // A null `n` and an `n` without a track both land here, and `tried` then decides between the
    // loading shimmer and the idle hint.
    if (n?.track == null) {
        // Shimmer until the first fetch has been tried.
        if (!tried.value) DsShimmer(lines = 2, widths = listOf(0.6f, 0.4f))
        else {
            Text("Nothing is playing", style = Ds.type.heading)
            Text(
                "Open Spotify on a device, or pick a playlist below.",
                color = textLo,
                style = Ds.type.secondary,
            )
        }
    } else {
        // Here `n` is smart-cast to non-null because `n?.track` was not null. Keeping `track` in a
        // local also gives the add button's lambda a fixed value to capture.
        val track = n.track
        Row(
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MediaCover(
                track.cover, track.name,
                Modifier.size(Ds.space.l + Ds.size.row)
            )
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                Text(track.name, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Ds.type.heading)
                Text(
                    track.artists,
                    color = textLo,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Ds.type.secondary,
                )
                // Which device this is playing on.
                if (!n.device.isBlank()) Text("On ${n.device}", color = textLo, style = Ds.type.caption)
            }
        }

        // Only draw the timeline when a length is actually known.
        if (track.durationMs > 0L) {
            // The division is only reached under the `durationMs > 0L` guard, so it never divides
            // by zero. For example, 90 000 ms of progress over a 180 000 ms track gives 0.5. A
            // progress value past the duration is clamped to 1.
            DsProgress(
                fraction = (n.progressMs.toFloat() / track.durationMs).coerceIn(0f, 1f),
                modifier = Modifier.padding(top = Ds.space.s),
            )
            Row(Modifier.fillMaxWidth()) {
                // `fmtClock` is given whole seconds. Long division truncates, so 90 999 ms becomes
                // 90 seconds.
                Text(
                    fmtClock(n.progressMs / 1000L),
                    Modifier.weight(1f),
                    color = textLo,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
                Text(
                    fmtClock(track.durationMs / 1000L),
                    color = textLo,
                    style = Ds.type.caption.merge(Kit.tabular),
                )
            }
        }

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Through `control`, `busy` is set while the call runs. On success it waits 350 ms and
            // then reads `SpotifyRepo.nowPlaying()` into `now`. If the call throws, `now` is left
            // as it was.
            DsIconButton(
                onClick = {
                    control(scope, busy, snack, now) { SpotifyRepo.previous() }
                },
                contentDescription = "Previous track",
                icon = DsIcons.skipPrevious,
            )
            DsIconButton(
                onClick = {
                    control(scope, busy, snack, now) {
                        // The choice between pause and resume uses the `n.playing` value from the
                        // last composition, not a fresh read. The icon and label use the same
                        // value, so all three stay consistent.
                        if (n.playing) SpotifyRepo.pause() else SpotifyRepo.resume()
                    }
                },
                contentDescription = if (n.playing) "Pause Spotify" else "Play Spotify",
                filled = true,
                icon = if (n.playing) DsIcons.pause else DsIcons.play,
            )
            DsIconButton(
                onClick = {
                    control(scope, busy, snack, now) { SpotifyRepo.next() }
                },
                contentDescription = "Next track",
                icon = DsIcons.skipNext,
            )
            // Opens the playlist picker for the now-playing track.
            DsIconButton(
                onClick = { addFor.value = track },
                contentDescription = "Add this track to a playlist",
                icon = DsIcons.add,
            )
        }
    }

    // This row sits outside the if/else, so it is drawn whether or not a track is playing.
    Row(
        Modifier.padding(top = Ds.space.xs),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        DsButton(
            text = "Play on this phone",
            onClick = { scope.launch { playOnThisPhone(snack, scope, busy, now) } },
            modifier = Modifier.weight(1f),
            style = DsButtonStyle.Tonal,
        )
        // Setting `tried` back to false brings back the shimmer when no track is shown.
        // Incrementing `kick` changes its value for whatever observes it.
        DsIconButton(
            onClick = { tried.value = false; kick.intValue++ },
            contentDescription = "Refresh Spotify",
            tint = textLo,
            icon = DsIcons.refresh,
        )
    }
}

/** Marks [searching] while [SpotifyRepo.search] runs and stores what it finds in [results]. */
internal suspend fun searchAndStore(
    query: String,
    searching: MutableState<Boolean>,
    results: MutableState<List<SpTrack>>,
) {
    searching.value = true
    // The query is trimmed before the search. A null result is stored as an empty list, so
    // `results` never holds null.
    results.value = SpotifyRepo.search(query.trim()) ?: emptyList()
    // This line runs only if the search returns normally.
    searching.value = false
}
