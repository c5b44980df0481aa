/*
 * Keeps SwrEntry values in memory in a HashMap. Each access is synchronized, and a write
 * overwrites any earlier entry.
 */
package `fun`.harshit.core.suite

class MemorySwrStore : SwrStore {
    private val map = HashMap<String, SwrEntry>()
    @Synchronized override fun read(key: String): SwrEntry? = map[key]
    @Synchronized override fun write(key: String, entry: SwrEntry) { map[key] = entry }
    @Synchronized override fun remove(key: String) { map.remove(key) }
}
