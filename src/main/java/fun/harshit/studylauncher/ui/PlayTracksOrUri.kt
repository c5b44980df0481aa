/*
 * Plays the given track uris when the list is non-null, even if empty; otherwise plays the context
 * uri.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.SpotifyRepo

suspend fun playTracksOrUri(tracks: List<String>?, uri: String): Boolean =
    if (tracks != null) SpotifyRepo.play(uris = tracks)
    else SpotifyRepo.play(contextUri = uri)
