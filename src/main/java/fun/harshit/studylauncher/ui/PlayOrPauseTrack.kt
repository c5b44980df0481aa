package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.SpNow
import `fun`.harshit.studylauncher.data.SpotifyRepo

/** Toggles play/pause for the current track. */
suspend fun playOrPauseTrack(now: SpNow): Boolean =
    if (now.playing) SpotifyRepo.pause() else SpotifyRepo.play()
