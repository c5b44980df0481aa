package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.MediaPrefs
import `fun`.harshit.studylauncher.data.SpNow
import `fun`.harshit.studylauncher.data.SpotifyRepo
import kotlinx.coroutines.delay

/** Polls Spotify's now-playing at a Power-scaled interval while polling is enabled. */
suspend fun pollNowPlaying(nowState: MutableState<SpNow?>, triedState: MutableState<Boolean>) {
    while (true) {
        val n = SpotifyRepo.nowPlaying()
        nowState.value = n ?: nowState.value // keep the last-known value if a fetch fails
        // Set even when the fetch failed, so callers can tell an attempt from no attempt.
        triedState.value = true
        // Checked after the fetch, so one fetch always runs even with polling off.
        if (!MediaPrefs.spotifyPoll || SpotifyRepo.missing) return
        // With a multiplier of 2, this is 10 s while playing and 20 s otherwise.
        delay(Power.mult() * if (nowState.value?.playing == true) 5_000L else 10_000L)
    }
}
