/*
 * Looks up YouTube videos and playlists at once and stores the combined list, or an error message,
 * in the given state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun CoroutineScope.ytSearch(
    query: String,
    yt: MutableState<Group<Any>>,
) {
    // Both lookups run as children of a local scope; videos lead the list.
    suspend fun YouTubeSearch(): Group<Any> = coroutineScope {
        val playlists = async { ytPlaylistHits(query) }
        val videos = async { ytVideoHits(query) }
        val yp = playlists.await()
        val yt = videos.await()
        Group(items = yt + yp)
    }

    val res: Group<Any> = try {
        YouTubeSearch()
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        // Only playlist failures arrive here, since video failures already become an empty list.
        Group(error = e.message ?: "Search failed")
    }
    yt.value = res
}
