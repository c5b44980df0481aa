/*
 * Searches Spotify and stores up to five hits, or an error message, in the given state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.SpotifyRepo

internal suspend fun spotifySearch(
    query: String,
    sp: MutableState<Group<Any>>,
) {
    val notReady = "Spotify controls are not on the server yet."
    suspend fun SpotifySearch(): Group<Any> {
        if (SpotifyRepo.missing) return Group(error = notReady)
        // A null result becomes an error, using the repo note first, else a not-ready or no-answer
        // message.
        return SpotifyRepo.search(query)?.take(5)?.let { Group(items = it) }
            ?: Group(error = SpotifyRepo.note ?: if (SpotifyRepo.missing) notReady else "Spotify did not answer")
    }
    val res = SpotifySearch()
    sp.value = res
}
