package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.YtRepo

internal suspend fun ytVideoHits(query: String): List<YtSource> {
    // A failed video lookup leaves the playlist hits standing on their own.
    suspend fun YtVideoHits(): List<YtSource> {
        // Returns at most three videos, so a combined group holds at most seven items.
        return runCatching { YtRepo.search(query, "video", null).items.take(3) }.getOrDefault(emptyList())
    }

    return YtVideoHits()
}
