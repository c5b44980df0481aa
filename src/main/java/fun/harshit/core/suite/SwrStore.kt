package `fun`.harshit.core.suite

/**
 * Storage for cache entries, one [SwrEntry] per key holding the body, its
 * fetch timestamp and its ETag.
 */
interface SwrStore {
    /**
     * Null means no entry; the repository then treats the slot as empty.
     */
    fun read(key: String): SwrEntry?
    fun write(key: String, entry: SwrEntry)
    fun remove(key: String)
}
