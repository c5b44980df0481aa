package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.SpotifyRepo

/** Skips to previous track. */
suspend fun previousTrack() = SpotifyRepo.previous()
