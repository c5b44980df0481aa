/*
 * Starts the audio, YouTube and Spotify searches for one query as three sibling coroutines, each
 * filling its own result state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchUnifiedSearches(
    query: String,
    audio: MutableState<Group<Any>>,
    yt: MutableState<Group<Any>>,
    sp: MutableState<Group<Any>>,
) {
    launch { audioSearch(query, audio) }
    launch { ytSearch(query, yt) }
    launch { spotifySearch(query, sp) }
}
