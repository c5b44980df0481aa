package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.SpotifyRepo

/** Skips to next track. */
suspend fun nextTrack() = SpotifyRepo.next()
