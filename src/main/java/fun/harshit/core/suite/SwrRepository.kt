package `fun`.harshit.core.suite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Stale-while-revalidate reads for one cache slot per [key]: the stored body,
 * its fetch time and its ETag are kept in one [SwrEntry], the stored ETag is
 * passed to the fetcher, and refreshes run one at a time under a lock.
 * A [FetchResult.Failed] never touches the store; a response body that does
 * not parse doesn't either.
 *
 * ## Usage
 *
 * ```
 * // Observe: cached value first, then a refresh if one is needed.
 * repo.flow().collect { state -> render(state) }
 *
 * // Fetch now, regardless of freshness.
 * val state = repo.refresh(force = true)
 * ```
 */
class SwrRepository<T>(
    val key: String,
    private val store: SwrStore,
    private val fetcher: SwrFetcher,
    /** Body → value; throw (or return null) if the body does not parse. */
    private val parse: (String) -> T?,
    private val ttlMs: Long = 60_000,
    private val now: () -> Long = System::currentTimeMillis,
) {
    // Serializes refreshes; a waiting caller re-reads the store once it holds the lock.
    private val lock = Mutex()

    /**
     * Emits the cached state first (or an empty, refreshing state), then, if
     * a refresh is needed, the result of that refresh.
     */
    fun flow(force: Boolean = false): Flow<SwrState<T>> = flow {
        var cached = store.read(key)
        // runCatching folds a thrown parse error into null, so a throwing parser and a
        // null-returning one are handled the same way.
        val value = cached?.let { runCatching { parse(it.body) }.getOrNull() }
        // An entry whose body no longer parses counts as absent.
        if (value == null) cached = null
        // Freshness is judged on the cleared entry, so an unparsable body is weighed like an empty
        // slot.
        val needs = SwrPolicy.needsRefresh(cached, now(), ttlMs, force)

        if (value != null) {
            emit(SwrState(
                value = value,
                fetchedAt = cached!!.fetchedAt,
                refreshing = needs,
                stale = SwrPolicy.isFresh(cached, now(), ttlMs).not(),
            ))
        } else {
            // Nothing usable cached: report empty with a refresh pending.
            emit(SwrState(
                value = null, fetchedAt = 0,
                refreshing = true, stale = false, error = null,
            ))
        }

        // Without a needed refresh the flow ends after one emission; otherwise it emits at most
        // twice.
        if (!needs) return@flow
        emit(refreshLocked(force))
    }

    // —— API ——————————————————————————————————————————————————————————

    /**
     * Fetch now; shared by [flow]. With [force] the fetch happens even when
     * the cache is fresh.
     *
     * Suspends; if another refresh is in flight, it waits for that one to
     * finish and then re-reads the store. Fetch failures and unparsable
     * responses become [SwrState.error]; a `Failed` leaves the cache untouched
     * so the last known good value keeps serving.
     */
    suspend fun refresh(force: Boolean = true): SwrState<T> = refreshLocked(force)

    private suspend fun refreshLocked(force: Boolean): SwrState<T> = lock.withLock {
        // Re-read under the lock — another fetch may have just landed.
        var cached = store.read(key)
        val value = cached?.let { runCatching { parse(it.body) }.getOrNull() }
        if (value == null) cached = null
        // Under the lock this check lets a caller that waited on another refresh return that
        // result instead of fetching again.
        if (!force && value != null && SwrPolicy.isFresh(cached, now(), ttlMs)) {
            return@withLock SwrState(
                value = value, fetchedAt = cached!!.fetchedAt,
                refreshing = false, stale = false,
            )
        }

        // The ETag is sent only when the cached body parses; with nothing usable cached, null goes
        // out.
        when (val result = fetcher.fetch(key, cached?.etag)) {
            FetchResult.NotModified -> {
                // 304 → old body, fresh clock.
                if (cached != null && value != null) {
                    // A 304 keeps body and ETag; only the timestamp moves, restarting the TTL.
                    val fetchedAt = now()
                    store.write(key, SwrEntry(cached.body, fetchedAt, cached.etag))
                    SwrState(value = value, fetchedAt = fetchedAt, refreshing = false, stale = false)
                } else {
                    // Reached only with nothing cached, so the store stays as it is.
                    SwrState(
                        value = null, fetchedAt = 0, refreshing = false, stale = false,
                        error = "Server said not modified but nothing is cached",
                    )
                }
            }
            is FetchResult.Ok -> {
                // The Result is kept so the exception message can go into the error.
                val parsed = runCatching { parse(result.body) }
                val next = parsed.getOrNull()
                if (next == null) {
                    // An unparsable response is never stored; the previous value, if any, is
                    // served as stale.
                    SwrState(
                        value = value, fetchedAt = cached?.fetchedAt ?: 0,
                        refreshing = false, stale = value != null,
                        error = "Unexpected response: ${parsed.exceptionOrNull()?.message ?: "not parsable"}".take(200),
                    )
                } else {
                    val fetchedAt = now()
                    // The new ETag replaces the old one, even when it is null.
                    store.write(key, SwrEntry(result.body, fetchedAt, result.etag))
                    SwrState(value = next, fetchedAt = fetchedAt, refreshing = false, stale = false)
                }
            }
            is FetchResult.Failed -> {
                // Error text is capped at 200 characters; the class name stands in when there is
                // no message.
                SwrState(
                    value = value, fetchedAt = cached?.fetchedAt ?: 0,
                    refreshing = false, stale = value != null,
                    error = (result.error.message ?: result.error.javaClass.simpleName).take(200),
                )
            }
        }
    }

    /**
     * Synchronous read of the cached value; null when nothing is cached or
     * the cached body does not parse.
     */
    fun cached(): SwrState<T>? {
        val entry = store.read(key) ?: return null
        val value = runCatching { parse(entry.body) }.getOrNull() ?: return null
        return SwrState(
            value = value,
            fetchedAt = entry.fetchedAt,
            refreshing = false,
            stale = !SwrPolicy.isFresh(entry, now(), ttlMs),
        )
    }

    /**
     * Removes the stored entry; the next [flow] starts without a cached value.
     */
    fun invalidate() {
        // A refresh already holding the lock can still write the entry back after this.
        store.remove(key)
    }
}
