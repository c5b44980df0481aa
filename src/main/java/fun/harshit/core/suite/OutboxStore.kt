/*
 * Declares storage for queued items: insertion with an optional dedupe key, lookup and
 * replacement, ordered reads, deletion, trimming by count or age, and named long counters.
 */
package `fun`.harshit.core.suite

interface OutboxStore {
    fun insert(key: String, kind: String, payload: String, createdAt: Long, dedupe: String?): Long
    fun findByDedupe(dedupe: String): OutboxItem?
    fun replace(id: Long, key: String, payload: String, createdAt: Long)
    fun count(): Int
    fun bytes(): Long
    fun peek(limit: Int): List<OutboxItem>
    fun delete(ids: List<Long>)
    fun dropOldest(n: Int): Int
    fun dropOlderThan(createdBefore: Long): Int
    fun counter(name: String): Long
    fun set(name: String, v: Long)
}
