/*
 * Fetches YouTube playlist results for a query, keeping at most four.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.YtRepo

internal suspend fun ytPlaylistHits(query: String): List<YtSource> {
    return YtRepo.search(query, "playlist", null).items.take(4)
}
