package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.ytSearch(
    query: String,
    yt: MutableState<Group<Any>>,
) {
    // Both lookups run as children of the caller's scope; videos lead the list.
    suspend fun YouTubeSearch(): Group<Any> {
        val playlists = async { ytPlaylistHits(query) }
        val videos = async { ytVideoHits(query) }
        // Both lookups are already running, so the await order does not serialise them.
        val yp = playlists.await()
        val yt = videos.await()
        // Three videos and four playlists give seven items, videos first.
        return Group(items = yt + yp)
    }

    val res: Group<Any> = try {
        YouTubeSearch()
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Group(error = e.message ?: "Search failed")
    }
    yt.value = res
}
