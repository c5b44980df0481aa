/*
 * Plays one track by handing its uri, as a one-item list, to SpotifyRepo.play.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.SpTrack
import `fun`.harshit.studylauncher.data.SpotifyRepo

suspend fun playTrack(track: SpTrack): Boolean =
    SpotifyRepo.play(uris = listOf(track.uri))
