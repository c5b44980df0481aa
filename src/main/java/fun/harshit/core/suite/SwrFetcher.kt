package `fun`.harshit.core.suite

/**
 * Supplies one fresh fetch result for [key]. [etag] is the key's last-seen server tag (null
 * if unknown).
 */
fun interface SwrFetcher {
    /**
     * Pass the cached entry's etag, or null when nothing is cached.
     */
    suspend fun fetch(key: String, etag: String?): FetchResult
}
