package `fun`.harshit.core.suite

/**
 * Pure stale-while-revalidate policy. [isFresh] is true while an entry is younger than [ttlMs]
 * (a clock skew or a negative age counts stale). [needsRefresh] gates the network: force-refresh
 * always fetches, otherwise only a miss or an expired entry does. Stateless and deterministic.
 */
object SwrPolicy {
    /**
     * Fresh while age is in 0..ttlMs, inclusive. With ttl 1000 and fetchedAt 5000 it is fresh up
     * to now = 6000 and stale at 6001. A future fetchedAt counts as stale.
     */
    fun isFresh(entry: SwrEntry?, now: Long, ttlMs: Long): Boolean =
        entry != null && (now - entry.fetchedAt) in 0..ttlMs

    fun needsRefresh(entry: SwrEntry?, now: Long, ttlMs: Long, force: Boolean): Boolean =
        force || !isFresh(entry, now, ttlMs)
}
